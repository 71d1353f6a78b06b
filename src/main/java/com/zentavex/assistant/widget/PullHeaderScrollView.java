/*
 * Forwards each new vertical scroll offset to the listener after ScrollView has handled the
 * change.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to an {@link OnScrollListener}.
 */
public class PullHeaderScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener mListener;

	public PullHeaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			// Only t, the new top offset in pixels, is passed; the horizontal and old offsets are
			// dropped.
			mListener.onScroll(t);
		}
	}
}
