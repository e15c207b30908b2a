/*
 * Takes an activity and a state string and ignores both.
 */
package vn.com.mimenix.projectbase.util;

import vn.com.mimenix.projectbase.BaseActivity;

public class AppStateHelper {

    // no-op
    public static void setState(BaseActivity activity, String state) {
    }
}
