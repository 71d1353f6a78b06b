// Stand-in for Umeng analytics (records nothing; only the calls the app makes).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
