/*
 * Binds RecentItem rows into message_item, one per recent chat. The unread count is written to the
 * badge, and the badge is hidden when the count is zero or less. Visibility is set on every bind,
 * so a recycled row never shows a stale badge.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.RecentItem;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * Recent chats: avatar, name, last message, time and the unread badge R.id.unreadmsg. The list
 * may be null.
 */
public class MessageAdapter extends ListBaseAdapter<RecentItem> {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public MessageAdapter(Context context, List<RecentItem> list) {
		super(list);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_item, parent, false);
		}
		RecentItem item = getItem(position);
		ImageView headIv = ViewHolder.get(convertView, R.id.message_item_head);
		TextView nameTv = ViewHolder.get(convertView, R.id.message_item_name);
		TextView msgTv = ViewHolder.get(convertView, R.id.message_item_msg);
		TextView timeTv = ViewHolder.get(convertView, R.id.message_item_time);
		TextView unreadTv = ViewHolder.get(convertView, R.id.unreadmsg);
		// Same avatar options as ChatAdapter: the default picture while loading, for an empty
		// address and on failure.
		mImageLoader.displayImage(MyUtil.getUserAvatar(item.getHeadImg()), headIv, ChatAdapter.AVATAR_OPTIONS);
		nameTv.setText(item.getName());
		msgTv.setText(item.getMessage());
		timeTv.setText(DateFormat.format("MM-dd kk:mm", item.getTime()));
		// The count is set as text even when it is 0, because the next line hides the badge then.
		unreadTv.setText(String.valueOf(item.getNewNum()));
		// Set both ways, because a recycled row may carry a badge left visible by an earlier item.
		unreadTv.setVisibility(item.getNewNum() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
