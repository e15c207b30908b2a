/*
 * Forwards to ImageLoader.loadBitmap and returns its display options for the given id unchanged.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The older name of {@link ImageLoader#loadBitmap(int, Context)}.
 */
public class ImageLoaderUtil {

    public static DisplayImageOptions genDisplayImageOptions(int id, Context context) {
        return ImageLoader.loadBitmap(id, context);
    }
}
