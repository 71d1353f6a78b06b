package com.zentavex.assistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of fragments. The shown page gets its visible hint once the pages are
 * attached (the pages' setUserVisibleHint may use getActivity()).
 */
public class CircleFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;
	private int mPrimaryPosition;
	private Object mPrimary;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Only recorded here. The visible hint is given in finishUpdate, after the pages are
		// attached.
		mPrimaryPosition = position;
		mPrimary = object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// Runs after super.finishUpdate has committed the page transaction, so the primary
		// fragment is attached when its hint changes.
		super.setPrimaryItem(container, mPrimaryPosition, mPrimary);
	}

	public CircleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Pages are known by position, so the list must keep its order and size once the adapter
		// is in use.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
