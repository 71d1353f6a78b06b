/*
 * Looks up the account behind an entered login name and, on success, opens SetPasswordActivity
 * with that account's phone, uid and username. A tap on submit checks the name with
 * UserUtil.checkUsername and then starts the task, so the loading dialog shows and submit is
 * disabled. The background step calls FindPwdManager and turns the reply into a string code in
 * resCode, keeping the reply in data. The completion step reads both fields to pick a toast or the
 * next screen, and then re-enables submit.
 */
package com.zentavex.assistant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.abel.widget.ILoadingDialog;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.manage.FindPwdManager;
import com.zentavex.assistant.util.UserUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

public class FindPasswordActivity extends MyBaseActivity {

	private static final int TASK_FIND_PASSWORD = 1;
	private EditText mUsernameEt;
	private TextView mSubmitTv;

	/**
	 * Outcome code shared between the background and completion steps: "0" is success, "-1" is an
	 * exception and "-3" is a failed reply with no message; any other value is the server status
	 * as text.
	 */
	private String resCode="1";
	private String mUserName;
	private ReturnData<User> data;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_layout);
		initTitleBar(R.string.find_password_string);
		initViews();
	}

	private void initViews() {
		mUsernameEt = (EditText)findViewById(R.id.findpassword_username);
		mSubmitTv = (TextView)findViewById(R.id.findpassword_submit);
		mSubmitTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is trimmed before validation, and the same trimmed value is sent to the
				// server and passed on as the "username" extra.
				mUserName=mUsernameEt.getText().toString().trim();
				if(!UserUtil.checkUsername(mUserName)){
					showToast(getString(R.string.username_error));
				}else{
					startTask(TASK_FIND_PASSWORD);	
				}
				
			}
		});
		mDialog = new ILoadingDialog.Builder(this).setMessage(R.string.find_password_loading).create();
	}
	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		mDialog.show();
		mSubmitTv.setEnabled(false);
		return super.onTaskStart(taskId, bundle);
	}
	
	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		if(taskId==TASK_FIND_PASSWORD){
			try {
				FindPwdManager mFindPwdManager = FindPwdManager.getInstance();
				data = mFindPwdManager.getPhoneByLoginName(mUserName);
				// A reply is taken as is when its status is 0 or it carries a message; for example
				// status 2 with message "x" gives resCode "2", while status 2 with an empty
				// message gives "-3". A null msg makes equals throw, and the catch then sets "-1".
				if(data.status==0||!data.msg.equals("")){
					resCode=""+data.status;
				}else{
					resCode="-3";
					return new Status();
				}
			} catch (Exception e) {
				resCode="-1";
				e.printStackTrace();
			}
			
		}
		return super.onTaskInBackground(taskId, bundle);
	}
	
	@Override
	public int onTaskComplete(int taskId, Status result) {
		mDialog.dismiss();
		// Codes "1" and "2" show the server's own message, and any code not listed, such as "-3",
		// gets the generic find_password_err3 text.
		if(resCode.equals("0")){
			showToast(getString(R.string.find_password_success));
			Intent intent= new Intent(this,SetPasswordActivity.class);
			// The data payload is only read on code "0", where the reply was kept with status 0.
			intent.putExtra("phone", data.getData().getMobile());
			intent.putExtra("uid", data.getData().getUid());
			intent.putExtra("username", mUserName);
			startActivity(intent);
		}else if(resCode.equals("-1")){
			showToast(getString(R.string.login_fail));
		}else if(resCode.equals("-2")){
			showToast(getString(R.string.find_password_err2));
		}else if(resCode.equals("1")||resCode.equals("2")){
			showToast(data.msg);
		}else{
			showToast(getString(R.string.find_password_err3));
		}
		// Submit is enabled again on every outcome, so the user can retry after a failure.
		mSubmitTv.setEnabled(true);
		return super.onTaskComplete(taskId, result);
	}

}
