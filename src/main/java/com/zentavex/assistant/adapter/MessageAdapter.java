package com.zentavex.assistant.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.RecentItem;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * Recent chats: avatar, name, last message, time and the unread badge R.id.unreadmsg. The list
 * may be null.
 */
public class MessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<RecentItem> mList;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_user_pic).showImageForEmptyUri(R.drawable.common_user_pic)
			.showImageOnFail(R.drawable.common_user_pic).cacheInMemory(true).cacheOnDisk(true).build();

	public MessageAdapter(Context context, List<RecentItem> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public RecentItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		mImageLoader.displayImage(MyUtil.getUserAvatar(item.getHeadImg()), headIv, mOptions);
		nameTv.setText(item.getName());
		msgTv.setText(item.getMessage());
		timeTv.setText(DateFormat.format("MM-dd kk:mm", item.getTime()));
		unreadTv.setText(String.valueOf(item.getNewNum()));
		unreadTv.setVisibility(item.getNewNum() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void refresh(List<RecentItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
}
