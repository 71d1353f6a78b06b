package com.zentavex.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Layout that turns a horizontal slide starting on its touch view into an action: sliding to the
 * left calls {@link OnSildingListener#openLeftActivty()}, to the right
 * {@link OnSildingListener#openRightActivity()}. The content follows the finger while sliding.
 * Vertical scrolls, and children that claim the gesture (pagers), are left alone.
 */
public class SildingLayout extends RelativeLayout {

	public interface OnSildingListener {
		void openLeftActivty();

		void openRightActivity();
	}

	private final int mSlop;
	private OnSildingListener mListener;
	/**
	 * Covers the whole layout until setTouchView() narrows it.
	 */
	private View mTouchView = this;
	private float mDownX, mDownY;
	private boolean mTracking, mSliding;

	public SildingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingListener(OnSildingListener listener) {
		mListener = listener;
	}

	/** Sets the view on which slides are watched. */
	public void setTouchView(View touchView) {
		mTouchView = touchView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates stay fixed while the layout scrolls itself during a slide,
			// and match getLocationOnScreen.
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			int[] loc = new int[2];
			mTouchView.getLocationOnScreen(loc);
			mTracking = mDownX >= loc[0] && mDownX < loc[0] + mTouchView.getWidth()
					&& mDownY >= loc[1] && mDownY < loc[1] + mTouchView.getHeight();
			mSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkSlide(ev);
			break;
		}
		return mSliding;
	}

	/** Starts sliding on a clearly horizontal move; the wider slop lets child pagers claim their drags first. */
	private void checkSlide(MotionEvent ev) {
		float dx = Math.abs(ev.getRawX() - mDownX), dy = Math.abs(ev.getRawY() - mDownY);
		// Needs three slops and a mostly horizontal move; a vertical move past one slop drops
		// tracking for the rest of the gesture.
		if (mTracking && dx > 3 * mSlop && dx > 2 * dy) {
			mSliding = true;
		} else if (dy > mSlop) {
			mTracking = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false here gives up the rest of the gesture.
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (!mSliding) {
				checkSlide(ev);
			}
			if (mSliding) {
				// Content moves a third of the finger distance: 90 px to the right scrolls to -30.
				scrollTo((int) (mDownX - ev.getRawX()) / 3, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getRawX() - mDownX;
			// Needs more than a quarter of the width, e.g. 270 px on a 1080 px layout; a finger
			// moving left opens the left action.
			if (mSliding && mListener != null && Math.abs(dx) > getWidth() / 4) {
				if (dx < 0) {
					mListener.openLeftActivty();
				} else {
					mListener.openRightActivity();
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			mSliding = false;
			mTracking = false;
			break;
		}
		return true;
	}
}
