// Small working replacement for the author's androidlib (view lookup and screen metrics).
package com.abel.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class UIUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * getScale(context) + 0.5f);
	}

	public static <T extends View> T find(Activity activity, int id) {
		return activity.findViewById(id);
	}

	public static <T extends View> T find(View view, int id) {
		return view.findViewById(id);
	}

	/** {width, height} of the display in pixels. */
	public static int[] getDisplaySize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** The display density. */
	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
