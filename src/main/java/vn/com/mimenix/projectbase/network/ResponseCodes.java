/*
 * Holds the codes that parsed responses are compared against, and loadCodes can replace two of the
 * defaults from string resources.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;

import vn.com.mimenix.projectbase.R;

public class ResponseCodes {

    public static int successCode = 0;
    public static int errorCode = -1;
    public static int sessionExpiredCode = 401;

    public static void loadCodes(Context context) {
        try {
            // If the success string is not numeric, the exception skips the expiry code too, so
            // both keep their defaults.
            successCode = Integer.valueOf(context.getString(R.string.request_code_success));
            sessionExpiredCode = Integer.valueOf(context.getString(R.string.request_code_session_expired));
        } catch (NumberFormatException e) {
        }
    }

}
