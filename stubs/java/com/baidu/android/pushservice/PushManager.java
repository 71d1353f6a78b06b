// Stand-in for Baidu push (startWork only marks push as enabled for the app; it binds and delivers nothing).
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class PushManager {
	private static final Map<Context, Boolean> enabled = new WeakHashMap<Context, Boolean>();

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		enabled.put(context.getApplicationContext(), Boolean.TRUE);
	}

	public static synchronized boolean isPushEnabled(Context context) {
		return enabled.containsKey(context.getApplicationContext());
	}
}
