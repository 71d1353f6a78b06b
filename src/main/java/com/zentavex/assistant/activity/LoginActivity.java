/*
 * Signs a user in. onClick validates the trimmed username and password, then starts TASK_LOGIN
 * through the base activity's task callbacks: onTaskStart, then onTaskInBackground, then
 * onTaskComplete. The background step calls LoginManager.login and keeps the result in mData. On
 * status 0, completion saves the user to the local database and the application, starts location,
 * and for user type 4 chains TASK_GET_TEACHER so the activity finishes only after the teacher info
 * is stored. Status 1 shows the server's message; any other status shows a generic failure.
 */
package com.zentavex.assistant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.abel.util.MD5;
import com.abel.util.RegexUtil;
import com.abel.widget.ILoadingDialog;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.db.UserDBManager;
import com.zentavex.assistant.location.MapLocationManage;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.manage.TeacherManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.UserUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

/**
 * 应用登录
 *
 */
public class LoginActivity extends MyBaseActivity implements OnClickListener {
    /**
     * Task ids passed to startTask and matched in the task callbacks.
     */
    private static final int TASK_LOGIN = 1;
    private static final int TASK_GET_TEACHER = 2;
    private EditText mUserNameEt, mPasswordEt;

    /**
     * Filled by TASK_LOGIN and read by the completion step, saveLogin and TASK_GET_TEACHER.
     */
    private ReturnData<User> mData;
    private TextView mSubmitTv, mGoReg;
    private TextView mFindPassword;
    private Dialog mDialog;

    /**
     * Read from the "userLogout" extra, defaulting to 0. A value of 1 sends the user home after a
     * successful login.
     */
    private int userLogout;

    private Teacher mTeacher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLogout = getIntent().getIntExtra("userLogout", 0);
        setContentView(R.layout.login_layout);
        initTitleBar(R.string.login_string);
        initViews();
    }

    private void initViews() {
        mSubmitTv = (TextView) findViewById(R.id.login_submit);
        mUserNameEt = (EditText) findViewById(R.id.login_username);
        mPasswordEt = (EditText) findViewById(R.id.login_passwd);
        mGoReg = (TextView) findViewById(R.id.login_reg);
        mFindPassword = (TextView) findViewById(R.id.login_forget_password);

        mSubmitTv.setOnClickListener(this);
        mUserNameEt.setOnClickListener(this);
        mPasswordEt.setOnClickListener(this);
        mGoReg.setOnClickListener(this);
        mFindPassword.setOnClickListener(this);

        // The dialog cannot be cancelled, so the user waits for the login result. The submit
        // button is disabled in onTaskStart and re-enabled on completion.
        mDialog = new ILoadingDialog.Builder(this)
                .setMessage(R.string.login_loading).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmitTv) {
            String username = mUserNameEt.getText().toString().trim();
            String passwd = mPasswordEt.getText().toString().trim();
            // The username is checked first, so only one error toast appears per tap.
            if (!UserUtil.checkUsername(username)) {
                showToast(getString(R.string.username_error));
            } else if (!RegexUtil.checkPasswd(passwd)) {
                showToast(getString(R.string.passwd_error));
            } else {
                startTask(TASK_LOGIN);
            }
        } else if (v == mGoReg) {
            Intent intent = new Intent(this, SignInActivity.class);
            startActivity(intent);
        } else if (v == mFindPassword) {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public int onTaskStart(int taskId, Bundle msg) {
        // Only the login task shows the dialog; the teacher fetch runs without it.
        if (taskId == TASK_LOGIN) {
            mSubmitTv.setEnabled(false);
            mDialog.show();
        }
        return super.onTaskStart(taskId, msg);
    }

    @Override
    public Status onTaskInBackground(int taskId, Bundle msg) {
        switch (taskId) {
            case TASK_LOGIN:
                LoginManager manager = LoginManager.getInstance();
                // Fields are read and trimmed the same way as during validation.
                String passwd = mPasswordEt.getText().toString().trim();
                mData = manager.login(mUserNameEt.getText().toString().trim(), passwd);
                break;
            case TASK_GET_TEACHER:
                // Relies on mData from a successful login. This task is only started after status
                // 0 for user type 4.
                mTeacher = (Teacher) TeacherManager.getInstance().getTeacherInfo(mData.getData()).getData();
                break;
            default:
                break;
        }
        return super.onTaskInBackground(taskId, msg);
    }

    @Override
    public int onTaskComplete(int taskId, Status err) {
        switch (taskId) {
            case TASK_LOGIN:
                mDialog.dismiss();
                mSubmitTv.setEnabled(true);
                // Status 0 means success, 1 carries a server message, and anything else is a
                // generic failure.
                if (mData.status == 0) { // 登录成功
                    saveLogin();
                    if (userLogout == 1) { // 退出后登录成功
                        // The home navigation does not stop the rest of the success path, which
                        // still runs.
                        MyUtil.gotoHomeActivity(this);
                    }
                    showToast(getString(R.string.login_succ));
                    MapLocationManage locationManage = new MapLocationManage(this);
                    locationManage.startLocation();
                    User user = mData.getData();
                    if (user.getUserType() == 4) {
                        // Returning here skips the finish below, so the activity closes in the
                        // TASK_GET_TEACHER branch once the teacher is stored.
                        startTask(TASK_GET_TEACHER);
                        return super.onTaskComplete(taskId, err);
                    }
                    finish();
                } else if (mData.status == 1) {
                    showToast(mData.msg);
                } else {
                    showToast(getString(R.string.login_fail));
                }
                break;
            case TASK_GET_TEACHER:
                // Stores the fetched teacher on the application before closing.
                mApp.setTeacher(mTeacher);
                finish();
                break;
            default:
                break;
        }
        return super.onTaskComplete(taskId, err);
    }

    /**
     * 保存登录
     */
    private void saveLogin() {
        // The user object from the login result is changed in place and then persisted.
        User user = mData.getData();
        LogUtil.d(user.toString());
        // 记录密码，保存登录信息
        user.setPassword(MD5.getMD5Code2(mPasswordEt.getText().toString().trim()));
        // Marks the stored record as the logged-in user.
        user.setIsLogined(1);
        UserDBManager db = UserDBManager.getUserDBManager(this);
        db.insertUser(user);
        // Makes the same user object available application-wide after it is written to the
        // database.
        BaseApplication.getInstance().setUser(user);
    }
}
