/*
 * Clears cached network state: resets RequestManager, deletes the Volley disk cache under the app
 * cache directory's "volley" folder, and empties the stored cookie.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;

import java.io.File;

import vn.com.mimenix.projectbase.network.CookieHelper;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public class CacheUtils {
    public static void clearCache(Context context) {
        RequestManager.reset();

        com.android.volley.toolbox.DiskBasedCache diskBasedCache = new com.android.volley.toolbox.DiskBasedCache(new File(context.getCacheDir(), "volley"));
        diskBasedCache.clear();

        CookieHelper.cookie = "";
    }
}
