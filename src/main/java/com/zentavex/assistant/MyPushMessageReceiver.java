/*
 * Dispatches broadcasts by their action string to every handler in the static ehList, so a screen
 * sees push and network events only while it sits in that list. The bind reply is also parsed here
 * to set the push id on the user object that BaseApplication returns, before any handler runs.
 */
package com.zentavex.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.MessageUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives push messages, the push bind result (the current user gets its push id) and connectivity
 * changes, and hands each to the screens registered in ehList.
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
	private static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	private static final String EXTRA_MESSAGE = "message_string";
	private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/**
	 * Shared by every receiver instance, including the one BaseApplication registers at run time.
	 * A handler must not add itself to or remove itself from this list inside a callback, or the
	 * for-each loops below throw ConcurrentModificationException.
	 */
	public static List<EventHandler> ehList = new ArrayList<EventHandler>();

	public static interface EventHandler {
		void onMessage(String message);

		void onBind(String method, int errorCode, String content);

		void onNotify(String title, String content);

		void onNetChange(boolean isNetConnected);

		void onNewFriend(MessageUser user);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			String message = intent.getStringExtra(EXTRA_MESSAGE);
			for (EventHandler handler : ehList) {
				handler.onMessage(message);
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			String content = intent.getStringExtra("content");
			try {
				// The bind content is JSON whose response_params.user_id becomes the push id. If
				// parsing fails, the content is only logged, and handlers still get onBind with
				// the raw content.
				BaseApplication.getInstance().getUser_2().setPush_user_id(
						new JSONObject(content).getJSONObject("response_params").getString("user_id"));
			} catch (JSONException e) {
				LogUtil.d("bind:" + content);
			}
			for (EventHandler handler : ehList) {
				handler.onBind(intent.getStringExtra("method"), intent.getIntExtra("error_msg", 0), content);
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			for (EventHandler handler : ehList) {
				// EXTRA_NO_CONNECTIVITY is true only when no network is left, so a missing extra
				// (default false) is reported as connected.
				handler.onNetChange(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
			}
		}
	}
}
