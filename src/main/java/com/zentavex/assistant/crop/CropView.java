/*
 * Draws a crop frame over the picture and lets touch move or resize it. The frame is kept in view
 * coordinates and clamped to the picture's on-screen rectangle from imageRect. crop maps the frame
 * back through the inverse image matrix and scales it to the bitmap's pixels.
 */
package com.zentavex.assistant.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture with a crop frame. Dragging near the frame's lower right corner resizes it,
 * dragging elsewhere moves it; the frame stays on the picture.
 */
public class CropView extends ImageView {
	/**
	 * MIN_SIZE is the smallest frame side in view pixels; CORNER is the touch radius around the
	 * lower right corner that starts a resize.
	 */
	private static final float MIN_SIZE = 60, CORNER = 80;
	private final RectF mFrame = new RectF();
	private final Paint mPaint = new Paint();
	private float mLastX, mLastY;
	private boolean mResize;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.WHITE);
	}

	/** The picture's bounds in view coordinates. */
	private RectF imageRect() {
		// Starts from the drawable's bounds and maps them through the image matrix; the padding is
		// then added, because the matrix does not include it.
		RectF r = new RectF(getDrawable().getBounds());
		getImageMatrix().mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null) {
			return;
		}
		// The frame is set up lazily on the first draw, when the image matrix is known. Insetting
		// by a sixth on each side leaves the middle two-thirds; a 600-pixel-wide picture gives a
		// 400-pixel-wide frame.
		if (mFrame.isEmpty()) {
			mFrame.set(imageRect());
			mFrame.inset(mFrame.width() / 6, mFrame.height() / 6);
		}
		canvas.drawRect(mFrame, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Chosen once per gesture, from the distance of the down point to the frame's corner.
			mResize = Math.hypot(x - mFrame.right, y - mFrame.bottom) < CORNER;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && getDrawable() != null) {
			RectF img = imageRect();
			float dx = x - mLastX, dy = y - mLastY;
			if (mResize) {
				// The right and bottom edges stay at least MIN_SIZE past the left and top edges
				// and never pass the picture's edge.
				mFrame.right = Math.max(mFrame.left + MIN_SIZE, Math.min(img.right, mFrame.right + dx));
				mFrame.bottom = Math.max(mFrame.top + MIN_SIZE, Math.min(img.bottom, mFrame.bottom + dy));
			} else {
				// Each shift is clamped so the frame stays on the picture; with img.left 100,
				// frame.left 110 and dx -30, the shift becomes -10.
				mFrame.offset(Math.max(img.left - mFrame.left, Math.min(img.right - mFrame.right, dx)),
						Math.max(img.top - mFrame.top, Math.min(img.bottom - mFrame.bottom, dy)));
			}
			invalidate();
		}
		// Updated on every event, so the first move measures from the down point.
		mLastX = x;
		mLastY = y;
		return true;
	}

	/** Cuts the framed part out of src, the bitmap this view shows. */
	public Bitmap crop(Bitmap src) {
		Matrix inverse = new Matrix();
		// The inverse turns view coordinates into drawable coordinates, after the padding is taken
		// off.
		getImageMatrix().invert(inverse);
		RectF r = new RectF(mFrame);
		r.offset(-getPaddingLeft(), -getPaddingTop());
		inverse.mapRect(r);
		// Scales drawable units to the bitmap's pixels; for example, a 1000-pixel bitmap with an
		// intrinsic width of 500 gives 2.
		float scale = (float) src.getWidth() / getDrawable().getIntrinsicWidth();
		// The edges are clamped to the bitmap, since the rounding of the mapped frame may fall
		// slightly outside it.
		int left = Math.max(0, (int) (r.left * scale));
		int top = Math.max(0, (int) (r.top * scale));
		int right = Math.min(src.getWidth(), (int) (r.right * scale));
		int bottom = Math.min(src.getHeight(), (int) (r.bottom * scale));
		return Bitmap.createBitmap(src, left, top, right - left, bottom - top);
	}
}
