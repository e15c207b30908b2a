/*
 * Builds Universal Image Loader display options that show the given drawable while loading, on
 * failure and for an empty URI, fade images in over 200 ms, cache them in memory and decode them
 * as RGB_565.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import vn.com.mimenix.projectbase.ProjectApplication;

public class ImageLoader {

	/**
	 * Build display options with default bitmap options
	 * 
	 * @param id
	 *            Image reference ID
	 * @return
	 */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions loadBitmap(int id, Context context) {
		return loadBitmap(id, context, null);
	}

	public static com.nostra13.universalimageloader.core.DisplayImageOptions loadBitmap(int id, Context context, BitmapFactory.Options bitmapOptions) {
		// With no options given, devices below a 64 MB memory class decode at reduced size: 32
		// gives inSampleSize 2, 16 gives 4, and 48 gives 1, which is raised to the minimum of 2.
		if (bitmapOptions == null) {

			bitmapOptions = new BitmapFactory.Options();
			if (ProjectApplication.memoryClassMb < 64) {
				bitmapOptions.inSampleSize = 64 / ProjectApplication.memoryClassMb;
			}
			
			if (ProjectApplication.memoryClassMb < 64) {
				if (bitmapOptions.inSampleSize < 2) {
					bitmapOptions.inSampleSize = 2;
				}
			}
		}

		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200)).showImageForEmptyUri(id).showImageOnFail(id).showImageOnLoading(id).decodingOptions(bitmapOptions)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

}
