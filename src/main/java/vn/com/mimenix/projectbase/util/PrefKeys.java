package vn.com.mimenix.projectbase.util;

/**
 * Changing this value leaves data saved under the old key unread.
 */
public class PrefKeys {

    // raw pref data key
    public static String APP_KILLED = "is_app_killed";
}
