/*
 * Writes view entries, exits and events as info-level log lines under one fixed tag; trackEvent
 * joins its arguments, so a, b, c logs Event: a / b / c.
 */
package cat.playful.sounds.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * A stand-in for Google Analytics, which is not served: it logs each hit.
 */
public class GoogleAnalyticsHelper {

    private static final String TAG = "GoogleAnalytics";

    public static void trackEnterView(String viewName) {
        Log.i(TAG, "Enter view: " + viewName);
    }

    public static void trackExitView() {
        Log.i(TAG, "Exit view");
    }

    public static void trackEvent(String... categoryActionAndLabel) {
        Log.i(TAG, "Event: " + TextUtils.join(" / ", categoryActionAndLabel));
    }

}
