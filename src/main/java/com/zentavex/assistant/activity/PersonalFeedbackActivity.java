/*
 * Lets the user submit feedback with a contact that must look like an email address or a mobile
 * number, and lists their earlier feedback threads from the local FeedbackDB. onCreate resolves
 * uid from the logged-in user or from a visitor cookie, then builds the views. onResume reloads
 * the list from the database and, when uid is non-zero, also fetches new items from the server.
 * Both network calls go through startTask: onTaskInBackground stores its results in fields, and
 * onTaskComplete writes them to FeedbackDB and refreshes the adapter from the database.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.MyPushMessageReceiver;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.adapter.FeedbackAdapter;
import com.zentavex.assistant.db.FeedbackDB;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.FeedbackItem;
import com.zentavex.assistant.view.MessageUser;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class PersonalFeedbackActivity extends MyBaseActivity implements MyPushMessageReceiver.EventHandler{

	private EditText mContentEt;//反馈内容
	private EditText mContactEt;//联系方式
	private TextView mSubmitTv;//提交
	private PullToRefreshListView mListView;
	private List<FeedbackItem> mList;
	private FeedbackAdapter mAdapter;
	/**
	 * Task ids passed to startTask and switched on in onTaskStart, onTaskInBackground and
	 * onTaskComplete.
	 */
	private static final int TASK_SUBMIT_COMMENT = 1;
	private static final int ADMIN_FEEDBACK = 2;
	/**
	 * Resolved once in onCreate; 0 means no user was found, and then ADMIN_FEEDBACK is never
	 * started. Its decimal string is the key for every FeedbackDB query here.
	 */
	private int uid;

	private static final String MACTHES_EMAIL = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	/**
	 * Accepts exactly 11 digits beginning with 1, e.g. "13800000000".
	 */
	private static final String MACTHES_PHONE = "^1[0-9]{10}$";
	
	/**
	 * Written by the ADMIN_FEEDBACK background step and read in onTaskComplete.
	 */
	private ReturnData<List<FeedbackItem>> mFeedbackData;
	
	/**
	 * 意见反馈内容
	 */
	private String mContent;
	/**
	 * 联系方式
	 */
	private String mContact;
	/**
	 * 反馈提交返回值
	 */
	private String mFeedBackResult;
	
	private void initViews(){
		mListView = (PullToRefreshListView) findViewById(R.id.personal_feedback_listview);
		// mList has not been loaded yet at this point; onResume's initData passes the loaded list
		// through refresh.
		mAdapter = new FeedbackAdapter(this,mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PersonalFeedbackActivity.this, FeedbackChatActivity.class);
				// 列表带有下拉刷新头部，位置需减1
				intent.putExtra("fid", mList.get(position-1).getFeedbackid());
				startActivity(intent);
			}
		});
		mContentEt = (EditText) findViewById(R.id.personal_feedback_content_et);
		mContactEt = (EditText) findViewById(R.id.personal_feedback_contact_et);
		mSubmitTv = (TextView) findViewById(R.id.common_title_bar_submit_tv);
		mSubmitTv.setVisibility(View.VISIBLE);
		mSubmitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed values are kept in fields because the background submit step reads
				// mContent and mContact after this handler returns.
				mContent = mContentEt.getText().toString().trim();
				mContact = mContactEt.getText().toString().trim();
					if("".equals(mContent)){
						ZentavexUtil.showText(PersonalFeedbackActivity.this, "反馈内容不能为空");
					}else if("".equals(mContact)){
						ZentavexUtil.showText(PersonalFeedbackActivity.this, "请输入联系方式");
					}else if(!mContact.matches(MACTHES_EMAIL) && !mContact.matches(MACTHES_PHONE)){
						ZentavexUtil.showText(PersonalFeedbackActivity.this, "请输入正确的邮箱或者手机号码");
					}else{
						if(mContact.contains(".")){
							String substring = mContact.substring(mContact.lastIndexOf(".")+1);
							//最后一个点之后的部分长度大于3视为错误邮箱
							if(substring.length()>3){
								ZentavexUtil.showText(PersonalFeedbackActivity.this, "请输入正确的邮箱");
								return;
							}
						}
						// The submit id is routed through the task callbacks overridden below.
						startTask(TASK_SUBMIT_COMMENT);
					}
			}
		});
		
	}
	
	private void initData(){
		// Uses the string form of uid as the key, so a visitor's cookie-derived uid sees only
		// their own threads.
		mList = FeedbackDB.getInstance(this).getFatcherFeedbackList(""+uid);
		mAdapter.refresh(mList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_feedback_layout);
		initLoadView();
		initTitleBar(R.string.comment_title);
		uid = BaseApplication.getInstance().getUser_2().getUid();
		// A uid of 0 means no logged-in user. The code then looks for an "H_loginname" cookie
		// whose value starts with "yk" and parses the rest as the uid. For example "yk123" gives
		// 123. A value that does not start with "yk" or has non-digits after it leaves uid at 0.
		if(uid==0){
			List<Cookie> cont = BaseApplication.getInstance().getCookies().getCookies();
			if(!cont.isEmpty()){
				for(int i=0;i<cont.size();i++){
					if(cont.get(i).getName().equals("H_loginname")){
						if(cont.get(i).getValue().startsWith("yk")){
							try{
								uid = Integer.parseInt(cont.get(i).getValue().replace("yk", ""));
							}catch(NumberFormatException e){
								uid = 0;
							}
						}
						// Stops at the first H_loginname cookie, whether or not its value parsed.
						break;
					}
				}
			}
		}
		
		initViews();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the chat screen shows whatever the database now
		// holds.
		initData();
		// Server polling is skipped when no uid was resolved.
		if(uid!=0){
			startTask(ADMIN_FEEDBACK);
		}
		super.onResume();
	}

	@Override
	public int onTaskStart(int what, Bundle in) {
		if(what==TASK_SUBMIT_COMMENT){
			// Only a submit shows the loading indicator; it is dismissed in onTaskComplete. The
			// ADMIN_FEEDBACK fetch runs without it.
			showLoading();
		}
		return super.onTaskStart(what, in);
	}

	@Override
	public Status onTaskInBackground(int what, Bundle in) {
		Status status;
		ReturnData<String> mData;
		switch (what) {
		case TASK_SUBMIT_COMMENT:
			DataManager manager = DataManager.getInstance();
			// The request is sent with the uid field, which for a visitor is resolved from the
			// cookie.
			mData = manager.feedback(String.valueOf(uid), mContent, mContact, "0");
			// The returned data string is parsed as the new feedback id when the task completes.
			mFeedBackResult = mData.getData();
			status = new Status(mData);
			break;
		case ADMIN_FEEDBACK:
			DataManager dataManager = DataManager.getInstance();
			mFeedbackData = dataManager.getNewFeedback(String.valueOf(uid), 1);
			status = new Status(mFeedbackData);
			break;
		default:
			status = super.onTaskInBackground(what, in);
			break;
		}
		return status;
	}

	@Override
	public int onTaskComplete(int what, Status result) {
		switch (what) {
		case ADMIN_FEEDBACK:
			// Each non-null item is saved, and then the list is re-read from the database rather
			// than shown straight from the response. A null or empty response leaves the display
			// unchanged.
			List<FeedbackItem> list = mFeedbackData.getData();
			if(list!=null && list.size()>0){
				for (FeedbackItem item : list) {
					if(item!=null){
						FeedbackDB.getInstance(this).saveFeedback(item);
					}
				}
				mList = FeedbackDB.getInstance(this).getFatcherFeedbackList(""+uid);
				mAdapter.refresh(mList);
			}
			break;
		case TASK_SUBMIT_COMMENT:
			dismissLoading();
			// A code of 0 is treated as success; on any other code only the loading indicator is
			// dismissed, and the inputs keep their text.
			if(result.code==0){
				ZentavexUtil.showText(this, getString(R.string.comment_success));
				// The local copy takes its id from the server's returned string and uses the
				// current time as its timestamp.
				FeedbackItem item = new FeedbackItem(Integer.parseInt(mFeedBackResult), ""+uid, 0, mContent, mContact, System.currentTimeMillis(), 0);
				FeedbackDB.getInstance(this).saveFeedback(item);
				mContentEt.setText("");
				mContactEt.setText("");
				mList = FeedbackDB.getInstance(this).getFatcherFeedbackList(""+uid);
				mAdapter.refresh(mList);
			}
			break;
		}
		return super.onTaskComplete(what, result);
	}

	/**
	 * The push receiver callbacks are all left empty, so pushed events change nothing on this
	 * screen.
	 */
	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onBind(String method, int errorCode, String content) {
		
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
		
	}

	@Override
	public void onNewFriend(MessageUser u) {
		
	}

	@Override
	public void onNotify(String title, String content) {
		
	}

}
