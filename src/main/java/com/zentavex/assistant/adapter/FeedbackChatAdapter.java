/*
 * Picks the bubble side from the item's uid. The view type is computed once and reused to choose
 * the layout, so recycled rows always match their side. Each row shows the message's time and
 * content, with no avatar.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentavex.assistant.view.FeedbackItem;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * A feedback thread as chat bubbles: staff replies (uid "admin") on the left, the user's on the
 * right.
 */
public class FeedbackChatAdapter extends ListBaseAdapter<FeedbackItem> {
	private LayoutInflater mInflater;

	public FeedbackChatAdapter(Context context, List<FeedbackItem> list) {
		super(list);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the exact uid "admin" gives type 0, the left bubble; any other uid, null included,
		// gives 1.
		return "admin".equals(getItem(position).getUid()) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackItem item = getItem(position);
		if (convertView == null) {
			// The layout comes from the view type, so it agrees with the type the list recycles
			// by.
			convertView = mInflater.inflate(getItemViewType(position) == 0 ? R.layout.chat_item_left : R.layout.chat_item_right, parent, false);
		}
		TextView timeTv = ViewHolder.get(convertView, R.id.chat_item_time);
		TextView contentTv = ViewHolder.get(convertView, R.id.chat_item_content);
		timeTv.setText(DateFormat.format("MM-dd kk:mm", item.getTime()));
		contentTv.setText(item.getContent());
		return convertView;
	}
}
