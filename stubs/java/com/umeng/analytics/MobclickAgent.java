// Stand-in for Umeng analytics (only the calls the app makes; keeps the event ids it is given, sends nothing).
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** The event ids given to {@link #onEvent}, in order. */
	public static final List<String> events = new ArrayList<String>();

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static void onKillProcess(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
