// Small working replacement for Android-PullToRefresh (a view that calls its listener when pulled down at its start or up at its end).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final ProgressBar mHeader;
	private final ProgressBar mFooter;
	private final float mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private boolean mStartReady;
	private boolean mEndReady;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = 60 * getResources().getDisplayMetrics().density;
		mHeader = addBar(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mFooter = addBar(context);
	}

	private ProgressBar addBar(Context context) {
		ProgressBar bar = new ProgressBar(context);
		bar.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(bar, lp);
		return bar;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first content, so a pull down refreshes. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last content, so a pull up refreshes. */
	protected abstract boolean isReadyForPullEnd();

	/** A drag that starts at the start (end) and moves down (up) far enough refreshes on release. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mStartReady = isReadyForPullStart();
			mEndReady = isReadyForPullEnd();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - mDownY;
			if (dy > mPullDistance && mStartReady && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)) {
				refresh(false);
			} else if (-dy > mPullDistance && mEndReady && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)) {
				refresh(true);
			}
		}
		// Every event still reaches the list, and nothing moves during the drag, unlike
		// Android-PullToRefresh, which intercepts the drag and pulls its header out with the
		// finger.
		return super.dispatchTouchEvent(ev);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Refreshes as a pull would: from the end in PULL_FROM_END mode, else from the start; nothing when DISABLED. */
	public final void setRefreshing() {
		if (mMode != Mode.DISABLED) {
			refresh(mMode == Mode.PULL_FROM_END);
		}
	}

	/** Ends the refresh and hides its progress bar. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void refresh(boolean fromEnd) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		(fromEnd ? mFooter : mHeader).setVisibility(VISIBLE);
		if (mListener != null) {
			if (fromEnd) {
				mListener.onPullUpToRefresh(this);
			} else {
				mListener.onPullDownToRefresh(this);
			}
		}
	}
}
