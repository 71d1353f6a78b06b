// Small working replacement for the author's androidlib (dialog with title, message or view, and two buttons; built in code).
package com.abel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abel.util.UIUtil;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** A vertical panel with padding, the content of these dialogs. */
	static LinearLayout panel(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = UIUtil.dip2px(context, 16);
		root.setPadding(pad, pad, pad, pad);
		return root;
	}

	/** A button that calls the listener with the dialog and which; it does not dismiss. */
	static Button button(final Dialog dialog, int text, final DialogInterface.OnClickListener listener, final int which) {
		Button b = new Button(dialog.getContext());
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		});
		return b;
	}

	public static class Builder {

		private final Context mContext;
		private String mTitle;
		private String mMessage;
		private View mMessageView;
		private int mPositiveText;
		private int mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;
		private Button mPositiveButton;
		private int[] mStatuses;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int title) {
			return setTitle(mContext.getString(title));
		}

		public Builder setMessage(int message) {
			mMessage = mContext.getString(message);
			return this;
		}

		/** Shows the view in place of the message. */
		public Builder setMessageView(View view) {
			mMessageView = view;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		/** Option states (1 = chosen) read by modifyButtonEnabled. */
		public void setStatuses(int[] statuses) {
			mStatuses = statuses;
		}

		/** Enables the positive button when any option is chosen. */
		public void modifyButtonEnabled() {
			boolean any = false;
			for (int s : mStatuses) {
				any |= s == 1;
			}
			setEnabled(any);
		}

		/** Enables or disables the positive button of the created dialog. */
		public void setEnabled(boolean enabled) {
			mPositiveButton.setEnabled(enabled);
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(mContext);
			LinearLayout root = panel(mContext);
			if (mTitle != null) {
				TextView title = new TextView(mContext);
				title.setText(mTitle);
				title.setTextSize(18);
				title.setTypeface(Typeface.DEFAULT_BOLD);
				root.addView(title);
			}
			if (mMessageView != null) {
				root.addView(mMessageView);
			} else if (mMessage != null) {
				TextView message = new TextView(mContext);
				message.setText(mMessage);
				root.addView(message);
			}
			LinearLayout buttons = new LinearLayout(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			if (mNegativeText != 0) {
				buttons.addView(button(dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE), lp);
			}
			if (mPositiveText != 0) {
				mPositiveButton = button(dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
				buttons.addView(mPositiveButton, lp);
			}
			root.addView(buttons);
			dialog.setContentView(root);
			return dialog;
		}
	}
}
