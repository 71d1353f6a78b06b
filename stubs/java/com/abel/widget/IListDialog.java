// Small working replacement for the author's androidlib (list dialog with a cancel button; built in code).
package com.abel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class IListDialog extends Dialog {

	public interface OnItemClickListener {
		void onItemClick(Dialog dialog, AdapterView<?> parent, View view, int position, long id);
	}

	public IListDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {

		private final Context mContext;
		private String[] mItems;
		private OnItemClickListener mItemListener;
		private int mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		/** Rows of the list; a tap calls the listener, which dismisses the dialog itself. */
		public Builder setItems(String[] items, OnItemClickListener listener) {
			mItems = items;
			mItemListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public IListDialog create() {
			final IListDialog dialog = new IListDialog(mContext);
			LinearLayout root = CustomDialog.panel(mContext);
			ListView list = new ListView(mContext);
			list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mItems));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mItemListener.onItemClick(dialog, parent, view, position, id);
				}
			});
			root.addView(list);
			if (mNegativeText != 0) {
				root.addView(CustomDialog.button(dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE));
			}
			dialog.setContentView(root);
			return dialog;
		}
	}
}
