/*
 * Opens a person's page on click, once MyUtil.checkLogin returns false. The user's own entry, or a
 * user with isFriend 1, opens TimeLinePersonActivity with the User. isFriend 0 opens
 * CircleFriendDetailAddActivity with the uid, and any other value does nothing.
 */
package com.zentavex.assistant.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.CircleFriendDetailAddActivity;
import com.zentavex.assistant.activity.TimeLinePersonActivity;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.User;

public class FriendAddListener implements View.OnClickListener {
	private Context ctx;
	private User mUser;
	private int isFriend;

	public FriendAddListener(Context ctx) {
		this.ctx = ctx;
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	@Override
	public void onClick(View v) {
		// The current user is read before the login check. mUser must be set through setUser
		// before any click.
		User user = BaseApplication.getInstance().getUser_2();
		if (MyUtil.checkLogin(ctx)) {
			return;
		}
		if (mUser.getUid() == user.getUid()) {
			openTimeLine();
		} else {// 添加关注
			LogUtil.d("isFriend->" + isFriend);
			switch (isFriend) {
			case 0:
				openFriendAdd();
				break;
			case 1:
				openTimeLine();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 打开添加关注页面
	 */
	private void openFriendAdd() {
		Intent intent = new Intent();
		intent.setClass(ctx, CircleFriendDetailAddActivity.class);
		intent.putExtra("userId", mUser.getUid());
		ctx.startActivity(intent);
	}

	/**
	 * 打开详细页面
	 */
	private void openTimeLine() {
		Intent intent = new Intent();
		intent.setClass(ctx, TimeLinePersonActivity.class);
		// The whole User object goes as the "user" extra, while openFriendAdd sends only the uid
		// as "userId".
		intent.putExtra("user", mUser);
		ctx.startActivity(intent);
	}
}
