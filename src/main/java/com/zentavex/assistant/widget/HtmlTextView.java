package com.zentavex.assistant.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zentavex.assistant.activity.BlankImageGetter;

/**
 * TextView that shows HTML. The text appears at once with empty images, and again with the
 * getter's images once they are loaded off the UI thread (the getters may load from the network).
 */
public class HtmlTextView extends TextView {
	private String mHtml;

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(final String html, final Html.ImageGetter getter) {
		mHtml = html;
		// Blank images let the text appear at once, before any image is fetched.
		setText(Html.fromHtml(html, new BlankImageGetter(getContext()), null));
		// Without an image tag the first pass is final; html must be non-null here.
		if (!html.contains("<img")) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Spanned text = Html.fromHtml(html, getter, null);
				// The parsed text goes back to the UI thread, the only one allowed to touch the
				// view.
				post(new Runnable() {
					@Override
					public void run() {
						// the view may have been recycled for other text meanwhile
						if (html.equals(mHtml)) {
							setText(text);
						}
					}
				});
			}
		});
	}
}
