/*
 * Opens ImageDetailsActivity when a picture is tapped, passing either an AskAnswer or a CircleBase
 * together with the picture index. The caller sets the payload and the index through the setters
 * before attaching the listener.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zentavex.assistant.activity.ImageDetailsActivity;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleBase;

/**
 * 图片点击事件
 */
public class PicOnClickLinstener implements View.OnClickListener {
	private Context context;
	private int index;
	/**
	 * Chooses the payload in onClick. A value of 1 sends answer under "askanswer"; any other
	 * value, including the default 0, sends item under "share".
	 */
	private int fromId;
	private CircleBase item;
	private AskAnswer answer;

	public PicOnClickLinstener() {
	}

	public PicOnClickLinstener(Context context) {
		this.context = context;
	}

	public PicOnClickLinstener(Context context, int id) {
		this.context = context;
		this.fromId = id;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ImageDetailsActivity.class);
		if (fromId == 1) {
			intent.putExtra("askanswer", answer);
		} else {
			intent.putExtra("share", item);
		}
		intent.putExtra("index", index);
		// Required because the context may not be an Activity, and starting an activity from a
		// non-activity context needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public CircleBase getItem() {
		return item;
	}

	public void setItem(CircleBase item) {
		this.item = item;
	}

	public AskAnswer getAnswer() {
		return answer;
	}

	public void setAnswer(AskAnswer answer) {
		this.answer = answer;
	}
}
