package vn.com.mimenix.projectbase.util;

import android.util.Log;

/**
 *
 * This lib is used to log out error messages
 *
 */
public class Logger {

    /**
     * Never changed here, so error() always logs, under the tag "Logger".
     */
    private static boolean enabled = true;

    public static final String TAG = Logger.class.getSimpleName();

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
