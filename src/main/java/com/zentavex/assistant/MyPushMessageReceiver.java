package com.zentavex.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentavex.assistant.view.MessageUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives push messages and hands each one to the screens registered in ehList.
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
	private static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	private static final String EXTRA_MESSAGE = "message_string";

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
		}
	}
}
