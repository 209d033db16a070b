/*
 * Looks up resources by name at run time, so one sound id such as cat_meow finds the string
 * cat_meow, the string cat_meow_search, the raw cat_meow and the drawable cat_meow. A name with no
 * resource of that type yields 0.
 */
package cat.playful.sounds.utils;

import android.content.Context;

import cat.playful.sounds.SoundsApplication;

public class ResourceUtils {

    public static int getStringResourceIdFromName(String name) {
        return getResourceId(name, "string");
    }

    public static int getSearchStringResourceIdFromName(String name) {
        return getResourceId(name + "_search", "string");
    }

    public static int getSoundResourceIdFromName(String name) {
        return getResourceId(name, "raw");
    }

    public static int getImageResourceIdFromName(String name) {
        return getResourceId(name, "drawable");
    }

    private static int getResourceId(String name, String type) {
        Context context = SoundsApplication.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
