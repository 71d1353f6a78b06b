// Small working replacement for xUtils (screen size as a bitmap size).
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

public class BitmapCommonUtils {

	public static BitmapSize getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new BitmapSize(dm.widthPixels, dm.heightPixels);
	}

	public static class BitmapSize {

		private final int mWidth;
		private final int mHeight;

		public BitmapSize(int width, int height) {
			mWidth = width;
			mHeight = height;
		}

		/** This size divided by the factor. */
		public BitmapSize scaleDown(int factor) {
			return new BitmapSize(mWidth / factor, mHeight / factor);
		}

		public int getWidth() {
			return mWidth;
		}

		public int getHeight() {
			return mHeight;
		}
	}
}
