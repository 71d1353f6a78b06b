/*
 * Draws a badge on a TextView: a red circle holding the white count in the top-right corner while
 * notice is non-zero. Radius, margin and the starting count come from the NoticeView attributes,
 * and setNotice triggers a redraw.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zentavex.iaskujuniorphysical.R;

public class NoticeTextView extends TextView {

	private Paint circlePaint;
	private Paint textPaint;
	private float mRadius;
	private float margin;
	private int notice;

	public NoticeTextView(Context context) {
		super(context);
	}

	public NoticeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public NoticeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs) {
		// initView runs only from the attribute constructor; indices 0, 1 and 2 follow the
		// NoticeView attribute order, and a count that is not a number makes parseInt throw.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NoticeView);
		String noticeStr = arr.getString(0);
		if (noticeStr != null && !"".equals(noticeStr))
			this.notice = Integer.parseInt(noticeStr);
		mRadius = arr.getDimension(1, 0);
		margin = arr.getDimension(2, 0);

		circlePaint = new Paint();
		circlePaint.setColor(Color.RED);
		circlePaint.setAntiAlias(true);

		textPaint = new Paint();
		// Text is 1.5 times the radius, so radius 8 gives size 12.
		textPaint.setTextSize(mRadius * 1.5f);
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
		if (notice != 0) {
			// With width 120, radius 8 and margin 2, the circle centers at (110, 10); the number
			// is centered on x and its baseline sits half its bounds height below the center.
			canvas.drawCircle(this.getWidth() - mRadius - margin, mRadius + margin, mRadius, circlePaint);
			String mText = String.valueOf(notice);
			Rect bounds = new Rect();
			textPaint.getTextBounds(mText, 0, mText.length(), bounds);
			int height = bounds.bottom - bounds.top;
			canvas.drawText(mText, this.getWidth() - mRadius - margin, height / 2 + mRadius + margin, textPaint);
		}
	}

}
