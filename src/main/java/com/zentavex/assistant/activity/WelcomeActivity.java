package com.zentavex.assistant.activity;

import android.os.Bundle;
import android.view.View;

import com.zentavex.assistant.db.GlobalSharedPreferences;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.iaskujuniorphysical.R;

/**
 * First-run welcome. Starting the app from here clears "first_login", so later starts skip this
 * screen, and enters the home screen as a guest, as StartActivity does when no user is saved.
 */
public class WelcomeActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		findViewById(R.id.welcome_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag at once, before the home screen starts.
				new GlobalSharedPreferences(WelcomeActivity.this).edit().putBoolean("first_login", false).commit();
				MyUtil.saveTouristLogin(WelcomeActivity.this);
				MyUtil.gotoHomeActivity(WelcomeActivity.this);
				// Finished so Back does not return to the welcome screen.
				finish();
			}
		});
	}
}
