/*
 * On touch down over a link it selects the link's text; on touch up it runs the link, or, with no
 * link under the finger, finds the nearest enclosing AdapterView and performs an item click for
 * the row holding this text.
 */
package com.zentavex.assistant.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * LinkMovementMethod for text inside list rows: a tap on a link runs the link, any other tap
 * clicks the list row that holds the text.
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {
	private static LocalLinkMovementMethod sInstance;

	public static LocalLinkMovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LocalLinkMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Only down and up are handled; other actions return false here without reaching the
		// superclass.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		// Converts the touch point to layout coordinates by removing the padding and adding the
		// current scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
		if (links.length > 0) {
			if (action == MotionEvent.ACTION_UP) {
				links[0].onClick(widget);
			} else {
				Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
			}
			return true;
		}
		Selection.removeSelection(buffer);
		if (action == MotionEvent.ACTION_UP) {
			ViewParent p = widget.getParent();
			while (p != null && !(p instanceof AdapterView)) {
				p = p.getParent();
			}
			if (p != null) {
				AdapterView<?> list = (AdapterView<?>) p;
				int position = list.getPositionForView(widget);
				if (position != AdapterView.INVALID_POSITION) {
					// getChildAt takes an index among visible children, hence the subtraction;
					// position 12 with first visible position 10 is child 2.
					list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
							list.getItemIdAtPosition(position));
				}
			}
		}
		return false;
	}
}
