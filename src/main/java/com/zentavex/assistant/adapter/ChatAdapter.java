/*
 * Binds MessageItem rows to the left or right bubble layout. The layout is chosen by getIsComMsg,
 * and the same flag gives the view type. Because the view types match the layouts, the list hands
 * back only a recycled row of the same side, so convertView is reused without checking its layout.
 * Each row shows its time, its text and its avatar.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.MessageItem;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * Chat bubbles: incoming messages on the left, own messages on the right. The list may be null.
 */
public class ChatAdapter extends ListBaseAdapter<MessageItem> {
	private LayoutInflater mInflater;
	/**
	 * Shared image loader singleton used for the avatars.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/** Avatars: the default picture while loading, for none and on failure. */
	static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_user_pic).showImageForEmptyUri(R.drawable.common_user_pic)
			.showImageOnFail(R.drawable.common_user_pic).cacheInMemory(true).cacheOnDisk(true).build();

	public ChatAdapter(Context context, List<MessageItem> list) {
		super(list);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the layout chosen in getView: 0 for the left bubble, 1 for the right.
		return getItem(position).getIsComMsg() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, one per bubble side.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageItem item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(item.getIsComMsg() ? R.layout.chat_item_left : R.layout.chat_item_right, parent, false);
		}
		TextView timeTv = ViewHolder.get(convertView, R.id.chat_item_time);
		TextView contentTv = ViewHolder.get(convertView, R.id.chat_item_content);
		ImageView headIv = ViewHolder.get(convertView, R.id.chat_item_head);
		// Month-day and hour:minute, for example "03-07 14:05".
		timeTv.setText(DateFormat.format("MM-dd kk:mm", item.getTime()));
		contentTv.setText(item.getMessage());
		// The avatar address is built by getUserAvatar from the item's head image; MessageAdapter
		// reuses these options.
		mImageLoader.displayImage(MyUtil.getUserAvatar(item.getHeadImg()), headIv, AVATAR_OPTIONS);
		return convertView;
	}
}
