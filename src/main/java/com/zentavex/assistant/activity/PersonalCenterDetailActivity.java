/*
 * Two background tasks share one onTaskInBackground. TASK_AVATAR uploads a picked picture and
 * stores the returned photo URL in the user table. TASK_SAVE sends nick and e-mail, then writes
 * both to the table. onTaskComplete copies the saved values onto the user object taken from the
 * application at start, so that object matches the table.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.db.UserColumn;
import com.zentavex.assistant.db.UserDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's profile: the avatar (tap to upload another picture), nick and e-mail,
 * saved to the server and the user table, and logout. A guest is sent to the entry screen.
 */
public class PersonalCenterDetailActivity extends MyBaseActivity {
	private static final int REQUEST_PICTURE = 1;
	private static final int TASK_AVATAR = 1;
	private static final int TASK_SAVE = 2;

	private User mUser;
	private ImageView mAvatarIv;
	private EditText mNickEt, mEmailEt;
	private Map<String, String> mChanges;
	private ReturnData<String> mAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() plus return skip all setup, so no view field is set on this path.
		if (!MyUtil.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.personal_center_detail_layout);
		initTitleBar(R.string.screens_profile);
		mUser = mApp.getUser_2();
		mAvatarIv = (ImageView) findViewById(R.id.pcd_avatar);
		mNickEt = (EditText) findViewById(R.id.pcd_nick);
		mEmailEt = (EditText) findViewById(R.id.pcd_email);
		mImageLoader.displayImage(MyUtil.getUserAvatar(mUser.getPhoto()), mAvatarIv);
		mNickEt.setText(mUser.getNick());
		mEmailEt.setText(mUser.getEmail());
		mAvatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CircleAskActivity.pickPicture(PersonalCenterDetailActivity.this, REQUEST_PICTURE);
			}
		});
		findViewById(R.id.pcd_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ZentavexUtil.isEmptyEt(mNickEt)) {
					showToast(getString(R.string.submit_empty));
					return;
				}
				// A new map on each save. Both onTaskInBackground and onTaskComplete read it, so
				// it must be filled before startTask.
				mChanges = new HashMap<String, String>();
				mChanges.put(UserColumn.NICK, mNickEt.getText().toString().trim());
				mChanges.put(UserColumn.EMAIL, mEmailEt.getText().toString().trim());
				startTask(TASK_SAVE);
			}
		});
		findViewById(R.id.pcd_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtil.logout(PersonalCenterDetailActivity.this);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle args = new Bundle();
			// The path travels in the task bundle and reaches onTaskInBackground as args.
			args.putString("path", MyUtil.getImageUrl(this, data.getData()));
			startTask(TASK_AVATAR, args);
		}
	}

	/** The server takes the profile fields one at a time; the user table gets them all at the end. */
	@Override
	public Status onTaskInBackground(int id, Bundle args) {
		if (id == TASK_AVATAR) {
			mAvatar = LoginManager.getInstance().updateAvatar(
					BitmapUtil.checkFile(this, new File(args.getString("path")), "avatar"));
			if (mAvatar.status == 0) {
				Map<String, String> photo = new HashMap<String, String>();
				// The table gets the full avatar URL built from the returned name, the same value
				// onTaskComplete puts on mUser.
				photo.put(UserColumn.PHOTO, MyUtil.getUserAvatar(mAvatar.getData()));
				UserDBManager.getUserDBManager(this).updateUser(photo, mUser.getUid());
			}
			return new Status(mAvatar);
		}
		// One request per field, in HashMap order. The first failure returns at once, so one field
		// may already be saved on the server while the table keeps the old values.
		for (Map.Entry<String, String> e : mChanges.entrySet()) {
			ReturnData<String> result = DataManager.getInstance().updateUser(e.getKey(), e.getValue());
			if (result.status != 0) {
				return new Status(result);
			}
		}
		// Reached only when every request succeeded.
		UserDBManager.getUserDBManager(this).updateUser(mChanges, mUser.getUid());
		return new Status(0);
	}

	@Override
	public int onTaskComplete(int id, Status status) {
		if (status.code != 0) {
			showToast(status.msg);
		} else if (id == TASK_AVATAR) {
			// The URL is rebuilt from mAvatar in the same way as in onTaskInBackground, so the
			// screen and the table agree.
			mUser.setPhoto(MyUtil.getUserAvatar(mAvatar.getData()));
			mImageLoader.displayImage(mUser.getPhoto(), mAvatarIv);
		} else {
			mUser.setNick(mChanges.get(UserColumn.NICK));
			mUser.setEmail(mChanges.get(UserColumn.EMAIL));
			showToast(getString(R.string.screens_saved));
		}
		return super.onTaskComplete(id, status);
	}
}
