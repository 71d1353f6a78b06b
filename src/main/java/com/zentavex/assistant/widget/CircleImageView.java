/*
 * Crops by drawing the image into an offscreen layer and then erasing, with a destination-out
 * paint, everything outside a circle whose radius is half the shorter side, centred in the view.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to the largest centred circle.
 */
public class CircleImageView extends ImageView {
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The layer confines the erasing to this view's own pixels; without it the mask would also
		// punch through whatever the parent drew underneath.
		int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		mMaskPath.rewind();
		// For a 100x60 view the circle is centred at (50,30) with radius 30.
		mMaskPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.drawPath(mMaskPath, mMaskPaint);
		canvas.restoreToCount(layer);
	}
}
