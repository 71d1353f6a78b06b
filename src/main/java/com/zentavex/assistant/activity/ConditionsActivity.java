/*
 * Static screen that only sets conditions_layout and the title bar; it has no state or logic.
 */
package com.zentavex.assistant.activity;

import android.os.Bundle;

import com.zentavex.iaskujuniorphysical.R;

public class ConditionsActivity extends MyBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conditions_layout);
		initTitleBar(R.string.conditions_bar);
	}
}
