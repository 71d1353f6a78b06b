package com.zentavex.swipemenulistview;

import android.content.Context;

/**
 * One button of a swipe menu: background (color or drawable resource), icon and width in px.
 */
public class SwipeMenuItem {
	int mBackground;
	int mIcon;
	int mWidth;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int resId) {
		mBackground = resId;
	}

	public void setIcon(int resId) {
		mIcon = resId;
	}

	public void setWidth(int width) {
		mWidth = width;
	}
}
