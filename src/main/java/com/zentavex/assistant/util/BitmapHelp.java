/*
 * Hands out one shared xUtils BitmapUtils, created from the first context given. Every call
 * reapplies RGB_565 decoding and a maximum bitmap size of the screen size scaled down by 3.
 */
package com.zentavex.assistant.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

public class BitmapHelp {

	private BitmapHelp() {
	}

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(appContext).scaleDown(3));
		return bitmapUtils;
	}
}
