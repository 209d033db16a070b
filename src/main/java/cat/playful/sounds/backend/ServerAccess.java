/*
 * Downloads the popular-sounds ranking as a JSON array from the URL in the app's string resources.
 * Each element becomes a Sound that carries only an id and a play count.
 */
package cat.playful.sounds.backend;

import cat.playful.sounds.R;
import cat.playful.sounds.SoundsApplication;
import cat.playful.sounds.database.entities.Sound;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAccess {

    /**
     * The server's ranking, in its order, or null on any failure.
     */
    public static List<Sound> getPopularSounds() {
        String url = SoundsApplication.getContext().getString(R.string.popular_sounds_url);
        try (InputStream in = new URL(url).openStream()) {
            // The \\A delimiter makes next() return the whole stream at once; an empty body makes
            // next() throw, so the result is null, not an empty list.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            List<Sound> sounds = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Favorite is false and every resource id stays 0 here; one element lacking id or
                // popularity throws and turns the whole result into null.
                Sound sound = new Sound(object.getString("id"), false);
                sound.setPopularity(object.getInt("popularity"));
                sounds.add(sound);
            }
            return sounds;
        } catch (Exception e) {
            return null;
        }
    }

}
