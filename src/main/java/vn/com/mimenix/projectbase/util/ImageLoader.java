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
	public static com.c.a.a.b_2 loadBitmap(int id, Context context) {
		return loadBitmap(id, context, null);
	}

	/**
	 * Options supplied by the caller are used as given; the sampling below applies only when none
	 * are passed.
	 */
	public static com.c.a.a.b_2 loadBitmap(int id, Context context, BitmapFactory.Options bitmapOptions) {
		if (bitmapOptions == null) {

			bitmapOptions = new BitmapFactory.Options();
			// For example, 32 MB gives 2 and 16 MB gives 4. 48 MB gives 1, which is raised to 2
			// below.
			if (ProjectApplication.memoryClassMb < 64) {
				bitmapOptions.inSampleSize = 64 / ProjectApplication.memoryClassMb;
			}
			
			if (ProjectApplication.memoryClassMb < 64) {
				if (bitmapOptions.inSampleSize < 2) {
					bitmapOptions.inSampleSize = 2;
				}
			}
		}

		com.c.a.a.b_2.a_2 builder = new com.c.a.a.b_2.a_2().a(new com.c.a.a.b.b_2(200)).b(id).c(id).a(id).a(bitmapOptions)
				.a(com.c.a.a.a.a_2.NONE).a(true).a(Bitmap.Config.RGB_565);
		return builder.a();
	}

}
