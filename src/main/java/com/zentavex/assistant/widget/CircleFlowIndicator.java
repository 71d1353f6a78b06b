package com.zentavex.assistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots for a {@link ViewFlow}: one dot per real page, the current one opaque.
 */
public class CircleFlowIndicator extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCount, mCurrent;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	/** Called by ViewFlow when the page or the page count changes. */
	void setCurrent(int current, int count) {
		mCurrent = current;
		// Only a count change alters the width, so only it requests a new layout; the colour
		// change needs just a redraw.
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes four radii, its diameter plus an equal gap: 5 pages at radius 8 px need
		// 160 px plus padding.
		int w = (int) (mCount * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
		int h = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = 4 * mRadius;
		// Centres the row in the actual width, which can differ from the measured one.
		float x = (getWidth() - mCount * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			// A current index outside 0..count-1 leaves every dot dim.
			mPaint.setColor(i == mCurrent ? 0xffffffff : 0x80ffffff);
			canvas.drawCircle(x + i * step, y, mRadius, mPaint);
		}
	}
}
