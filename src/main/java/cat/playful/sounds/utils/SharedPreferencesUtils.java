/*
 * Reads and writes strings in the app's default shared preferences; apply updates memory at once
 * and disk later, so a read right after a write sees the new value.
 */
package cat.playful.sounds.utils;

import android.preference.PreferenceManager;

import cat.playful.sounds.SoundsApplication;

public class SharedPreferencesUtils {

    public static String getString(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(SoundsApplication.getContext())
                .getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(SoundsApplication.getContext()).edit()
                .putString(key, value).apply();
    }

}
