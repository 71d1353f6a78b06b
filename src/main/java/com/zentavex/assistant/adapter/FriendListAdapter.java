/*
 * Shows circle friends with optional letter headers, nickname, avatar and a new-friend marker. The
 * one-argument constructor leaves the list null, so the adapter reports no rows until refresh
 * supplies one. Headers follow SectionIndexer: a row's section is the char code of its first sort
 * letter, and the header appears only on the row getPositionForSection returns for that section.
 * Entries with status below 1 never show a header and may show special add icons when they have no
 * photo. refreshList clears every new-friend flag in place and redraws.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleFriend;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendListAdapter extends BaseAdapter implements SectionIndexer {

	private List<CircleFriend> list;
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Uses the image loader singleton, so its caches are shared with other users of it.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	
	public FriendListAdapter(Context mContext, List<CircleFriend> list) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
		// Memory and disk caching with RGB_565 bitmaps; both constructors build the same settings.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)    		 //缓存在内存中
				.cacheOnDisk(true)				//缓存在本地
				.considerExifParams(true)		//认为是一个图片的方向参数
				.bitmapConfig(Bitmap.Config.RGB_565)				//图片的质量
				.build();
	}

	public FriendListAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)    		 //缓存在内存中
				.cacheOnDisk(true)				//缓存在本地
				.considerExifParams(true)		//认为是一个图片的方向参数
				.bitmapConfig(Bitmap.Config.RGB_565)				//图片的质量
				.build();
	}
	
	@Override
	public int getCount() {
		// These null checks keep an adapter built without a list empty rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : list.get(position).getId();
	}
	
	public CircleFriend getSeletedItem(int position) {
		return list == null ? null : list.get(position);
	}
	
	@Override
	public Object[] getSections() {
		// No section array is supplied; only the position and section mapping methods are used, by
		// getView.
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.circle_friend_fragment_item, null);
			holder.mLetterTv = (TextView) convertView.findViewById(R.id.friends_item_letters);
			holder.mNickTv = (TextView) convertView.findViewById(R.id.friends_item_nick_tv);
			holder.mHeadIv = (UserImageView) convertView.findViewById(R.id.friends_item_head_iv);
			holder.mNewIv = (ImageView) convertView.findViewById(R.id.friends_item_new_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CircleFriend mFriend = list.get(position);
		User user = mFriend.getUser();
		
		if (mFriend.getStatus() < 1) {
			holder.mLetterTv.setVisibility(View.GONE);
		} else {
			int section = getSectionForPosition(position);
			// For example, a row whose sort letter starts with 'B' has section 66 and shows "B"
			// only when it is the row returned for section 66.
			if (position == getPositionForSection(section)) {
				holder.mLetterTv.setVisibility(View.VISIBLE);
				holder.mLetterTv.setText(mFriend.getSortLettersFirst());
			} else
				holder.mLetterTv.setVisibility(View.GONE);
		}
		
		holder.mNickTv.setText(user.getNick());
		if (ZentavexUtil.isNull(user.getPhoto())) {
			// With no photo, statuses other than -1 and -2 show the default picture.
			mImageLoader.cancelDisplayTask(holder.mHeadIv);
			switch (mFriend.getStatus()) {
			case -1:	//申请加入
				holder.mHeadIv.setImageResource(R.drawable.friend_add_icon_new);
				break;
			case -2:	//加为好友
				holder.mHeadIv.setImageResource(R.drawable.friend_new_add);
				break;
			default:
				holder.mHeadIv.setImageResource(R.drawable.common_user_pic);
				break;
			}
				
		} else {
			// Photo paths go through MyUtil.getUserAvatar before loading.
			mImageLoader.displayImage(MyUtil.getUserAvatar(user.getPhoto()), holder.mHeadIv, mOptions);
		}
		
		int hasNewFriend = mFriend.getHasNewFriend();
		// Set on every bind so a recycled row does not keep the marker from an earlier friend.
		holder.mNewIv.setVisibility(hasNewFriend == 1 ? View.VISIBLE : View.GONE);
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView mLetterTv;		//头部标签
		TextView mNickTv;		//Nick
		UserImageView mHeadIv;		//head icon
		ImageView mNewIv;		//是否有新好友
	}
	
	/**
	 * 刷新数据
	 */
	public void refresh(List<CircleFriend> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns 0 for an empty sort letter, otherwise the first char widened to int, so 'C'
		// gives 67.
		return ("".equals(list.get(position).getSortLettersFirst())) ? 0 : 
			list.get(position).getSortLettersFirst().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first index the loop finds whose first sort char equals the section, or -1
		// when none matches.
		for (int i = 1; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLettersFirst().charAt(0);
			if(firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Changes the friend objects themselves, so the cleared flags also show in any other holder of
	 * the same list.
	 */
	public void refreshList() {
		if (list != null) {
			for(int i = 0; i < list.size(); i++) {
				CircleFriend friend = list.get(i);
				int hasNewFriend = friend.getHasNewFriend();
				if (hasNewFriend == 1) {
					friend.setHasNewFriend(0);
				}
			}
			notifyDataSetChanged();
		}
	}

}
