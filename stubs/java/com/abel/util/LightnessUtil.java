// Small working replacement for the author's androidlib (screen brightness of one window).
package com.abel.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class LightnessUtil {

	/** The system brightness, 0-255. */
	public static int getScreenBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/** Sets the brightness (0-255) of the activity's window only. */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
