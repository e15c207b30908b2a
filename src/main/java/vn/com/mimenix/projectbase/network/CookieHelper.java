/*
 * Carries a session cookie between responses and requests: saveCookie stores a non-empty
 * Set-Cookie header value in the default shared preferences, and addCookieHeader reads it back
 * into the headers of each outgoing request. The static cookie field holds the last value read or
 * received.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class CookieHelper {

    private Context context;

    public static String cookie = "";

    private static CookieHelper instance;

    public CookieHelper(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept, and later calls get the same instance whatever context
     * they pass.
     */
    public static CookieHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CookieHelper.class) {
                if (instance == null) {
                    instance = new CookieHelper(context);
                }
            }
        }
        return instance;
    }

    public void addCookieHeader(Map<String, String> headers) {
        final String COOKIE_KEY = "Cookie";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The cookie is read from preferences on every call, so a cookie saved in an earlier run
        // is still sent.
        cookie = prefs.getString("vn.com.mimenix.projectbase.network.cookie", "");

        if (cookie.length() > 0) {
            headers.put(COOKIE_KEY, cookie);
        }
    }

    public void saveCookie(Map<String, String> responseHeaders) {
        final String HEADER_SET_COOKIE_KEY = "Set-Cookie";

        if (responseHeaders.containsKey(HEADER_SET_COOKIE_KEY)) {
            cookie = responseHeaders.get(HEADER_SET_COOKIE_KEY);
            // An empty header value still overwrites the static field but leaves the stored cookie
            // unchanged.
            if (cookie.length() > 0) {
                SharedPreferences.Editor prefE = PreferenceManager.getDefaultSharedPreferences(context).edit();
                prefE.putString("vn.com.mimenix.projectbase.network.cookie", cookie);
                prefE.commit();
            }
        }
    }

}
