package com.zentavex.assistant.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavex.assistant.db.FeedbackDB;
import com.zentavex.assistant.view.FeedbackItem;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * The user's feedback threads with the count of unread staff replies. The list may be null.
 */
public class FeedbackAdapter extends BaseAdapter {
	private Context mContext;
	private List<FeedbackItem> mList;

	public FeedbackAdapter(Context context, List<FeedbackItem> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public FeedbackItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feedback_item, parent, false);
		}
		FeedbackItem item = getItem(position);
		TextView contentTv = ViewHolder.get(convertView, R.id.feedback_item_content);
		TextView timeTv = ViewHolder.get(convertView, R.id.feedback_item_time);
		TextView newTv = ViewHolder.get(convertView, R.id.feedback_item_new);
		contentTv.setText(item.getContent());
		timeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm", item.getTime()));
		int count = FeedbackDB.getInstance(mContext).getNewCount(item.getFeedbackid() + "");
		newTv.setText(String.valueOf(count));
		newTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void refresh(List<FeedbackItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
}
