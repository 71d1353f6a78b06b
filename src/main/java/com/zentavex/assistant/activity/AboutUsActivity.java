/*
 * Shows a static about-us screen: inflates its layout and sets the shared title bar's centre text
 * from a string resource.
 */
package com.zentavex.assistant.activity;

import android.os.Bundle;

import com.zentavex.iaskujuniorphysical.R;

public class AboutUsActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_us_new_layout);
		initTitleBar(R.string.about_us);
	}
	
}
