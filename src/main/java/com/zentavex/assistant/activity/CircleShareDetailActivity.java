/*
 * Shows one circle share with its comments. The share arrives either whole as the "share" extra or
 * only as "shareId"; in the second case TASK_GET_SHARE fetches it and fills the header later. Work
 * runs through the inherited task callbacks: onTaskStart takes a snapshot of input on the UI side,
 * onTaskInBackground calls ShareManager for the task id, and onTaskComplete applies the ReturnData
 * to the views and the result intent. New comments are added to the local list instead of
 * reloading it. The delete and edit controls for the author are toggled by checkEditable, which
 * needs both the share and the current user.
 */
package com.zentavex.assistant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abel.widget.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.adapter.PicOnClickLinstener;
import com.zentavex.assistant.adapter.ShareCommentAdapter;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.ShareManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.ShareComment;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.assistant.widget.UserTextView;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleShareDetailActivity extends CircleBaseActivity {

	/**
	 * Task ids passed to startTask and switched on in all three task callbacks, so each must stay
	 * distinct.
	 */
	private static final int TASK_GET_COMMENT_LIST = 1;

	private static final int TASK_SEND_COMMENT = 2;

	private static final int TASK_DELETE_SHARE_DETAIL = 3;

	private static final int TASK_GET_SHARE = 4;

	private UserImageView mPhotoIv;

	private UserTextView mNickTv;

	private TextView mDateTv;

	private TextView mAddressTv;

	private TextView mScoreTv;

	private TextView mSubjectTv;

	private TextView mTitleTv;

	private TextView mContentTv;

	private LinearLayout mPicIv;

	private TextView mCommentNum;

	private TextView mDeleteTv;

	private TextView mEditTv;

	private PullToRefreshListView mListView;

	private EditText mCommentEt;
	/**
	 * Comment text copied in onTaskStart, so the background send and the locally built comment use
	 * the same text even if the box changes meanwhile.
	 */
	private String mSendText;

	private ImageView mSendIv;

	private ShareCommentAdapter mAdapter;

	/**
	 * Null until the intent extra or TASK_GET_SHARE supplies it, so handlers that can run earlier
	 * check it first.
	 */
	private CircleShare mCurrentShare;
	
	/**
	 * Id from the "shareId" extra, 0 when absent; read only while mCurrentShare is still null.
	 */
	private int mCurrentShareId;

	private List<ShareComment> mList;

	/**
	 * Parsed HTML content keyed by the share id as a string, filled by MyAsyncTask so initContent
	 * can reuse it instead of parsing again.
	 */
	private Map<String, Spanned> mMap;

	/**
	 * Page index for the comment request; it stays at its default of 0 in this class.
	 */
	private int mPage;

	private CustomDialog mCustomDialog;

	private Html.ImageGetter mImageGetter;

	/**
	 * Current user, read again on every onResume.
	 */
	private User mUser;

	/**
	 * initData must run before initViews, because initContent inside initViews reads
	 * mCurrentShare, mMap and mImageGetter; the comment list is requested in both cases.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_share_detail_layout);
		initTitleBarOfShare(R.string.circle_tab_share);
		initData();
		initViews();
		if (mCurrentShare == null) {
			startTask(TASK_GET_SHARE);
		}
		startTask(TASK_GET_COMMENT_LIST);
	}

	protected void onResume() {
		// Reading the user on each resume lets a user change made while this screen was paused
		// reach the guest check and the author controls.
		mUser = mApp.getUser_2();
		// When the share was not passed in, checkEditable waits until TASK_GET_SHARE completes.
		if (mCurrentShare != null) {
			checkEditable();
		}
		super.onResume();
	}

	/**
	 * Shows delete and edit only when the share author's uid equals the current user's uid, and
	 * gives the adapter the uid; it needs mUser and mCurrentShare to be set.
	 */
	private void checkEditable() {

		mAdapter.setUserId(mUser.getUid());
		if (mCurrentShare.getUser().getUid() == mUser.getUid()) {
			mDeleteTv.setVisibility(View.VISIBLE);
			mEditTv.setVisibility(View.VISIBLE);
		} else {
			mDeleteTv.setVisibility(View.GONE);
			mEditTv.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		mCurrentShare = (CircleShare) getIntent().getSerializableExtra("share");
		mCurrentShareId = getIntent().getIntExtra("shareId", 0);
		mMap = new HashMap<String, Spanned>();
		mImageGetter = new NetworkImageGetter(this, mImageLoader);
	}

	private void initViews() {
		// Inflated without a parent and added as a list header, so the share scrolls together with
		// its comments.
		View head = getLayoutInflater().inflate(R.layout.share_detail_head,
				null);
		mPhotoIv = (UserImageView) head.findViewById(R.id.share_user_photo);
		mNickTv = (UserTextView) head.findViewById(R.id.share_user_nick);
		mDateTv = (TextView) head.findViewById(R.id.share_date);
		mAddressTv = (TextView) head.findViewById(R.id.share_address);
		mScoreTv = (TextView) head.findViewById(R.id.share_score);
		mSubjectTv = (TextView) head.findViewById(R.id.share_subject);
		mTitleTv = (TextView) head.findViewById(R.id.share_title);
		mContentTv = (TextView) head.findViewById(R.id.share_content);
		mPicIv = (LinearLayout) head.findViewById(R.id.share_pic_list);
		mCommentNum = (TextView) head.findViewById(R.id.share_comment_num);
		mDeleteTv = (TextView) head.findViewById(R.id.share_delete);
		mEditTv = (TextView) head.findViewById(R.id.share_edit);

		mCommentEt = (EditText) findViewById(R.id.share_comment_text);
		mSendIv = (ImageView) findViewById(R.id.share_comment_send);
		mListView = (PullToRefreshListView) findViewById(R.id.share_comment_list);
		// Makes links inside the HTML content clickable.
		mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
		mListView.getRefreshableView().addHeaderView(head);
		mAdapter = new ShareCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		// Pulling stays off until a loaded list holds more than 10 comments.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		mSendIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getBaseContext(), "event_share_answer");
				// Guests go to the enter screen instead of posting; before the share loads a tap
				// does nothing; text that is blank after trim gets a toast.
				if (mUser.isGuest()) {
					MyUtil.gotoEnterActivity(CircleShareDetailActivity.this);
				} else if (mCurrentShare != null) {
					if (!"".equals(mCommentEt.getText().toString().trim())) {
						startTask(TASK_SEND_COMMENT);
					} else {
						showToast(getString(R.string.submit_empty));
					}
				}
			}
		});
		initContent();
		mDeleteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDialog();

			}
		});
		mEditTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoShareEdit();

			}
		});
	}

	/**
	 * Fills the header from mCurrentShare and does nothing when it is null, so it can run from
	 * initViews and again after TASK_GET_SHARE.
	 */
	private void initContent() {
		if (mCurrentShare != null) {

			mAdapter.setUserId(BaseApplication.getInstance().getUser_2().getUid());
			mAdapter.setActivity(this);
			mAdapter.setShare(mCurrentShare);
			User user = mCurrentShare.getUser();
			if (user.getPhoto() != null && !"".equals(user.getPhoto())) {
				mPhotoIv.setImage(user, mImageLoader, mOptions);
			}
			mNickTv.setText(user);
			// Publish date is in epoch seconds, so the age in seconds goes to parseDate; a share
			// published an hour ago gives parseDate(3600).
			mDateTv.setText(MyUtil.parseDate(System.currentTimeMillis() / 1000
					- mCurrentShare.getPublishDate()));
			mAddressTv.setText(MyUtil.cutString(
					mCurrentShare.getPublishAddress(), 6));
			mScoreTv.setText(getString(R.string.circle_user_point,
					user.getPoint()));
			mSubjectTv.setText(mCurrentShare.getSubject().name);
			if ("".equals(mCurrentShare.getTitle())) {
				mTitleTv.setVisibility(View.GONE);
			} else {
				mTitleTv.setVisibility(View.VISIBLE);
				mTitleTv.setText(mCurrentShare.getTitle());
			}

			// Content is parsed off the UI thread because the image getter is called during
			// parsing; a cached result is set directly.
			Spanned spanned = mMap.get("" + mCurrentShare.getId());
			if (spanned == null) {
				MyAsyncTask task = new MyAsyncTask(mContentTv);
				task.execute(mCurrentShare);
			} else {
				mContentTv.setText(spanned);
			}

			// Each thumbnail gets its own listener carrying its index i and the share, so a tap
			// knows which picture of which share was chosen.
			String[] pic = mCurrentShare.getPicSmall();
			for (int i = 0; i < pic.length; i++) {
				PicOnClickLinstener mPicOnClickLinstener = new PicOnClickLinstener(
						this);
				ImageView image = new ImageView(this);
				// Padding is in pixels and spaces the thumbnails apart horizontally.
				image.setPadding(10, 0, 0, 0);
				mPicIv.addView(image);
				mImageLoader.displayImage(MyUtil.getSharePic(pic[i]), image, mOptions);

				mPicOnClickLinstener.setIndex(i);
				mPicOnClickLinstener.setItem(mCurrentShare);
				image.setOnClickListener(mPicOnClickLinstener);

			}

			mCommentNum.setText(getString(R.string.share_comment,
					mCurrentShare.getReplyCount()));
			CircleManager.getInstance().setShareCommentNumTv(mCommentNum);
		}
	}

	/**
	 * Finishing here means leaving the editor does not return to this detail screen.
	 */
	protected void gotoShareEdit() {
		Intent intent = new Intent(this, CircleShareActivity.class);
		intent.putExtra("share", mCurrentShare);
		startActivity(intent);
		finish();
	}

	/**
	 * The dialog is kept in mCustomDialog because both button listeners dismiss it through that
	 * field; confirm starts the delete task.
	 */
	private void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.circle_delete_item_title);
		builder.setMessage(R.string.circle_delete_item3);
		builder.setPositiveButton(R.string.circle_delete_item_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCustomDialog.dismiss();
						startTask(TASK_DELETE_SHARE_DETAIL);

					}
				});
		builder.setNegativeButton(R.string.circle_delete_item_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCustomDialog.dismiss();
					}
				});
		mCustomDialog = builder.create();
		mCustomDialog.show();

	}

	/**
	 * The count comes from the loaded list size, not the share's reply count; with no list the
	 * format argument is an empty string.
	 */
	private void updateCommentNum() {
		mCommentNum.setText(getString(R.string.share_comment,
				mList == null ? "" : mList.size()));
	}

	/**
	 * Disabling send blocks a second post until TASK_SEND_COMMENT completes and enables it again.
	 */
	public int onTaskStart(int taskId, Bundle msg) {
		if (taskId == TASK_SEND_COMMENT) {
			mSendIv.setEnabled(false);
			mSendText = mCommentEt.getText().toString();
		}
		return super.onTaskStart(taskId, msg);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle msg) {
		ReturnData data;
		ShareManager m = ShareManager.getInstance();
		switch (taskId) {
		case TASK_GET_COMMENT_LIST:
			// The share object may still be loading, so the id from the intent is used then.
			data = m.getShareCommentList(mCurrentShare == null 
					? mCurrentShareId : mCurrentShare.getId(), mPage);
			break;
		case TASK_SEND_COMMENT:
			data = m.sendComment(mCurrentShare.getId(), mSendText, mCurrentShare.getUser().getUid());
			break;
		case TASK_DELETE_SHARE_DETAIL:
			data = m.deleteShare(mCurrentShare.getId(), 0, 2);
			break;
		case TASK_GET_SHARE:
			data = m.getShareDetail(mCurrentShareId);
			break;
		default:
			data = super.onTaskInBackground(taskId, msg);
			break;
		}
		return data;
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		switch (taskId) {
		case TASK_GET_COMMENT_LIST:
			// On success the list is replaced; 11 comments enable pull-from-end, 10 leave it off.
			// The count is updated even on failure.
			if (data.status == 0) {
				mList = (List<ShareComment>) data.getData();
				mAdapter.refresh(mList);
				if (mList.size() > 10) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
			updateCommentNum();
			break;
		case TASK_SEND_COMMENT:
			// Enabled again whatever the outcome, so a failed send can be retried.
			mSendIv.setEnabled(true);
			if (data.status == 0) {
				showToast(getString(R.string.share_comment_success));
				// Builds the new comment locally with the returned id (0 if none), the current
				// time in seconds, the sent text and the current user, then puts it at index 0 so
				// it shows first.
				ShareComment c = new ShareComment();
				c.setId(data.getData() != null ? (Integer) data.getData() : 0);
				LogUtil.d("comment_id=>" + c.getId());
				c.setPublishDate(System.currentTimeMillis() / 1000);
				c.setContent(mSendText);
				c.setUser(mApp.getUser_2());
				if (mList == null) {
					mList = new ArrayList<ShareComment>();
				}
				mList.add(0, c);
				mAdapter.refresh(mList);
				resetSendComment();
				// The updated reply count goes back to the caller in the result as type "share".
				mCurrentShare.setReplyCount(mCurrentShare.getReplyCount() + 1);
				Intent intent = new Intent();
				intent.putExtra("type", "share");
				intent.putExtra("data", mCurrentShare);
				setResult(RESULT_OK, intent);
				// Sets bit 4 in the app-wide state flags and keeps the other bits.
				mApp.setState(mApp.getState() | 4);
				updateCommentNum();
			} else {
				showToast(data.msg);
			}
			break;
		case TASK_DELETE_SHARE_DETAIL:
			// The result carries the caller's "position" extra (-1 if absent) so the caller can
			// drop that item; a failed delete leaves the screen open without a message.
			if (data.status == 0 && data.getData() != null) {
				Intent intent = new Intent();
				intent.putExtra("type", "share_delete");
				intent.putExtra("deletePosition", getIntent().getIntExtra(
						"position", -1));

				setResult(RESULT_OK, intent);
				mApp.setState(mApp.getState() | 4);
				finish();
			}
			break;
		case TASK_GET_SHARE:
			// Fills the header and runs the author check that onResume skipped while the share was
			// null.
			if(data.status == 0 && data.getData() != null) {
				mCurrentShare = (CircleShare) data.getData();
				initContent();
				checkEditable();
			}
			break;
		default:
			break;
		}
		return super.onTaskComplete(taskId, data);
	}

	/***
	 * 重置输入框内容
	 */
	private void resetSendComment() {
		mCommentEt.setText("");
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Parses a share's HTML in the background, caches it in mMap and sets it on the given TextView
	 * on the UI thread; null or empty content yields an empty SpannedString that is not cached.
	 */
	class MyAsyncTask extends AsyncTask<CircleShare, Integer, Spanned> {
		private TextView conntentTv;

		public MyAsyncTask(TextView conntentTv) {
			this.conntentTv = conntentTv;
		}

		@Override
		protected Spanned doInBackground(CircleShare... items) {
			Spanned spanned = null;
			CircleShare item = items[0];
			if (item == null || item.getContent() == null
					|| "".equals(item.getContent())) {
				spanned = new SpannedString("");
			} else {
				spanned = Html.fromHtml(item.getContent(), mImageGetter, null);
				mMap.put(item.getId() + "", spanned);
			}
			return spanned;
		}

		@Override
		protected void onPostExecute(Spanned result) {
			// Exceptions from setText are caught and printed so they do not propagate.
			try {
				conntentTv.setText(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
