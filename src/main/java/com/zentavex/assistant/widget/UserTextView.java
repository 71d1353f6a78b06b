/*
 * Shows a User's nickname and makes it tappable, with the target chosen by type. Type -1 does
 * nothing, 0 opens CircleFriendDetailAddActivity with the uid under "userId", and any other value
 * opens TimeLinePersonActivity with the User under "user". The attribute constructors set a
 * selectable background.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zentavex.assistant.activity.CircleFriendDetailAddActivity;
import com.zentavex.assistant.activity.TimeLinePersonActivity;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

public class UserTextView extends TextView {

	private Context ctx;

	public UserTextView(Context context) {
		super(context);
		this.ctx = context;
	}

	public UserTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		this.setBackgroundResource(R.drawable.usertextview_bg_selected);
	}

	public UserTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		this.setBackgroundResource(R.drawable.usertextview_bg_selected);
	}

	public void setText(final User user, final int type) {
		this.setText(user.getNick());
		// Replaces any earlier listener, so the view follows only the latest user passed in.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d("onclick type=" + type);
				if (type == -1) {
					return;
				} else if (type == 0) {
					Intent intent = new Intent(ctx, CircleFriendDetailAddActivity.class);
					intent.putExtra("userId", user.getUid());
					ctx.startActivity(intent);
				} else {
					Intent intent = new Intent(ctx, TimeLinePersonActivity.class);
					intent.putExtra("user", user);
					ctx.startActivity(intent);
				}
			}
		});
	}

	public void setText(final User user) {
		// Takes the type from getIsFriend, as UserImageView's short overload does.
		int type = user.getIsFriend();
		setText(user, type);
	}

}
