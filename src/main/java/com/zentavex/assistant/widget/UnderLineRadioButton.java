/*
 * A RadioButton that can draw a vertical separator at its right edge, switched by
 * setDrawRightLine; every constructor calls initView to prepare the 6-pixel paint.
 */
package com.zentavex.assistant.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class UnderLineRadioButton extends RadioButton {

	private Paint paint;
	private boolean drawRightLine;

	private void initView() {
		paint = new Paint();
		paint.setColor(Color.argb(255, 227, 226, 226));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(6);
	}

	public UnderLineRadioButton(Context context) {
		super(context);
		initView();
	}

	public UnderLineRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UnderLineRadioButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Does not invalidate, so the change shows at the next redraw.
	 */
	public void setDrawRightLine(boolean isSet) {
		this.drawRightLine = isSet;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The line runs at x equal to the width, 5 pixels short of top and bottom, so half of the
		// 6-pixel stroke falls outside the view; it is drawn before super.onDraw, so the button
		// paints over it.
		if (drawRightLine) {
			canvas.drawLine(this.getWidth(), 5, this.getWidth(),
					this.getHeight() - 5, paint);
		}
		super.onDraw(canvas);
	}

}
