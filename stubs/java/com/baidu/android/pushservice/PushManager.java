// Stand-in for Baidu push: startWork marks push as started for this run of the app and answers with a bind result
// broadcast to the app's receiver, carrying a push user id issued once for this install and kept in its preferences.
// It delivers no messages by itself.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class PushManager {
	private static final Map<Context, Boolean> enabled = new WeakHashMap<Context, Boolean>();

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		Context app = context.getApplicationContext();
		enabled.put(app, Boolean.TRUE);
		SharedPreferences prefs = app.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		if (!prefs.contains("user_id")) {
			prefs.edit().putString("user_id", Long.toString(new Random().nextLong() & Long.MAX_VALUE)).commit();
		}
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName())
				.putExtra("method", "method_bind").putExtra("error_msg", 0)
				.putExtra("content", "{\"response_params\":{\"user_id\":\"" + prefs.getString("user_id", "") + "\"}}"));
	}

	public static synchronized boolean isPushEnabled(Context context) {
		return enabled.containsKey(context.getApplicationContext());
	}
}
