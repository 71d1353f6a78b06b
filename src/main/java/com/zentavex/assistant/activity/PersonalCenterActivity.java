/*
 * Builds the profile screen, routes every entry view through one click listener, shows the app
 * version name and keeps the latest update-check result for the version entry. On each resume it
 * reloads the user's nick and avatar from the application and starts up to two background tasks,
 * teacher info and new feedback. The tasks hand their results over through the mData and
 * mFeedbackData fields, which onTaskComplete reads to update the teacher button and the feedback
 * marker. The clear-cache dialog wipes whichever of four stores are checked, and a share board
 * opened by recommend is closed by the back key through the isSharing flag.
 */
package com.zentavex.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abel.widget.CustomDialog;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.db.FeedbackDB;
import com.zentavex.assistant.db.UnfinishedDBManager;
import com.zentavex.assistant.db.WrongBookDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.TeacherManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.UmengUtil;
import com.zentavex.assistant.view.FeedbackItem;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.CircleImageView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.List;

/**
 * 个人中心
 * 
 */
public class PersonalCenterActivity extends MyBaseActivity {

	/**
	 * Task id for fetching teacher info. It is dispatched in both onTaskInBackground and
	 * onTaskComplete, so it must differ from ADMIN_FEEDBACK and from any id the base class
	 * handles.
	 */
	private static final int TASK_GET_TEACHER_INFO = 2;

	/**
	 * Task id for pulling new feedback. onResume starts it only when the current uid is nonzero.
	 */
	private static final int ADMIN_FEEDBACK = 5;

	private DisplayImageOptions mOptions;

	private TextView mExamTv, mRecommendTv, mGiveEncourageTv;

	private TextView mHomeFavQuestionTv, mHomeFavVideoTv, mHomeErrorTv, mHomeCameraRecordTv,
			mHomeClearCacheTv, mHomeFeedBackTv, mHomeVersionUpdateTv, mHomeAboutUsTv,
			mHomeRecommendTv, mTeacherTv;

	private TextView mUserNameTv;

	private CircleImageView mUserPicIv;

	private LinearLayout mUserCenterLayout;

	CustomDialog mClearCacheDialog;

	/**
	 * Set to 1 when the last update check reported a new version and to 0 when it reported none.
	 * The version entry reads it to choose between the update dialog and a no-update toast, and
	 * until a check returns it stays 0.
	 */
	private int updateState = 0;
	/**
	 * Filled only in the has-update branch of the listener and passed unchanged to the update
	 * dialog.
	 */
	private UpdateResponse updateVersionInfo;

	private User user;

	/**
	 * Shared share controller: recommend configures content and opens its board, and onKeyDown
	 * dismisses the board.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private Teacher mTeacher;

	/**
	 * Written by the background teacher task and read in onTaskComplete; the same object is also
	 * wrapped in the returned Status.
	 */
	private ReturnData<Teacher> mData;

	/**
	 * Holds the feedback task result between the background step and onTaskComplete.
	 */
	private ReturnData<List<FeedbackItem>> mFeedbackData;

	/**
	 * True from the moment recommend opens the share board until the next back press dismisses it.
	 */
	private boolean isSharing;

	private FeedbackAgent mfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_layout_new);
		// Avatar options: a loading drawable while fetching, the default user picture for an empty
		// uri or a failed load, disk cache only, and RGB_565 to use two bytes per pixel instead of
		// four.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.abel.androidlib.R.drawable.common_loading)
				.showImageForEmptyUri(R.drawable.common_user_pic)
				.showImageOnFail(R.drawable.common_user_pic).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		initTitleBar(R.drawable.personal_center, R.string.personal_center_new);
		initView();
		mfb = new FeedbackAgent(this);
		mfb.sync();
		// 添加各大平台
		UmengUtil.addPlatform(this);
	}

	private void initView() {
		mUserNameTv = (TextView) findViewById(R.id.personal_center_user_name);
		mUserPicIv = (CircleImageView) findViewById(R.id.personal_center_user_pic);

		mUserCenterLayout = (LinearLayout) findViewById(R.id.personal_center_user_layout);
		mHomeFavQuestionTv = (TextView) findViewById(R.id.personal_center_fav_question);
		mHomeFavVideoTv = (TextView) findViewById(R.id.personal_center_fav_video);
		mHomeErrorTv = (TextView) findViewById(R.id.personal_center_clear_error);
		mExamTv = (TextView) findViewById(R.id.personal_center_exam);
		mHomeCameraRecordTv = (TextView) findViewById(R.id.personal_center_camera_record);

		mHomeClearCacheTv = (TextView) findViewById(R.id.personal_center_clear_cache);
		mHomeFeedBackTv = (TextView) findViewById(R.id.personal_center_feedback);
		mRecommendTv = (TextView) findViewById(R.id.personal_center_recommend);
		mGiveEncourageTv = (TextView) findViewById(R.id.personal_center_give_encourage);
		mHomeVersionUpdateTv = (TextView) findViewById(R.id.personal_center_version_update);
		mHomeAboutUsTv = (TextView) findViewById(R.id.personal_center_about_us);
		mHomeRecommendTv = (TextView) findViewById(R.id.personal_center_app_recommend);
		mTeacherTv = (TextView) findViewById(R.id.personal_center_become_teacher);

		mfb = new FeedbackAgent(this);
		mfb.sync();

		// 用户中心
		MyOnClickListener mListener = new MyOnClickListener(this);
		mUserCenterLayout.setOnClickListener(mListener);
		mHomeFavQuestionTv.setOnClickListener(mListener);
		mHomeFavVideoTv.setOnClickListener(mListener);
		mHomeErrorTv.setOnClickListener(mListener);
		mExamTv.setOnClickListener(mListener);
		mHomeCameraRecordTv.setOnClickListener(mListener);

		mHomeClearCacheTv.setOnClickListener(mListener);
		mHomeFeedBackTv.setOnClickListener(mListener);
		mHomeVersionUpdateTv.setOnClickListener(mListener);
		mHomeAboutUsTv.setOnClickListener(mListener);
		mHomeRecommendTv.setOnClickListener(mListener);
		mTeacherTv.setOnClickListener(mListener);
		mRecommendTv.setOnClickListener(mListener);
		mGiveEncourageTv.setOnClickListener(mListener);

		PackageManager pm = getPackageManager();
		PackageInfo pi;

		try {
			pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A null versionName is replaced by the literal "null" so the format argument is
				// always a string; for example, version "2.1" is inserted into the version-update
				// label as "2.1".
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				mHomeVersionUpdateTv.setText(getString(R.string.personal_center_version_update,
						versionName));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Auto popup is off, so a check only stores its result through the listener below, and the
		// dialog appears only when the user taps the version entry.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Status values other than 0 and 1 fall through the switch and leave updateState
				// and updateVersionInfo as they were.
				switch (updateStatus) {
				case 0: // has update
					updateVersionInfo = updateInfo;
					updateState = 1;
					break;
				case 1: // has no update
					updateState = 0;
					break;
				}
			}
		});
		// The check starts after the listener is registered, so its result reaches that listener.
		UmengUpdateAgent.update(this);

	}

	private void initData() {
		// The user is re-read from the application on every resume, and the field set here is
		// later used by the teacher task and by the feedback marker check.
		user = BaseApplication.getInstance().getUser_2();
		mUserNameTv.setText(user.getNick());
		String avatar = user.getPhoto();
		// An empty photo string skips the loader call, so the view keeps whatever image it already
		// shows.
		if (!"".equals(avatar)) {
			mImageLoader.displayImage(avatar, mUserPicIv, mOptions);
		}
		// The cached teacher from the application stays in place until a successful teacher task
		// replaces it.
		mTeacher = mApp.getTeacher();
		startTask(TASK_GET_TEACHER_INFO);
	}

	@Override
	protected void onResume() {
		// initData runs first so the user field is set before either task starts or completes.
		initData();
		// A uid of 0 skips the feedback request, so the feedback marker is not recomputed on that
		// resume.
		if (0 != BaseApplication.getInstance().getUser_2().getUid()) {
			startTask(ADMIN_FEEDBACK);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// The clear-cache dialog is dismissed when the screen stops, so it is not left showing
		// after the activity leaves the foreground.
		if (null != mClearCacheDialog)
			mClearCacheDialog.dismiss();
		super.onStop();
	}

	/**
	 * The checkboxes are re-bound from a freshly inflated view on every clearCache call, and the
	 * confirm handler reads their checked state.
	 */
	CheckBox mClearDataCb, mClearPicCb, mClearUnfinishedCb, mClearWrongBookCb;

	@SuppressLint("InflateParams")
	private void clearCache() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.clear_cache_layout, null);
		mClearDataCb = (CheckBox) view.findViewById(R.id.clear_cache_data);
		mClearPicCb = (CheckBox) view.findViewById(R.id.clear_cache_pic);
		mClearUnfinishedCb = (CheckBox) view.findViewById(R.id.clear_cache_unfinished);
		mClearWrongBookCb = (CheckBox) view.findViewById(R.id.clear_cache_wrong_book);
		// There is one slot per checkbox in the order data, pictures, unfinished and wrong book,
		// holding 1 when checked and 0 when not. For example, checking only pictures gives
		// {0,1,0,0}, and the builder uses this array to decide whether the confirm button is
		// enabled.
		final int[] status = new int[4];
		mClearDataCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					status[0] = 1;
				} else {
					status[0] = 0;
				}
				// The same array instance is handed over each time, and modifyButtonEnabled
				// recomputes the button state from it.
				builder.setStatuses(status);
				builder.modifyButtonEnabled();
			}
		});
		mClearPicCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					status[1] = 1;
				} else {
					status[1] = 0;
				}
				builder.setStatuses(status);
				builder.modifyButtonEnabled();
			}
		});
		mClearUnfinishedCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					status[2] = 1;
				} else {
					status[2] = 0;
				}
				builder.setStatuses(status);
				builder.modifyButtonEnabled();
			}
		});
		mClearWrongBookCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					status[3] = 1;
				} else {
					status[3] = 0;
				}
				builder.setStatuses(status);
				builder.modifyButtonEnabled();
			}
		});
		mClearCacheDialog = builder
				.setMessageView(view)
				.setTitle(R.string.clear_cache)
				.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.clear_cache_sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Collects the label of each cleared store followed by a space;
								// with data and pictures checked it holds both labels in that
								// order, and the result is inserted into the finished message.
								StringBuffer toast = new StringBuffer();
								if (mClearDataCb.isChecked()) {
									// Deletes only the direct children of the external cache
									// directory, and each delete's boolean result is ignored.
									File cacheDir = getExternalCacheDir();
									// external storage may be unavailable
									File[] files = cacheDir == null ? null : cacheDir.listFiles();
									if (files != null) {
										for (File file : files) {
											file.delete();
										}
									}
									toast.append(getString(R.string.personal_center_clear_data))
											.append(" ");
								}
								if (mClearPicCb.isChecked()) {
									// Clears the image loader's disk cache only; its memory cache
									// is left as is.
									mImageLoader.clearDiskCache();
									toast.append(getString(R.string.personal_center_clear_pic))
											.append(" ");
								}
								if (mClearUnfinishedCb.isChecked()) {
									// The manager is obtained with the application context, so it
									// is not bound to this activity.
									UnfinishedDBManager db = UnfinishedDBManager
											.getInstance(getApplicationContext());
									db.clearTable();
									toast.append(
											getString(R.string.personal_center_clear_unfinished))
											.append(" ");
								}
								if (mClearWrongBookCb.isChecked()) {
									WrongBookDBManager db = WrongBookDBManager
											.getInstance(getApplicationContext());
									db.clearTable();
									toast.append(getString(R.string.personal_center_clear_wrongbook))
										.append(" ");
								}
								showToast(getString(R.string.personal_center_clean_finished,
										toast.toString()));
								dialog.dismiss();
							}
						}).create();
		// Runs after create so it applies to the built dialog; the confirm button starts disabled
		// and only the checkbox listeners change that.
		builder.setEnabled(false);
		mClearCacheDialog.show();
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		Status status;
		if (ADMIN_FEEDBACK == taskId) {
			DataManager manager = DataManager.getInstance();
			// Requests feedback for the current uid, passing 1 as the second argument.
			mFeedbackData = manager.getNewFeedback(String.valueOf(BaseApplication.getInstance()
					.getUser_2().getUid()), 1);
			status = new Status(mFeedbackData);
		} else if (TASK_GET_TEACHER_INFO == taskId) {
			// Uses the user read in initData, which onResume runs before this task is started.
			mData = TeacherManager.getInstance().getTeacherInfo(user);
			status = new Status(mData);
		} else {
			status = super.onTaskInBackground(taskId, bundle);
		}
		return status;
	}

	/**
	 * 事件监听器
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private Context mContext;

		public MyOnClickListener(Context mContext) {
			this.mContext = mContext;
		}

		/**
		 * Switches on the clicked view's id. The favourite-question, favourite-video and
		 * become-teacher entries navigate only when MyUtil.checkLogin returns true, and the other
		 * entries navigate or act without that check.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.personal_center_user_layout: {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenterDetailActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.personal_center_fav_question: {
				if (MyUtil.checkLogin(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, FavQuestionActivity.class);
					startActivity(intent);
				}
				break;
			}
			case R.id.personal_center_fav_video: {
				if (MyUtil.checkLogin(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, FavVideoActivity.class);
					startActivity(intent);
				}
				break;
			}
			case R.id.personal_center_clear_cache: {
				clearCache();
				break;
			}
			case R.id.personal_center_feedback: {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalFeedbackActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.personal_center_version_update:
				// Shows the stored response only when the last check found an update, so a tap
				// before any check returns shows the no-update toast.
				if (updateState == 1) {
					UmengUpdateAgent.showUpdateDialog(mContext, updateVersionInfo);
				} else {
					showToast(getString(R.string.personal_center_noupdate));
				}
				break;
			case R.id.personal_center_app_recommend: {
				Intent intent = new Intent();
				intent.setClass(mContext, AppRecommendActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.personal_center_about_us: {
				Intent intent = new Intent();
				intent.setClass(mContext, AboutUsActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.personal_center_become_teacher:
				if (MyUtil.checkLogin(PersonalCenterActivity.this)) {
					Intent intent = new Intent();
					// Passes type 1 as an extra to TeacherValidateActivity.
					intent.putExtra("type", 1);
					intent.setClass(mContext, TeacherValidateActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.personal_center_exam: {
				Intent intent = new Intent();
				intent.setClass(mContext, ExamActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.personal_center_clear_error: {
				Intent intent = new Intent();
				intent.setClass(mContext, WrongAnswerBookActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.personal_center_camera_record: {
				Intent intent = new Intent();
				intent.setClass(mContext, PictureRecordActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.personal_center_recommend:
				recommend();
				break;
			case R.id.personal_center_give_encourage:
				giveEncourage();
				break;
			default:
				break;
			}
		}
	}

	public void giveEncourage() {
		// Builds a market details URI from this app's own package name, and the new-task flag is
		// added to the view intent.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void recommend() {
		String title = getString(R.string.personal_center_share_title);
		String content = getString(R.string.personal_center_share_content);
		String targetUrl = getString(R.string.personal_center_share_url);
		// The share content is set before the board opens, with null as the last argument.
		UmengUtil.setShareContent(this, title, content, targetUrl, null);
		mController.openShare(this, false);
		isSharing = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press while sharing only closes the board and returns false without calling
		// super, so the activity stays. Any other key, or back when not sharing, goes to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSharing) {
			mController.dismissShareBoard();
			isSharing = false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		if (ADMIN_FEEDBACK == taskId) {
			// Fetched items are saved only when status.code is 0, skipping null entries. The
			// marker below is recomputed from the local database either way, so unread state saved
			// earlier still shows after a failed fetch.
			if (status.code == 0) {
				List<FeedbackItem> list = mFeedbackData.getData();
				if (null != list && list.size() > 0) {
					for (FeedbackItem item : list) {
						if (null != item)
							FeedbackDB.getInstance(this).saveFeedback(item);
					}
				}
			}
			if (FeedbackDB.getInstance(this).isNew(user.getUid() + "") > 0) {
				Drawable nav_up = getResources().getDrawable(R.drawable.friend_new_icon_red);
				// Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
				// variant, draws using the drawable's own bounds.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				mHomeFeedBackTv.setCompoundDrawables(null, null, nav_up, null);
			} else {
				mHomeFeedBackTv.setCompoundDrawables(null, null, null, null);
			}
		} else if (TASK_GET_TEACHER_INFO == taskId) {
			if (status.code == 0) {
				// When status.code is 0 the teacher is replaced and stored back in the
				// application, and the button is updated only on this path.
				mTeacher = mData.getData();
				mApp.setTeacher(mTeacher);
				LogUtil.d("abel:" + mTeacher.getUserType() + " " + mTeacher.getIsCheck());
				updateTeacherButton();
			}
		}
		// The base class's onTaskComplete runs for every task id, and its return value is
		// returned.
		return super.onTaskComplete(taskId, status);

	}

	private void updateTeacherButton() {
		// User types 1 to 3 get the become-teacher label and stay enabled. Type 4 maps its check
		// value as follows: 0 gives the validate label disabled, 1 the is-teacher label disabled,
		// and 2 the failed label enabled. Every other combination gets the login label, enabled.
		if (mTeacher.getUserType() == 1 || mTeacher.getUserType() == 2 || mTeacher.getUserType() == 3) {
			mTeacherTv.setText(getString(R.string.personal_center_become_teacher));
			mTeacherTv.setEnabled(true);
		} else if (mTeacher.getUserType() == 4 && mTeacher.getIsCheck() == 0) {
			mTeacherTv.setText(getString(R.string.personal_center_validate));
			mTeacherTv.setEnabled(false);
		} else if (mTeacher.getUserType() == 4 && mTeacher.getIsCheck() == 1) {
			mTeacherTv.setText(getString(R.string.personal_center_is_teacher));
			mTeacherTv.setEnabled(false);
		} else if (mTeacher.getUserType() == 4 && mTeacher.getIsCheck() == 2) {
			mTeacherTv.setText(getString(R.string.personal_center_failed));
			mTeacherTv.setEnabled(true);
		} else {
			mTeacherTv.setText(getString(R.string.personal_center_i_login));
			mTeacherTv.setEnabled(true);
		}
	}

}
