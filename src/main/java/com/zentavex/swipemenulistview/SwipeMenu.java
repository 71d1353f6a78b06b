package com.zentavex.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown behind one row of a {@link SwipeMenuListView}, with the padding around them.
 */
public class SwipeMenu {
	final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	final int[] mPadding = new int[4];

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		mPadding[0] = left;
		mPadding[1] = top;
		mPadding[2] = right;
		mPadding[3] = bottom;
	}
}
