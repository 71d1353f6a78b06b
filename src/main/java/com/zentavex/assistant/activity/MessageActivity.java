/*
 * Shows the current user's recent conversations from RecentDB in a pull-to-refresh list, and opens
 * ChatActivity for a tapped row. While the screen is in the foreground it sits in
 * MyPushMessageReceiver's shared ehList, so push callbacks reach it. onMessage saves an incoming
 * message through BaiDuPushUtil and reloads the list, and onBind starts the bind task. That task
 * runs in onTaskInBackground and parks its result in the data field, and onTaskComplete saves any
 * messages it returned and reloads. A title-bar action clears all of the user's recent items after
 * a confirmation dialog.
 */
package com.zentavex.assistant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.MyPushMessageReceiver;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.adapter.MessageAdapter;
import com.zentavex.assistant.db.RecentDB;
import com.zentavex.assistant.manage.BaiduPushManager;
import com.zentavex.assistant.util.BaiDuPushUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.MessageUser;
import com.zentavex.assistant.view.RecentItem;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * 教师端消息处理Activity
 */
public class MessageActivity extends MyBaseActivity implements MyPushMessageReceiver.EventHandler {

    private final int MESSAGE_LINE = 1;// 消息流
    private final int NEW_MESSAGE = 2;// 新消息
    /**
     * BAIDU_ONBIND and BAIDU_UNBIND are the task ids given to startTask and compared in
     * onTaskInBackground and onTaskComplete.
     */
    private final int BAIDU_ONBIND = 3;// 百度绑定
    private final int BAIDU_UNBIND = 4;// 百度解绑定

    private PullToRefreshListView mListView;
    /**
     * Null until the first onResume calls initData, and each reload replaces it with a fresh
     * RecentDB list; the click handler indexes into it, so it must match what the adapter shows.
     */
    private List<RecentItem> mList;
    private MessageAdapter mAdapter;
    private int mode;// 为1时禁用下拉刷新
    private String myUId;// 当前用户ID

    /**
     * Written by onTaskInBackground and read by onTaskComplete, so it carries the bind result from
     * the background step to the completion step.
     */
    private ReturnData<List<String>> data;// 绑定时返回的消息
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        initTitleBar();
        super.mBarRightSearch.setVisibility(View.GONE);
        super.mBarLeftText.setText(R.string.teacher_message_title);
        // The right-hand title-bar text becomes the clear-all action.
        super.mBarRightSubjectLayout.setVisibility(View.VISIBLE);
        super.mBarRightSubjectText.setText(R.string.teacher_message_del);
        super.mBarRightSubjectText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MessageActivity.this).setTitle("系统提示")
                        .setMessage("请确认所有数据是否清空？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Drops and then re-reads rather than emptying mList directly, so
                                // the adapter shows whatever RecentDB holds after the drop.
                                RecentDB.getInstance(getApplicationContext())
                                        .dropRecent(myUId);
                                mList = RecentDB.getInstance(
                                        getApplicationContext())
                                        .getRecentList(myUId);
                                mAdapter.refresh(mList);
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {

                            // Cancelling does nothing beyond the dialog closing.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
        // Defaults to 1 when the caller passes no "m" extra, so pull-to-refresh stays off unless
        // another value is given.
        mode = getIntent().getIntExtra("m", 1);
        // A uid of 0 gives an empty string, otherwise the uid as text (57 becomes "57"); every
        // RecentDB call here is keyed by this value.
        myUId = BaseApplication.getInstance().getUser_2().getUid() != 0 ? BaseApplication
                .getInstance().getUser_2().getUid() + "" : "";
        initViews();
    }

    private void initViews() {
        mListView = (PullToRefreshListView)findViewById(R.id.message_listview);
        // mList is still null at this point; initData in onResume supplies the first real list
        // through refresh.
        mAdapter = new MessageAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        //设置不使用下拉刷新功能
        if(mode ==1){
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one: position 0 is ignored and position n reads mList
                // index n-1, so a tap at position 3 opens the chat for mList.get(2).
                if (position >= 1) {
                    // Hides the tapped row's unread badge at once, without waiting for a reload.
                    TextView tv_num = (TextView)view
                            .findViewById(R.id.unreadmsg);
                    tv_num.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MessageActivity.this, ChatActivity.class);
                    User user = new User();
                    // getUserId must hold an integer as text, otherwise Integer.valueOf throws
                    // NumberFormatException.
                    user.setUid(Integer
                            .valueOf((mList.get(position - 1).getUserId())));
                    user.setNick(mList.get(position - 1).getName());
                    user.setPhoto(mList.get(position - 1).getHeadImg());
                    user.setPush_user_id(mList.get(position - 1).getPush_user_id());
                    // The whole User goes to ChatActivity as the "user" extra.
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        mList = RecentDB.getInstance(getApplicationContext()).getRecentList(
                myUId);
        mAdapter.refresh(mList);
    }

    @Override
    protected void onResume() {
        // Reloads before registering for push events, so the list is current when callbacks start
        // arriving.
        initData();
        if (!PushManager.isPushEnabled(getApplicationContext())) {
            LogUtil.d("resume bind");
            // When push is off, startWork is called and the bind task waits for the onBind
            // callback.
            PushManager.startWork(getApplicationContext(),
                    0,
                    "YOUR_BAIDU_PUSH_API_KEY");
        } else {
            // The bind task runs on every later resume (on the first, onBind starts it), and its
            // result may carry messages to save.
            startTask(BAIDU_ONBIND);
        }
        // ehList is a static list shared with the receiver; adding here and removing in onPause
        // keeps this activity registered only while it is in the foreground.
        MyPushMessageReceiver.ehList.add(this);
        LogUtil.d("添加监听message" + MyPushMessageReceiver.ehList.size());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyPushMessageReceiver.ehList.remove(this);
        LogUtil.d("删除监听message" + MyPushMessageReceiver.ehList.size());
        super.onPause();
    }

    @Override
    public Status onTaskInBackground(int id, Bundle bundle) {
        // Both branches call onBindUidToPushUserId with the current uid; unbinding passes the
        // literal "unbind" in place of a push user id.
        if (id == BAIDU_ONBIND) {
            User myuser = BaseApplication.getInstance().getUser_2();
            // With no push user id the bind is skipped and the call falls through to super, so
            // data keeps whatever it held before.
            if (myuser.getPush_user_id() != null) {
                data = BaiduPushManager.getInstance().onBindUidToPushUserId(
                        BaseApplication.getInstance().getUser_2().getUid(),
                        myuser.getPush_user_id());
                return new Status(data);
            }
        } else if (id == BAIDU_UNBIND) {
            // 解绑
            data = BaiduPushManager.getInstance().onBindUidToPushUserId(
                    BaseApplication.getInstance().getUser_2().getUid(),
                    "unbind");
            return new Status(data);
        }
        return super.onTaskInBackground(id, bundle);
    }

    @Override
    public int onTaskComplete(int id, Status status) {
        // Only a bind that completed with code 0 is processed; the local list below shadows the
        // field of the same name.
        if (id == BAIDU_ONBIND && status.code == 0) {
            List<String> data = null;
            if (this.data != null) {
                data = this.data.getData();
            }
            if (data != null && data.size() > 0) {
                for (String s : data) {
                    // Each returned string is saved and the list is re-read after every save, so n
                    // messages cause n RecentDB reads and n adapter refreshes.
                    BaiDuPushUtil.saveMessage(s, 1);
                    mList = RecentDB.getInstance(getApplicationContext())
                            .getRecentList(myUId);
                    mAdapter.refresh(mList);
                }
            }

        }
        return super.onTaskComplete(id, status);
    }

    @Override
    public void onBind(String method, int errorCode, String content) {
        // Starts the bind task whatever errorCode reports; method and content are not read.
        startTask(BAIDU_ONBIND);
    }

    @Override
    public void onNotify(String title, String content) {

    }

    @Override
    public void onMessage(String message) {
        msg = message;
        // Empty messages are dropped; message must not be null, because equals is called on it.
        if (!msg.equals("")) {
            BaiDuPushUtil.saveMessage(msg, 1);
            mList = RecentDB.getInstance(getApplicationContext()).getRecentList(
                    myUId);
            mAdapter.refresh(mList);
        }
    }

    @Override
    public void onNetChange(boolean isNetConnected) {

    }

    @Override
    public void onNewFriend(MessageUser messageUser) {

    }

}
