/*
 * Collects every finger stroke in one Path and redraws that whole path each frame, so all strokes
 * stay on screen until resetView clears the path.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch pad: draws the strokes of the finger until {@link #resetView()}.
 */
public class FingerDrawView extends View {
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FingerDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// 3 dp converted to pixels, so the stroke looks the same width on any screen density.
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void resetView() {
		mPath.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// getAction is not masked, so pointer events from a second finger fall to the default
		// branch and add nothing to the path.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch-down starts a new subpath, so separate strokes are not joined by a line.
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(x, y);
			break;
		default:
			return true;
		}
		invalidate();
		return true;
	}
}
