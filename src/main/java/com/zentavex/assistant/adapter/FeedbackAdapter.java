/*
 * Builds one feedback_item row per FeedbackItem, showing its content and its time with the year.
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
 * The user's feedback threads. The list may be null.
 */
public class FeedbackAdapter extends ListBaseAdapter<FeedbackItem> {
	/**
	 * Kept so a LayoutInflater can be taken from it each time a row is inflated.
	 */
	private Context mContext;

	public FeedbackAdapter(Context context, List<FeedbackItem> list) {
		super(list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, since every row has the same layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feedback_item, parent, false);
		}
		FeedbackItem item = getItem(position);
		TextView contentTv = ViewHolder.get(convertView, R.id.feedback_item_content);
		TextView timeTv = ViewHolder.get(convertView, R.id.feedback_item_time);
		contentTv.setText(item.getContent());
		// Full date and time, for example "2015-03-07 14:05".
		timeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm", item.getTime()));
		return convertView;
	}
}
