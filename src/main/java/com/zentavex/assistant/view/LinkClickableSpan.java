/*
 * Makes a run of text clickable: tapping it either starts a supplied Intent or opens a user screen
 * chosen by a type value, and the text is drawn in a given or default link color without
 * underline.
 */
package com.zentavex.assistant.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zentavex.assistant.activity.CircleFriendDetailAddActivity;
import com.zentavex.assistant.activity.TimeLinePersonActivity;

public class LinkClickableSpan extends ClickableSpan {
	private User user;
	private Context context;
	private Intent intent;

	private int color = -1;
	private int type;

	public LinkClickableSpan(int color, Context context, Intent intent) {
		this.color = color;
		this.context = context;
		this.intent = intent;
	}

	/**
	 * Passing -1 as type takes the value from user.getIsFriend() instead, so user must then be
	 * non-null.
	 */
	public LinkClickableSpan(Context context, User user, int type, int color) {
		this.context = context;
		this.user = user;
		this.color = color;
		if (type != -1) {
			this.type = type;
		} else {
			this.type = user.getIsFriend();
		}
	}

	@Override
	public void onClick(View widget) {

		// A supplied intent takes priority; otherwise type 0 opens CircleFriendDetailAddActivity
		// with only the user id, and any other type opens TimeLinePersonActivity with the whole
		// User.
		if (intent == null) {
			if (type == 0) {
				Intent intent = new Intent(context, CircleFriendDetailAddActivity.class);
				intent.putExtra("userId", user.getUid());
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, TimeLinePersonActivity.class);
				intent.putExtra("user", user);
				context.startActivity(intent);
			}
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {

		// -1 means no color was given, so the paint's theme link color is used.
		if (color == -1) {
			ds.setColor(ds.linkColor);
		} else {
			ds.setColor(color);
		}

		ds.setUnderlineText(false);
	}
}
