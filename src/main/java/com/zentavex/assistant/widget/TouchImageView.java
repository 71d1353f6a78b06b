package com.zentavex.assistant.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms it with two fingers (1x to 4x) and drags it
 * while zoomed. At 1x, or at an image edge, horizontal drags are left to the parent (ViewPager).
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mZoom = 1f;
	private float mLastX, mLastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
				mMatrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
				mZoom = zoom;
				fixTranslation();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the image to fit the view, centred, at zoom 1. */
	private void fitImage() {
		Drawable d = getDrawable();
		if (getWidth() == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		mZoom = 1f;
		setImageMatrix(mMatrix);
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		return r;
	}

	/** Keeps the image centred on an axis where it is smaller than the view, and edge to edge otherwise. */
	private void fixTranslation() {
		RectF r = imageRect();
		float dx = 0, dy = 0;
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(mZoom > 1f);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && mZoom > 1f && !mScaleDetector.isInProgress()) {
				float dx = x - mLastX;
				RectF r = imageRect();
				boolean atEdge = dx > 0 && r.left >= 0 || dx < 0 && r.right <= getWidth();
				getParent().requestDisallowInterceptTouchEvent(!atEdge);
				mMatrix.postTranslate(dx, y - mLastY);
				fixTranslation();
			}
			break;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// continue the drag with the finger that stays down
			int i = event.getActionIndex() == 0 ? 1 : 0;
			x = event.getX(i);
			y = event.getY(i);
		}
		mLastX = x;
		mLastY = y;
		super.onTouchEvent(event);
		return true;
	}
}
