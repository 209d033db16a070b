/*
 * Keeps the process-wide Application as a static context for helpers that have none, and creates
 * the database helper once at startup.
 */
package cat.playful.sounds;

import android.app.Application;
import android.content.Context;

import cat.playful.sounds.database.DatabaseHelper;

public class SoundsApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        DatabaseHelper.init(this);
    }

    public static Context getContext() {
        return context;
    }

}
