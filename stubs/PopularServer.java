/*
 * A stand-in for the popular-sounds server: at localhost:PORT/popular it serves the play counts in
 * FILE ("<sound id> <count>" a line), most played first. Run: java stubs/PopularServer.java PORT FILE
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

public class PopularServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/popular", exchange -> {
            byte[] body = Files.readAllLines(file).stream().map(line -> line.trim().split("\\s+"))
                    .sorted((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]))
                    .map(play -> "{\"id\":\"" + play[0] + "\",\"popularity\":" + play[1] + "}")
                    .collect(Collectors.joining(",", "[", "]")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

}
