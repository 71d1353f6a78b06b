/*
 * An avatar ImageView that loads a User's photo through ImageLoader and, depending on a type
 * value, opens one of two activities on tap. The attribute constructors add a background and
 * 3-pixel padding. setNoImage resets a view for a user with no photo.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zentavex.assistant.activity.CircleFriendDetailAddActivity;
import com.zentavex.assistant.activity.TimeLinePersonActivity;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserImageView extends ImageView{
	private Context ctx;
	public UserImageView(Context context) {
		super(context);
		this.ctx = context;
	}
	public UserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		this.setBackgroundResource(R.drawable.usertextimage_bg_shape);
		this.setPadding(3, 3, 3, 3);
	}
	public UserImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		this.setBackgroundResource(R.drawable.usertextimage_bg_shape);
		this.setPadding(3, 3, 3, 3);
	}
	public void setImage(final User user,ImageLoader mImageLoader,DisplayImageOptions options,final int type){
		mImageLoader.displayImage(user.getPhoto(),this, options);
		LogUtil.d("setImage type=" + type);
		// Each call replaces the earlier listener, so a reused view always follows its latest
		// user.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type -1 leaves the tap inert; 0 opens CircleFriendDetailAddActivity with the uid
				// under "userId"; any other value opens TimeLinePersonActivity with the whole User
				// under "user".
				if(type == -1){
					return ;
				}else if(type == 0){
					Intent intent = new Intent(ctx,CircleFriendDetailAddActivity.class);
					intent.putExtra("userId", user.getUid());
					ctx.startActivity(intent);
				}else{
					Intent intent = new Intent(ctx,TimeLinePersonActivity.class);
					intent.putExtra("user", user);
					ctx.startActivity(intent);
				}
			}
		});
	}
	public void setImage(User user,ImageLoader mImageLoader,DisplayImageOptions options){
		// Takes the type from getIsFriend, so the user's own value picks the tap target.
		int type = user.getIsFriend();
		setImage(user, mImageLoader, options, type);
	}
	/**
	 * For a user with no photo: the default picture, with no load or tap left from a reused row.
	 */
	public void setNoImage(ImageLoader mImageLoader){
		// Cancelling first stops a load still running for an earlier user from replacing the
		// default picture.
		mImageLoader.cancelDisplayTask(this);
		setImageResource(R.drawable.common_user_pic);
		setOnClickListener(null);
	}
}
