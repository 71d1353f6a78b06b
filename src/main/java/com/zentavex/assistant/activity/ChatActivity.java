/*
 * Runs a one-to-one chat with the User passed in the intent, storing messages locally and sending
 * them through the application's push client. Messages live in a table keyed by the peer's uid
 * followed by the signed-in user's uid; MESSAGE_INFO reloads a page of it, and each pull-down
 * raises the page number. While resumed, the activity is registered as a push receiver handler, so
 * onMessage stores and shows this peer's incoming messages and acknowledges them by tag. onBind
 * triggers a bind task whose returned offline messages are saved and then reloaded. Sending
 * captures the text in onTaskStart, pushes it and records it on the server in the background, then
 * on success saves it to the message and recent tables.
 */
package com.zentavex.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.MyPushMessageReceiver;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.adapter.ChatAdapter;
import com.zentavex.assistant.db.MessageDB;
import com.zentavex.assistant.db.RecentDB;
import com.zentavex.assistant.manage.BaiduPushManager;
import com.zentavex.assistant.util.BaiDuPushUtil;
import com.zentavex.assistant.util.InputUtil;
import com.zentavex.assistant.util.JsonUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.MessageItem;
import com.zentavex.assistant.view.MessageUser;
import com.zentavex.assistant.view.RecentItem;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class ChatActivity extends MyBaseActivity implements
		MyPushMessageReceiver.EventHandler{

	/**
	 * Task ids for BaseActivity's task loop; PULLDOWN and PULLUP below are refresh modes, not task
	 * ids.
	 */
	private final int MESSAGE_INFO = 1;
	private final int SEND_MESSAGE = 2;
	private final int BAIDU_ONBIND = 3;
	private final int BAIDU_UNBIND = 4;
	private final int ACCEPT_MESSAGE = 5;
	private static final int PULLDOWN = 1;
	private static final int PULLUP = 2;
	
	private ChatAdapter mAdapter;
	private List<MessageItem> mList;
	private PullToRefreshListView mListView;
	private ImageView mSendIv;
	
	private EditText mMessageEt;
	/**
	 * Non-zero while a pull refresh is in progress; onTaskComplete then ends the refresh indicator
	 * and resets it to 0.
	 */
	private int refreshMode;
	/**
	 * List size before the latest reload, used to set the scroll position after a later page
	 * loads.
	 */
	private int mListCount;
	private User user;
	
	private String push_user_id;
	private String uid;
	private String headId;
	private String nick;
	
	private ReturnData<List<String>> data;
	private User myuser;
	
	private String newMsg;
	
	private String sendMsg;
	
	private String result;
	/**
	 * Page index passed to MessageDB.getMsg; 0 on entry and raised by each pull-down.
	 */
	private int page = 0;
	
	/**
	 * Tag of the latest incoming message from this peer, read by the ACCEPT_MESSAGE task.
	 */
	private String mid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		user = (User) getIntent().getSerializableExtra("user");
		// A user of type 4 is shown by username and any other by nickname; onTaskComplete applies
		// the same rule to the signed-in user.
		if(user.getUserType() == 4){
			nick = user.getUsername();
		}else{
			nick = user.getNick();
		}
		myuser = BaseApplication.getInstance().getUser_2();
		// The table id is this string followed by the signed-in uid, e.g. peer 12 and self 34 give
		// "1234".
		uid = user.getUid() + "";
		push_user_id = user.getPush_user_id();
		headId = user.getPhoto();
		
		initTitleBar(nick);
		
		initViews();
		
		// Before push has started, onBind starts the bind task.
		if(PushManager.isPushEnabled(getApplicationContext())){
			startTask(BAIDU_ONBIND);
		}
	}

	@Override
	protected void onResume() {
		// initData runs on every resume, so returning to the screen clears the unread count and
		// reloads the current page.
		initData();
		if(!PushManager.isPushEnabled(getApplicationContext())){
			LogUtil.d("resume bind");
			PushManager.startWork(getApplicationContext(),
					0,
					"YOUR_BAIDU_PUSH_API_KEY");
		}
		// The MESSAGE_INFO task started by initData may still be running, so this scrolls using
		// the adapter's current contents.
		mListView.getRefreshableView().setSelection(mAdapter.getCount()-1);
		// Registered here and removed in onPause, so pushes that arrive while the chat is not in
		// the foreground do not reach this activity.
		MyPushMessageReceiver.ehList.add(this);
		LogUtil.d("添加监听chat" + MyPushMessageReceiver.ehList.size());
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MyPushMessageReceiver.ehList.remove(this);
		LogUtil.d("删除监听chat" + MyPushMessageReceiver.ehList.size());
		super.onPause();
	}
	
	private void initData(){
		String tableid = uid + myuser.getUid();
		MessageDB.getInstance(getApplicationContext()).clearNewCount(tableid);
		startTask(MESSAGE_INFO);
		
	}

	private void initViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.chat_listview);
		// mList is still null at this point; rows reach the adapter through refresh once the first
		// MESSAGE_INFO task completes.
		mAdapter = new ChatAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mMessageEt = (EditText) findViewById(R.id.msg_et);
		mSendIv = (ImageView) findViewById(R.id.send_btn);
		
		mSendIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMessageEt.getText().toString().trim().equals("")) {
					showToast(getString(R.string.teacher_message_chat_error));
				} else {
					LogUtil.d("uid:"+uid+"|myuid:"+myuser.getUid());
					// Refuses to start a send when the peer's uid equals the signed-in uid, i.e.
					// messaging oneself.
					if(!uid.equals(""+myuser.getUid())){
						startTask(SEND_MESSAGE);
					}else{
						showToast(getString(R.string.teacher_message_chat_error2));
					}
				}
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshMode = PULLDOWN;
				// The page number grows before the reload, so each pull-down requests the next
				// page.
				page++;
				startTask(MESSAGE_INFO);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

		});
		
		
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		if(taskId == SEND_MESSAGE){
			mSendIv.setEnabled(false);
			// Captured on the UI thread so the worker sends exactly the text present when the
			// button was pressed; the button stays disabled until completion enables it again.
			sendMsg = mMessageEt.getText().toString();
		}
		
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		if(taskId == SEND_MESSAGE){
			// Uses the text captured in onTaskStart; onTaskComplete saves the same text.
			String msg = sendMsg;
			
			if(push_user_id != null && !push_user_id.equals("")){
				result = BaseApplication.getInstance().getBaiduPush().PushMessage(JsonUtil.createJsonMsg(myuser.getUid()+"", myuser.getPush_user_id(), myuser.getNick(),myuser.getPhoto(),System.currentTimeMillis() +"", msg, ""), push_user_id);
				
				// The send fails unless a push id exists and the result has no "send_msg_error".
				if(!result.contains("send_msg_error")){
					// After a successful push, the message and the push result are recorded on the
					// server, and that call's ReturnData is wrapped in the Status checked by
					// onTaskComplete.
					ReturnData<String> data = BaiduPushManager.getInstance().pushMessageInfo(
							user.getUid(), msg,result);
					return new Status(data);
				}
			}
			return new Status(1);
		}else if(taskId == MESSAGE_INFO){
			if(mList!=null){
				// Remembers the old size before mList is replaced, for the selection offset
				// applied in onTaskComplete.
				mListCount = mList.size();
			}
			
			String tableid = uid + myuser.getUid();
			// Assigned on the worker thread and read by onTaskComplete on the UI thread after the
			// Handler delivers the result.
			mList = MessageDB.getInstance(getApplicationContext()).getMsg(tableid, page);
		
		}else if(taskId == BAIDU_ONBIND){
			// Without a push id the task falls through to the default Status(0), and the data
			// field keeps its previous value.
			if(myuser.getPush_user_id() != null){
				data = BaiduPushManager.getInstance().onBindUidToPushUserId(BaseApplication
						.getInstance().getUser_2().getUid(), myuser.getPush_user_id());
				return new Status(data);
				
			}
		}else if(taskId == BAIDU_UNBIND){
			// Binds the literal "unbind" in place of a push id.
			data = BaiduPushManager.getInstance().onBindUidToPushUserId(BaseApplication
					.getInstance().getUser_2().getUid(), "unbind");
			return new Status(data);
			
		}else if(taskId == ACCEPT_MESSAGE){
			// The acknowledgement's result is discarded, and the default status is returned.
			BaiduPushManager.getInstance().acceptMessage(mid);
		}
		return super.onTaskInBackground(taskId, bundle);
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		if (taskId == SEND_MESSAGE) {
			mSendIv.setEnabled(true);
			if (status.code == 0) {
				String msg = sendMsg;
				
				String mNick = myuser.getNick();
				
				if(myuser.getUserType() == 4){
					mNick = myuser.getUsername();
				}
				
				MessageItem item = new MessageItem(1, mNick, System.currentTimeMillis(), msg, myuser.getPhoto(),false,0);
				String tableid = uid + myuser.getUid();
				MessageDB.getInstance(getApplicationContext()).saveMsg(tableid, item);
				mAdapter.upDateMsg(item);
				
				RecentItem recentItem = new RecentItem(uid, push_user_id, headId, nick, msg, 0, System.currentTimeMillis(), myuser.getUid() + "");
				RecentDB.getInstance(getApplicationContext()).saveRecent(recentItem);
				
				mMessageEt.setText("");
				InputUtil.hideKeyboard(mMessageEt);
				mListView.getRefreshableView().smoothScrollToPosition(
						mAdapter.getCount() - 1);
				
			}else{
				showToast("发送失败");
			}
			
		} else if (taskId == MESSAGE_INFO) {

			mAdapter.refresh(mList);
			
			// Ends the pull indicator only when this reload came from a pull-down.
			if(refreshMode > 0){
				mListView.onRefreshComplete();
				refreshMode = 0;
			}
			
			// On later pages the selection is the new size minus the old size, e.g. 10 rows
			// growing to 20 selects index 10; page 0 selects mList.size(), the end of the list.
			if(page > 0){
				mListView.getRefreshableView().setSelection(mList.size() - mListCount);
			}else{
				mListView.getRefreshableView().setSelection(mList.size());
			}
			
		} else if (taskId == BAIDU_ONBIND) {
			if (status.code == 0) {
				// The local data shadows the field filled by the bind task; every stored offline
				// message is saved, then the conversation is read again, so it shows this peer's.
				List<String> data = null;
				if (this.data != null) {
					data = this.data.getData();
				}
				if (data != null) {
					if (data.size() > 0) {
						for (String str : data) {
							BaiDuPushUtil.saveMessage(str, 0);
						}
						// Reloads only when offline messages were actually saved.
						startTask(MESSAGE_INFO);
					}
				}
			}
		}else if(taskId == ACCEPT_MESSAGE){
			if(status.code == 0){
				
			}
			LogUtil.d("accpet:"+status.msg);
		}
		return super.onTaskComplete(taskId, status);
	}

	@Override
	public void onBind(String method, int errorCode, String content) {
		// Every bind callback, whatever its errorCode, starts the bind task again.
		startTask(BAIDU_ONBIND);
	}

	@Override
	public void onMessage(String message) {
		
		newMsg = message;

		LogUtil.d("URLMESSAGE:"+newMsg);
		
		// Only messages whose sender uid matches this peer are stored and shown here.
		String userId = JsonUtil.getFromUId(newMsg);

		if(userId.equals(uid)){
			MessageItem item = BaiDuPushUtil.saveMessage(newMsg,
					0);
			// A null result from saveMessage adds nothing to the list.
			if(item != null){
				mAdapter.upDateMsg(item);
				mListView.getRefreshableView().setSelection(
						mAdapter.getCount() - 1);
			}
			
			mid = JsonUtil.getTag(newMsg);
			
			// An empty tag means no acknowledgement is sent; otherwise the tag in mid is
			// acknowledged in the background.
			if(!mid.equals("")){
				startTask(ACCEPT_MESSAGE);
			}
		}
	}

	@Override
	public void onNotify(String title, String content) {
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
		// Only disconnection is reported; reconnecting shows nothing.
		if(!isNetConnected){
			showToast("网络连接已断开");
		}
	}

	@Override
	public void onNewFriend(MessageUser u) {
		
	}
	

}
