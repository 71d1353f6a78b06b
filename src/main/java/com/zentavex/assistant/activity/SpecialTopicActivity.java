/*
 * Shows a two-page pager of video and paper fragments, with a radio-button tab strip kept in step
 * with the pages and a subject picker popup anchored under the title bar. onCreate runs a fixed
 * order: subjects are loaded, views are found, fragments are attached, the tab listener is set,
 * the popup is built, and then the first tab is checked and the title label filled. Picking a
 * subject in the popup calls changeSubject, relabels the bar and refreshes only the fragment on
 * the current page. Tab index and page index are treated as the same number, so the radio group's
 * children must stay in fragment order.
 */
package com.zentavex.assistant.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.abel.util.UIUtil;
import com.zentavex.assistant.adapter.CircleFragmentPagerAdapter;
import com.zentavex.assistant.fragment.PapersFragment;
import com.zentavex.assistant.fragment.SubjectPopupAdapter;
import com.zentavex.assistant.fragment.VideosFragment;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.Subject;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */
public class SpecialTopicActivity extends MyBaseActivity {

	private ViewPager mViewPager;
	private RadioGroup mTabRg;
	private RadioButton mVideosRb,mPapersRb;

	private List<Fragment> fragments;

	private PopupWindow mSubjectPop;
	private SubjectPopupAdapter mPopupAdapter;
	private List<Subject> mSubjects;

	/**
	 * Builds the popup around a grid of mSubjects, so it needs initData to have run first. Outside
	 * touch plus a transparent background drawable lets a tap outside close the popup, and being
	 * focusable lets it take key input such as back.
	 */
	private void initPopup() {
		GridView gridSubject = (GridView) getLayoutInflater().inflate(R.layout.popup_gridview, null);
		mSubjectPop = new PopupWindow(gridSubject);
		mSubjectPop.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mSubjectPop.setOutsideTouchable(true);
		mSubjectPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mSubjectPop.setFocusable(true);

		mPopupAdapter = new SubjectPopupAdapter(getApplicationContext(), mSubjects, mSubject);
		gridSubject.setAdapter(mPopupAdapter);

		mBarRightSubjectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(mSubjectPop, mBarRightSubjectText);
			}
		});

		gridSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d("onItemClick position=" + position);
				// position indexes mSubjects directly, the same list the grid adapter was built
				// from.
				changeSubject(mSubjects.get(position));
				// Reads mSubject after changeSubject, so the label shows whatever subject that
				// call leaves current.
				mBarRightSubjectText.setText(mSubject.getName());
				mSubjectPop.dismiss();

				// Only the visible page's fragment is refreshed here; the other page keeps its
				// data until it refreshes itself.
				Fragment fragment = fragments.get(mViewPager.getCurrentItem());
				if(fragment instanceof VideosFragment){
					((VideosFragment)fragment).refresh();
				}else if(fragment instanceof PapersFragment){
					((PapersFragment)fragment).refresh();
				}
				// Moves the grid's highlight to the new subject and redraws the grid.
				mPopupAdapter.setSelected(mSubject);
				mPopupAdapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Toggles, so a second tap on the anchor closes an open popup instead of showing it again.
	 */
	private void showPopup(PopupWindow popupWindow, View view) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(view);
		}
	}

	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.special_topic_layout);
		initTitleBar(R.string.special);
		initData();
		initViews();
		initFragment();
		addListener();
		initPopup();
		fillData();

	}

	private void initData() {
		mSubjects = mApp.getSubjects(mGrade);
	}

	private void initViews() {
		mTabRg = UIUtil.find(this, R.id.tab_group);
		mVideosRb = UIUtil.find(this,R.id.tab_videos);
		mPapersRb = UIUtil.find(this,R.id.tab_papers);
		mViewPager = UIUtil.find(this, R.id.special_viewpager);
		mBarRightSubjectLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The fragment list is created only once; index 0 is videos and index 1 is papers, matching
	 * the tab order.
	 */
	private void initFragment() {
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			fragments.add(new VideosFragment());
			fragments.add(new PapersFragment());
		}
		CircleFragmentPagerAdapter mAdapetr = new CircleFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mAdapetr.notifyDataSetChanged();
	}

	private void addListener() {

		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to its child index; for example, checking the second
				// child moves the pager to page 1 with a smooth scroll.
				for (int i = 0; i < mTabRg.getChildCount(); i++) {
					if (mTabRg.getChildAt(i).getId() == checkedId) {
						mViewPager.setCurrentItem(i, true);
					}
				}
			}
		});

	}

	private void fillData() {
		// Checking the first tab fires the listener set in addListener, so this must run after it;
		// it selects page 0.
		mVideosRb.setChecked(true);
		mBarRightSubjectText.setText(mSubject.getName());
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			((RadioButton) mTabRg.getChildAt(position)).setChecked(true);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}



}
