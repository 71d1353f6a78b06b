/*
 * Hosts four tabs in a FragmentTabHost that creates each fragment in R.id.main_new_content when
 * its tab is shown. The order of the addTab calls fixes which index each tab has, so changing it
 * changes what a caller's "index" extra opens.
 */
package com.zentavex.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.zentavex.assistant.fragment.CircleFragment;
import com.zentavex.assistant.fragment.HomeNewFragment;
import com.zentavex.assistant.fragment.QueryQuestionFragment;
import com.zentavex.assistant.fragment.TeacherCircleFragment;
import com.zentavex.iaskujuniorphysical.R;

/**
 * Home screen: tabs for home, question bank, teachers and the circle. The "index" extra selects
 * the tab to open (the teacher centre's unanswered count opens the circle, tab 3).
 */
public class MainNewActivity extends MyBaseActivity {
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_new_layout);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab, because it binds the host to the support fragment
		// manager and the content container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.main_new_content);
		mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(getString(R.string.screens_tab_home)), HomeNewFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("query").setIndicator(getString(R.string.query_question)), QueryQuestionFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("teacher").setIndicator(getString(R.string.teacher_circle)), TeacherCircleFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("circle").setIndicator(getString(R.string.circle_title)), CircleFragment.class, null);
		// Without the extra, the home tab (index 0) opens.
		mTabHost.setCurrentTab(getIntent().getIntExtra("index", 0));
	}

	/**
	 * Lets code holding this activity read or switch the current tab.
	 */
	public FragmentTabHost getTabHost() {
		return mTabHost;
	}
}
