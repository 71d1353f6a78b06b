/*
 * Draws a badge on a RadioButton: a red circle with the count in white at the top-right corner,
 * whenever notice is non-zero. Radius, margin and a starting count come from the NoticeView
 * attributes, and setNotice redraws with a new count.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zentavex.iaskujuniorphysical.R;

/**
 * 带通知提醒的RadioButton
 */
public class NoticeRadioButton extends RadioButton {
	
	private Paint circlePaint;
	private Paint textPaint;
	private float mRadius;
	private float margin;
	private int notice;
	
	public NoticeRadioButton(Context context) {
		super(context);
	}

	public NoticeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context ,attrs);
	}

	public NoticeRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initView(Context context, AttributeSet attrs){
		// Values are read by index 0, 1 and 2, so they follow the order of NoticeView's
		// attributes; a non-numeric count string throws NumberFormatException.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NoticeView);
		String noticeStr = arr.getString(0);
		if(noticeStr!= null && !"".equals(noticeStr))
			this.notice = Integer.parseInt(noticeStr);
		mRadius = arr.getDimension(1, 0);
		margin = arr.getDimension(2, 0);
		
		circlePaint = new Paint();
		circlePaint.setColor(Color.RED);
		circlePaint.setAntiAlias(true);
		
		textPaint = new Paint();
		// Text size scales with the circle: radius 10 gives size 15.
		textPaint.setTextSize(mRadius*1.5f);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	public int getNotice() {
		return notice;
	}

	public void setNotice(int noticeCount) {
		this.notice = noticeCount;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(notice != 0){
			// The center sits margin plus radius in from the top and right edges: width 100,
			// radius 10 and margin 4 put it at (86, 14). The baseline drops half the digit height
			// below that, so a 14-pixel-tall number is drawn at y 21.
			canvas.drawCircle(this.getWidth() - mRadius - margin, mRadius+margin, mRadius, circlePaint);
			String mText = String.valueOf(notice);
			Rect bounds = new Rect();
			textPaint.getTextBounds(mText, 0, mText.length(), bounds);
			int height = bounds.bottom - bounds.top;
			canvas.drawText(mText, this.getWidth() - mRadius - margin, height/2 + mRadius+margin, textPaint);
		}
	}

}
