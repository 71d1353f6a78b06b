/*
 * Resets a password after a text-message check and then signs the user in. The phone, uid and
 * username come from the Intent. Opening the screen sends a code, and a successful send stores the
 * reply message in authcode and locks the resend button for 60 seconds. Submitting runs a chain of
 * tasks: check the typed code, then reset the password by UID, then log in. Each task is started
 * only when the one before it succeeds. The user and the MD5 of the new password are then saved
 * locally and the home screen opens.
 */
package com.zentavex.assistant.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.zentavex.assistant.manage.FindPwdManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.manage.SMSManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

public class SetPasswordActivity extends MyBaseActivity {

	private EditText mMobileEt, mRandCodeEt, mNewPwdEt;
	private String phone, mPhone, username, authcode, mRandCode;
	private TextView mSubmitTv, mAgainSendTv;
	private String mNewPwd;
	private String randCode;
	private int UID;
	/**
	 * Used only by the code-check step; it holds the server's code message from the last
	 * successful send.
	 */
	private String resCode = "1";
	private static final int TASK_SET_NEWPWD = 1;
	private static final int TASK_LOGIN = 2;
	private static final int TASK_SENS_SMS = 3;
	private static final int TASK_IS_AUTHCODE = 4;
	private static final int millisInFuture = 60000;
	private ReturnData<User> mData;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password_layout);
		phone = getIntent().getStringExtra("phone");
		UID = getIntent().getIntExtra("uid", 0);
		username = getIntent().getStringExtra("username");
		initTitleBar(R.string.set_password_string);
		initViews();
		// Sends the first code right away, so authcode is filled before the user can submit.
		startTask(TASK_SENS_SMS);
	}

	private void initViews() {
		mMobileEt = (EditText) findViewById(R.id.setpassword_mobile);
		mRandCodeEt = (EditText) findViewById(R.id.setpassword_randcode);
		mNewPwdEt = (EditText) findViewById(R.id.setpassword_newpwd);
		mSubmitTv = (TextView) findViewById(R.id.setpassword_submit);
		mAgainSendTv = (TextView) findViewById(R.id.setpassword_again);
		// Masks the middle digits: "12345678901" becomes "123****8901", keeping the first 3 digits
		// and everything from index 7 on.
		String head = phone.substring(0, 3);
		String tail = phone.substring(7);
		mPhone = head + "****" + tail;
		mMobileEt.setText(mPhone);
		mAgainSendTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startTask(TASK_SENS_SMS);
			}
		});
		mSubmitTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mRandCode = mRandCodeEt.getText().toString().trim();
				mNewPwd = mNewPwdEt.getText().toString().trim();
				// Only the password format is checked on the device; the code is checked by the
				// server in TASK_IS_AUTHCODE.
				if (!RegexUtil.checkPasswd(mNewPwd)) {
					showToast(getString(R.string.passwd_error));
				} else {
					startTask(TASK_IS_AUTHCODE);
				}
			}
		});
		mDialog = new ILoadingDialog.Builder(this).setMessage(R.string.set_password_loading).create();
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		// The dialog covers the code check and the reset. After a successful check it stays up
		// into the reset, which dismisses it when done. The login step runs without it.
		if (taskId == TASK_SET_NEWPWD || taskId == TASK_IS_AUTHCODE) {
			mDialog.show();
		}
		// Submit is disabled at every task start and enabled again at every completion, so it
		// cannot fire twice while a chain is running.
		mSubmitTv.setEnabled(false);
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		Status status;
		ReturnData<String> rd;
		if (taskId == TASK_SET_NEWPWD) {
			FindPwdManager fdm = FindPwdManager.getInstance();
			rd = fdm.resetNewPwdByUID(UID, mNewPwd);
			status = new Status(rd);
		} else if (taskId == TASK_LOGIN) {
			LoginManager lm = LoginManager.getInstance();
			mData = lm.login(username, mNewPwd);
			status = new Status(mData);
		} else if (taskId == TASK_SENS_SMS) {
			rd = SMSManager.getInstance().send_Sms_RandCode(phone);
			status = new Status(rd);
		} else if (taskId == TASK_IS_AUTHCODE) {
			rd = SMSManager.getInstance().is_authcode(phone, mRandCode, authcode);
			status = new Status(rd);
		} else {
			status = new Status();
		}

		return status;
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		mSubmitTv.setEnabled(true);
		if (taskId == TASK_SET_NEWPWD) {
			mDialog.dismiss();
			if (status.code != 0) {
				showToast(status.msg);
			} else {
				// Even when the code is 0, an empty message is treated as a failed reset and login
				// is not tried.
				if (status.msg.equals("")) {
					showToast(getString(R.string.find_password_err3));
				} else {
					startTask(TASK_LOGIN);
				}
			}

		} else if (taskId == TASK_LOGIN) {

			if (status.code != 0) {
				showToast(status.msg);
			} else {
				saveLogin();

				MyUtil.gotoHomeActivity(this);
				showToast(getString(R.string.login_succ));
				finish();
			}
		} else if (taskId == TASK_SENS_SMS) {
			if (status.code > 0) {
				showToast(getString(R.string.set_password_err2));
			} else {
				// The reply message is kept as the reference value that is sent back with the
				// typed code when checking it.
				authcode = status.msg;
				showToast(getString(R.string.find_password_success));
				mAgainSendTv.setEnabled(false);
				mc = new MyCount(millisInFuture, 1000);
				mc.start();
			}
		} else if (taskId == TASK_IS_AUTHCODE) {
			// A code greater than 0 fails the check and shows the server's message; otherwise the
			// reset starts with the new password already read at submit time.
			if (status.code > 0) {
				mDialog.dismiss();
				showToast(status.msg);
			} else {
				startTask(TASK_SET_NEWPWD);
			}
		}
		return super.onTaskComplete(taskId, status);
	}

	/**
	 * 保存 数据库
	 */
	private void saveLogin() {
		User user = mData.getData();
		// Only the MD5 of the new password is stored with the user, who is marked logged in and
		// also set as the application's current user.
		user.setPassword(MD5.getMD5Code2(mNewPwd));
		user.setIsLogined(1);
		UserDBManager udm = UserDBManager.getUserDBManager(this);
		udm.insertUser(user);
		BaseApplication.getInstance().setUser(user);
	}

	private MyCount mc;

	/* 计时器显示剩余时间 */
	class MyCount extends CountDownTimer {

		/**
		 * The constructor only greys the button; start() must be called for ticks to begin, and
		 * onFinish restores the colours and enables it again.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			mAgainSendTv.setTextColor(getResources().getColor(com.abel.androidlib.R.color.gray));
			mAgainSendTv.setBackgroundResource(R.drawable.findpassword_shape);
		}

		@Override
		public void onFinish() {
			mAgainSendTv.setBackgroundResource(R.drawable.findpassword_shape2);
			mAgainSendTv.setTextColor(getResources().getColor(com.abel.androidlib.R.color.black));
			mAgainSendTv.setText(getString(R.string.set_password_again));
			mAgainSendTv.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left: 42500 ms left shows 42 followed by the suffix string.
			mAgainSendTv.setText(millisUntilFinished / 1000 + getString(R.string.set_password_again2));// 设置倒计时时间
		}
	}
}
