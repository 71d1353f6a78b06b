/*
 * Divides its height into 27 equal rows, one for each entry of LETTERS, and draws each letter
 * centred in its row, with the touched row highlighted. A touch maps the finger's y to a row, and
 * only a change of row notifies the listener and updates the overlay; release clears the
 * highlight, the background and the overlay.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z (and #) index bar; touching or sliding over it reports the letter under the finger
 * and shows it in the overlay TextView.
 */
public class LettersSideBarView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener mListener;
	private TextView mTextView;
	/**
	 * -1 means no row is touched, so the first touch always counts as a change.
	 */
	private int mChoose = -1;

	public LettersSideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	/** Sets the letter size in px. */
	public void setTextSize(int size) {
		mPaint.setTextSize(size);
		invalidate();
	}

	/** Sets the overlay that shows the touched letter. */
	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length;
		// Offsets by the middle of ascent and descent so each letter is centred vertically in its
		// row instead of resting on the row's bottom.
		float baseline = h / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? 0xff3399ff : 0xff666666);
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			setBackgroundColor(0);
			if (mTextView != null) {
				mTextView.setVisibility(View.GONE);
			}
		} else {
			setBackgroundColor(0x22000000);
			// The row comes from the fraction of the height, clamped so dragging above or below
			// the bar picks A or #; y 50 on a 270 px bar gives row 5, F.
			int i = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
			if (i != mChoose) {
				mChoose = i;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[i]);
				}
				if (mTextView != null) {
					mTextView.setText(LETTERS[i]);
					mTextView.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		return true;
	}
}
