/*
 * Shows one feedback conversation, chosen by the "fid" intent extra, from messages stored in
 * FeedbackDB, and sends new messages to the server. The user id comes from the logged-in user.
 * When that id is 0, it comes from the H_loginname cookie, and a uid that stays 0 skips the reply
 * poll in onResume. Pulling down increments page and reloads from the database. A sent message is
 * stored locally and appended once the server accepts it. Replies fetched from the server are
 * saved, and those for this conversation are appended.
 */
package com.zentavex.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.MyPushMessageReceiver;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.adapter.FeedbackChatAdapter;
import com.zentavex.assistant.db.FeedbackDB;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.InputUtil;
import com.zentavex.assistant.view.FeedbackItem;
import com.zentavex.assistant.view.MessageUser;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * **********************************************
 * 
 * @desc 在线反馈会话界面
 * 
 *       *********************************************
 */
public class FeedbackChatActivity extends MyBaseActivity implements MyPushMessageReceiver.EventHandler {
	/**
	 * refreshMode is set to PULLDOWN while a pull-down reload is pending and reset to 0 when
	 * FEEDBACK_INFO completes.
	 */
	private static final int PULLDOWN = 1;
	private static final int PULLUP = 2;

	/**
	 * Task ids: FEEDBACK_INFO reloads from the local database, SEND_FEEDBACK posts the typed text,
	 * and ADMIN_FEEDBACK fetches new replies from the server.
	 */
	private static final int FEEDBACK_INFO = 3;
	private static final int SEND_FEEDBACK = 4;
	private static final int ADMIN_FEEDBACK = 5;

	private PullToRefreshListView mListView;
	private FeedbackChatAdapter mAdapter;
	private EditText mMessageEt;
	private ImageView mSendIv;

	/**
	 * mList is the currently loaded set from the database; mListCount keeps its size from before a
	 * reload so the scroll position can be adjusted.
	 */
	private List<FeedbackItem> mList;
	private int feedbackid;
	private String mContact;
	private String mContent;
	private int refreshMode;
	private int mListCount = 0;
	private int page = 0;
	private ReturnData<List<FeedbackItem>> mFeedbackData;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_chat_layout);
		feedbackid = getIntent().getIntExtra("fid", 0);
		// The contact sent with each message is the conversation id as text.
		mContact = feedbackid + "";
		initTitleBar(R.string.comment_message);
		uid = BaseApplication.getInstance().getUser_2().getUid();
		if(uid==0){
			List<Cookie> c = BaseApplication.getInstance().getCookies().getCookies();
			if(!c.isEmpty()){
				for (int i = 0; i < c.size(); i++) {
					// The first cookie named H_loginname ends the search whether or not it yields
					// an id; for example, the value "yk123" gives uid 123.
					if(c.get(i).getName().equals("H_loginname")){
						// A value that is too short or whose rest is not a number leaves uid at 0.
						if(c.get(i).getValue().startsWith("yk")){
							try {
								uid = Integer.parseInt(c.get(i).getValue().replace("yk", ""));
							} catch (NumberFormatException e) {
								uid = 0;
							}
						}
						break;
					}
				}
			}
		}
		initData();
		initView();
		// Opening the conversation clears its unread count in the database.
		FeedbackDB.getInstance(this).clearNewCount(feedbackid + "");
	}

	@Override
	protected void onResume() {
		// The reply poll runs on every resume, not only when the activity is created.
		if(uid!=0){
			startTask(ADMIN_FEEDBACK);
		}
		super.onResume();
	}

	private void initData() {
		// Loads page 0 into mList before initView builds the adapter over it.
		mList = FeedbackDB.getInstance(this).getFeedbackList(feedbackid + "",
				page);
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.chat_listview);
		mAdapter = new FeedbackChatAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		mMessageEt = (EditText) findViewById(R.id.msg_et);
		mSendIv = (ImageView) findViewById(R.id.send_btn);
		mSendIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected with a toast; the text itself is read again in
				// onTaskInBackground.
				if (mMessageEt.getText().toString().trim().equals("")) {
					showToast(getString(R.string.teacher_message_chat_error));
				} else
					startTask(SEND_FEEDBACK);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshMode = PULLDOWN;
				// page为0表示显示最近的反馈，下拉刷新时page++加载更早的反馈
				page++;
				startTask(FEEDBACK_INFO);
			}
		});

		// Selects the last row so the conversation opens at its end.
		mListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
	}


	@Override
	public int onTaskStart(int taskId, Bundle params) {
		if (taskId == SEND_FEEDBACK) {
			// The send button stays disabled until SEND_FEEDBACK completes, so the same text can't
			// be sent twice while a request is running.
			mSendIv.setEnabled(false);
		}

		return super.onTaskStart(taskId, params);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle params) {
		Status status;
		if (taskId == SEND_FEEDBACK) { // 提交反馈
			DataManager manager = DataManager.getInstance();
			// mContent keeps the trimmed text so that onTaskComplete stores exactly what was sent,
			// even if the field changes meanwhile.
			mContent = mMessageEt.getText().toString().trim();
			ReturnData<String> mData = manager.feedback(String.valueOf(uid),
					mContent, mContact, feedbackid + "");

			status = new Status(mData);
		} else if (taskId == FEEDBACK_INFO) {
			if (mList != null) {
				// The old size is saved before mList is replaced, for the scroll adjustment in
				// onTaskComplete.
				mListCount = mList.size();
			}

			mList = FeedbackDB
					.getInstance(getApplicationContext()).getFeedbackList(
							feedbackid + "", page);
			status = super.onTaskInBackground(taskId, params);
		} else if(taskId == ADMIN_FEEDBACK){//查询客服最新反馈
			DataManager manager = DataManager.getInstance();
			mFeedbackData = manager.getNewFeedback(String.valueOf(uid),0);

			// Returns directly; the reply list is kept in mFeedbackData for onTaskComplete to
			// read.
			return new Status(mFeedbackData);
		}

		else {
			status = super.onTaskInBackground(taskId, params);
		}
		return status;
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		if (taskId == SEND_FEEDBACK) {
			mSendIv.setEnabled(true);
			if (status.code == 0) {
				// On success the message is built locally with the current time and saved, instead
				// of being reloaded from the server.
				FeedbackItem item = new FeedbackItem(0, uid + "", feedbackid,
						mContent, mContact, System.currentTimeMillis(), 0);
				FeedbackDB.getInstance(this).saveFeedback(item);
				mAdapter.upDateMsg(item);
				mMessageEt.setText("");
				InputUtil.hideKeyboard(mMessageEt);
				mListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
			} else {
				showToast("发送失败");
			}
		} else if (taskId == FEEDBACK_INFO) {
			mAdapter.refresh(mList);
			if (refreshMode > 0) {
				mListView.onRefreshComplete();
				refreshMode = 0;
			}
			// After a pull-down the selection is the new size minus the old size; for example, 30
			// rows after the reload and 20 before gives row 10.
			if (page > 0) {
				mListView.getRefreshableView().setSelection(
						mList.size() - mListCount);
			} else {
				// On page 0 the selection is set to mList.size(), the end of the list.
				mListView.getRefreshableView().setSelection(mList.size());
			}
		}else if(taskId == ADMIN_FEEDBACK){
			// The result is read regardless of the status code; a null or empty list changes
			// nothing.
			List<FeedbackItem> list = mFeedbackData.getData();
			if(list!=null && list.size()>0){
				for (FeedbackItem temp : list) {
					if(temp!=null){
						// Each non-null reply is saved; those of the open thread are appended in
						// server order, and the list scrolls to the newest one.
						FeedbackDB.getInstance(this).saveFeedback(temp);
						if(temp.getFatcherid()==feedbackid){
							mAdapter.upDateMsg(temp);
							mListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
						}
					}
				}
			}
		}
		return super.onTaskComplete(taskId, status);
	}

	/**
	 * The push receiver callbacks do nothing in this screen.
	 */
	@Override
	public void onNewFriend(MessageUser u) {
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onBind(String method, int errorCode, String content) {
	}

	@Override
	public void onNotify(String title, String content) {
	}

	@Override
	public void onNetChange(boolean isNetConnected) {

	}

}
