/*
 * Entry screen offering sign-in or login. On create it shows a hint toast unless the "userLogout"
 * extra is nonzero, and it records a tourist login through MyUtil.saveTouristLogin. Either button
 * opens its screen and then finishes this one.
 */
package com.zentavex.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zentavex.assistant.util.MyUtil;
import com.zentavex.iaskujuniorphysical.R;

/**
 * 进入页面
 *
 */
public class EnterActivity extends MyBaseActivity implements View.OnClickListener {

	private ImageView mSignInIV;

	private ImageView mLoginIV;
	
	/**
	 * Value of the "userLogout" extra, 0 when absent; it controls the hint and is passed on to the
	 * login screen.
	 */
	private int logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_layout);
		initViews();
		logout=this.getIntent().getIntExtra("userLogout", 0);
		if(logout==0){
			showToast(getString(R.string.enter_hint));
		}
		MyUtil.saveTouristLogin(this);
	}

	private void initViews() {
		mSignInIV = (ImageView) findViewById(R.id.enter_signin);
		mLoginIV = (ImageView) findViewById(R.id.enter_login);
		
		mSignInIV.setOnClickListener(this);
		mLoginIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSignInIV) {
			MyUtil.gotoSignInActivity(this);
		} else if (v == mLoginIV) {
			MyUtil.gotoLoginActivity(this,logout);
		}
		// Runs for every click, so this screen is closed after either choice.
		finish();
	}

}
