/*
 * Lets the user type a verification message and send a friend request to the user whose id arrives
 * in the "userId" extra. Pressing submit starts TASK_ADD_FRIEND, and the base task machinery calls
 * the three callbacks in turn. The start callback shows a blocking dialog. The background callback
 * sends the trimmed message through FriendManager.addFriend. The complete callback dismisses the
 * dialog and shows the outcome.
 */
package com.zentavex.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.abel.widget.ILoadingDialog;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

/**
 * @Description 圈子好友加好友验证信息页面
 */
public class CircleFriendAddMsgActivity extends CircleBaseActivity {
    /**
     * Task id that each task callback switches on to recognise the friend request.
     */
    private static final int TASK_ADD_FRIEND = 1;

    private EditText mMessageEt;
    private ImageView mClearIv;
    private TextView mSubmitTv;
    /**
     * Target user id from the "userId" extra, or 0 when the extra is absent.
     */
    private int uid;
    private ILoadingDialog mLoadingDialog;


    /**
     * The dialog cannot be cancelled by back or an outside touch, so it stays up until
     * onTaskComplete dismisses it.
     */
    private void initLoadingDialog() {
        mLoadingDialog = new ILoadingDialog.Builder(this)
                .setMessage(R.string.friends_add_now)
                .create();
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        mMessageEt = (EditText) super.findViewById(R.id.friend_add_msg_et);
        mClearIv = (ImageView) super.findViewById(R.id.friend_add_msg_iv);
        mSubmitTv = (TextView) super.findViewById(R.id.friend_add_msg_submit_tv);
        uid = getIntent().getIntExtra("userId",0);
        initLoadingDialog();
    }

    private void addListener() {
        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMessageEt.setText("");
            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTask(TASK_ADD_FRIEND);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_friend_add_msg_layout);
        initTitleBar(R.string.friends_add_msg_validate);
        initViews();
        addListener();
    }

    /**
     * Fixed status and type arguments sent with every addFriend call.
     */
    private static final int ADD_FRIEND_STATUS = 0;
    private static final int ADD_FRIEND_TYPE = 1;

    @Override
    public int onTaskStart(int taskId, Bundle args) {
        switch (taskId) {
            case TASK_ADD_FRIEND:
                mLoadingDialog.show();
                break;
        }
        return super.onTaskStart(taskId, args);
    }

    @Override
    public ReturnData<?> onTaskInBackground(int taskId, Bundle args) {
        ReturnData<?> returnData;
        FriendManager friendManager = FriendManager.getInstance();
        switch (taskId) {
            case TASK_ADD_FRIEND:
                // The message is trimmed, so a whitespace-only entry is sent as an empty string.
                String message = mMessageEt.getText().toString().trim();
                returnData = friendManager.addFriend(uid, ADD_FRIEND_TYPE, ADD_FRIEND_STATUS, message);
                break;
            default:
                returnData = super.onTaskInBackground(taskId, args);
                break;
        }
        return returnData;
    }

    @Override
    public int onTaskComplete(int taskId, ReturnData<?> result) {
        switch (taskId) {
            case TASK_ADD_FRIEND:
                mLoadingDialog.dismiss();
                addFriend(result);
                break;
        }
        return super.onTaskComplete(taskId, result);
    }

    /**
     * Success requires status 0 and data equal to the Integer 1; the user then sees a toast and
     * the screen closes. Status 0 with null or any other data does nothing further. A non-zero
     * status shows the returned msg, and the screen stays open so the user can retry.
     */
    private void addFriend(ReturnData<?> result) {
       if (result.status == 0) {
            if (result.getData() != null && (Integer) result.getData() == 1) {
                ZentavexUtil.showText(this, getString(R.string.friend_add_success));
                finish();
            }
        } else {
            ZentavexUtil.showText(this,result.msg);
        }
    }
}
