// Small working replacement for the author's androidlib (progress dialog with a message; built in code).
package com.abel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ILoadingDialog extends Dialog {

	public ILoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {

		private final Context mContext;
		private int mMessage;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMessage(int message) {
			mMessage = message;
			return this;
		}

		public ILoadingDialog create() {
			ILoadingDialog dialog = new ILoadingDialog(mContext);
			LinearLayout root = CustomDialog.panel(mContext);
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setGravity(Gravity.CENTER_VERTICAL);
			root.addView(new ProgressBar(mContext));
			TextView message = new TextView(mContext);
			message.setText(mMessage);
			message.setPadding(root.getPaddingLeft(), 0, 0, 0);
			root.addView(message);
			dialog.setContentView(root);
			return dialog;
		}
	}
}
