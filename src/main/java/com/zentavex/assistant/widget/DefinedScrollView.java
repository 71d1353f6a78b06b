/*
 * Lays children side by side, each sized to the whole view, and pages by scrolling the group
 * horizontally. Touch code drags the content between the first and last page, then on release
 * picks a page from the fling speed or the nearest page; snapTo starts the Scroller, and
 * computeScroll applies its offset each frame. mPage holds the page last snapped to.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every added child is one page of the view's size; drags and flings snap to a
 * page and the {@link PageListener} hears each page change.
 */
public class DefinedScrollView extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private final Scroller mScroller;
	private final int mSlop, mMinFling;
	private VelocityTracker mVelocity;
	private PageListener mListener;
	private int mPage;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mSlop = vc.getScaledTouchSlop();
		// Four times the system minimum, so only a brisk flick moves to the neighbouring page;
		// slower releases snap to the nearest one.
		mMinFling = vc.getScaledMinimumFlingVelocity() * 4;
	}

	public void setPageListener(PageListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		// Skipped while a snap is animating, so a relayout does not jump the content to the target
		// page ahead of the animation.
		if (mScroller.isFinished()) {
			scrollTo(mPage * w, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = ev.getY();
			// A touch during a snap animation captures the gesture at once, so the user can catch
			// the moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - mDownX);
			// Claims the drag only past the touch slop and only when it is more horizontal than
			// vertical, then asks ancestors not to intercept the gesture.
			if (!mDragging && dx > mSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = x;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = mLastX = x;
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Keeps the offset between 0 and (children - 1) widths; with no children the limit is
			// 0.
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - x))), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocity.computeCurrentVelocity(1000);
			float v = mVelocity.getXVelocity();
			float pos = (float) getScrollX() / getWidth();
			// Positive velocity is a rightward fling, which goes back (floor); negative goes
			// forward (ceil); otherwise round. At 1.3 widths a fast right fling gives page 1, a
			// fast left fling 2, a slow release 1.
			snapTo(v > mMinFling ? (int) Math.floor(pos) : v < -mMinFling ? (int) Math.ceil(pos) : Math.round(pos));
			mVelocity.recycle();
			mVelocity = null;
			mDragging = false;
			break;
		}
		return true;
	}

	private void snapTo(int page) {
		page = Math.max(0, Math.min(getChildCount() - 1, page));
		// Animates over 400 ms; the listener is told at once rather than when the animation ends,
		// and only if the page actually changed.
		mScroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 400);
		invalidate();
		if (page != mPage) {
			mPage = page;
			if (mListener != null) {
				mListener.page(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
