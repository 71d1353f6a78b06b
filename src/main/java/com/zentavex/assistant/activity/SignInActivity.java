/*
 * Registers a new account and then logs straight into it. Submit checks the username, the password
 * format and the matching confirmation, and shows all failures in one toast, one per line.
 * TASK_SIGN_IN sends the credentials with the app version name. Only when it succeeds does
 * TASK_LOGIN start, and that login's user is kept in mUser. A successful login stores the user
 * locally and in the application with an MD5 password, opens the home screen and closes this one.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.abel.util.MD5;
import com.abel.util.RegexUtil;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.db.UserDBManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.UserUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

public class SignInActivity extends MyBaseActivity {

	private static final int TASK_SIGN_IN = 1, TASK_LOGIN = 2;
	private EditText mUsernameEt, mPasswdEt, mPasswdAgainEt;
	private TextView mSubmitTv, mConditionsTv;
	private String mUsername, mPasswdAgain, mPasswd;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_layout);
		initTitleBar(R.string.sign_in_string);
		initviews();
	}

	private void initviews() {
		mUsernameEt = (EditText) findViewById(R.id.signin_username);
		mPasswdEt = (EditText) findViewById(R.id.signin_passwd);
		mPasswdAgainEt = (EditText) findViewById(R.id.signin_passwdagain);
		mSubmitTv = (TextView) findViewById(R.id.signin_submit);
		mConditionsTv = (TextView) findViewById(R.id.signin_conditions);
		mSubmitTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mUsername = mUsernameEt.getText().toString().trim();
				mPasswd = mPasswdEt.getText().toString().trim();
				mPasswdAgain = mPasswdAgainEt.getText().toString();
				// Errors are collected, not returned at the first one: a bad username plus
				// mismatched passwords show two lines in one toast.
				String errorInfo = "";
				if (!UserUtil.checkUsername(mUsername)) {
					errorInfo = getString(R.string.username_error);
				}
				if (!RegexUtil.checkPasswd(mPasswd)) {
					if (!errorInfo.equals("")) {
						errorInfo = errorInfo + "\n";
					}
					errorInfo = errorInfo + getString(R.string.passwd_error);
				}
				// The confirmation is compared as typed, without trimming, against the trimmed
				// password.
				if (!mPasswd.equals(mPasswdAgain)) {
					if (!errorInfo.equals("")) {
						errorInfo = errorInfo + "\n";
					}
					errorInfo = errorInfo + getString(R.string.passwd_error_again);
				}
				if (!"".equals(errorInfo)) {
					showToast(errorInfo);
				} else {
					startTask(TASK_SIGN_IN);
				}
			}
		});

		mConditionsTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignInActivity.this,ConditionsActivity.class);
				startActivity(intent);

			}
		});
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		if (taskId == TASK_SIGN_IN) {
			mSubmitTv.setEnabled(false);
		}
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		Status status;
		if (taskId == TASK_SIGN_IN) {
			LoginManager lm = LoginManager.getInstance();
			// Stays empty if the package lookup fails, and becomes the literal "null" when the
			// package has no version name.
			String version = "";
			PackageManager pm = getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					if (pi.versionName == null) {
						version = "null";
					} else {
						version = pi.versionName;
					}
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			ReturnData<String> rd = lm.sigin(mUsername, mPasswd, version);
			status = new Status(rd);
		} else if (taskId == TASK_LOGIN) {
			LoginManager lm = LoginManager.getInstance();
			ReturnData<User> rd = lm.login(mUsername, mPasswd);
			// Kept here for saveLogin, which runs only after this login reports code 0.
			mUser = rd.getData();
			status = new Status(rd);
		} else {
			status = new Status();
		}

		return status;
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		if (taskId == TASK_SIGN_IN) {
			if (status.code != 0) {
				showToast(status.msg);
			} else {
				startTask(TASK_LOGIN);
			}
			// Re-enabled once registration finishes, even while the follow-up login is still
			// running.
			mSubmitTv.setEnabled(true);
		} else if (taskId == TASK_LOGIN) {
			if (status.code != 0) {
				showToast(status.msg);
			} else {
				saveLogin();
				MyUtil.gotoHomeActivity(this);
				showToast(getString(R.string.sign_in_succ));
				finish();
			}
		}
		return super.onTaskComplete(taskId, status);
	}

	private void saveLogin() {
		mUser.setIsLogined(1);
		// The stored password is the MD5 of the trimmed password that was used to register.
		mUser.setPassword(MD5.getMD5Code2(mPasswd));
		UserDBManager udm = UserDBManager.getUserDBManager(this);
		udm.insertUser(mUser);
		BaseApplication.getInstance().setUser(mUser);
	}
}
