/*
 * Lists nearby users from CircleUserNearBy records, each row showing avatar, nickname, address,
 * distance, grade and share and ask counts, with "未知" in place of a missing address or grade. Data
 * arrives either whole through refreshData, which replaces the list, or in pages through
 * refreshAdd, which appends to the list already held. While the list is null, counts and lookups
 * report zero rows. Row ids come from the user's uid rather than the position.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abel.util.StringUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.CircleUserNearBy;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendNearbyAdapter extends BaseAdapter {

	/**
	 * Placeholder text for unknown values.
	 */
	private static final String NONE_DATA = "未知";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CircleUserNearBy> data;
	
	/**
	 * Singleton loader; the display settings built in the constructors cache in memory and on disk
	 * with RGB_565 bitmaps.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	
	/**
	 * Leaves the list null, so the adapter stays empty until refreshData or refreshAdd.
	 */
	public FriendNearbyAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		
		mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	public FriendNearbyAdapter(Context context, List<CircleUserNearBy> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.data = data;
		
		mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	/**
	 * 设置数据并刷新
	 * @param data
	 */
	public void refreshData(List<CircleUserNearBy> data) {
		// A null list (nobody found) shows as an empty list.
		LogUtil.d("size->" + (data == null ? 0 : data.size()));
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data == null ? 0 : data.get(position).getUser().getUid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.circle_friend_nearby_item, null);
			holder = new ViewHolder();
			holder.headIcon = (UserImageView) convertView.findViewById(R.id.friend_nearby_headicon_iv);
			holder.nick = (TextView) convertView.findViewById(R.id.friend_nearby_nick_tv);
			holder.address = (TextView) convertView.findViewById(R.id.friend_nearby_location_tv);
			holder.distance = (TextView) convertView.findViewById(R.id.friend_nearby_distance_tv);
			holder.grade = (TextView) convertView.findViewById(R.id.friend_nearby_grade_tv);
			holder.shareNum = (TextView) convertView.findViewById(R.id.friend_nearby_sharenum_tv);
			holder.askNum = (TextView) convertView.findViewById(R.id.friend_nearby_asknum_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CircleUserNearBy nearBy = data.get(position);
		User user = nearBy.getUser();
		// When the photo is empty no load is started, and a recycled row goes back to the default avatar.
		if (!StringUtil.isEmpty(user.getPhoto()))
			mImageLoader.displayImage(user.getPhoto(), holder.headIcon, mOptions);
		else {
			mImageLoader.cancelDisplayTask(holder.headIcon);
			holder.headIcon.setImageResource(R.drawable.common_user_pic);
		}
		
		holder.nick.setText(user.getNick());
		// The address is shown as is, while the grade, real or placeholder, goes into a formatted
		// resource string.
		holder.address.setText(ZentavexUtil.isNull(user.getNewAddress()) ? 
				NONE_DATA : user.getNewAddress());
		// The distance text is whatever getDistanceString returns, placed into a formatted
		// resource string.
		holder.distance.setText(mContext.getString(R.string.friends_nearby_distance, nearBy.getDistanceString()));
		holder.grade.setText(mContext.getString(R.string.friends_nearby_grade, 
				ZentavexUtil.isNull(user.getGrade()) ? NONE_DATA : user.getGrade()));
		holder.shareNum.setText(mContext.getString(R.string.friends_nearby_sharenum, nearBy.getShareNum()));
		holder.askNum.setText(mContext.getString(R.string.friends_nearby_asknum, nearBy.getAskNum()));
		
		return convertView;
	}
	
	/**
	 * The first page becomes the held list itself; later pages are appended to that same list
	 * object with addAll, so the list passed in first grows too. The argument must not be null
	 * because its size is logged first.
	 */
	public void refreshAdd(List<CircleUserNearBy> list) {
		LogUtil.d("list.size()->" + list.size());
		if (data == null) {
			data = list;
		} else {
			LogUtil.d("add all");
			data.addAll(list);
		}
		
		notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 * @return
	 */
	public List<CircleUserNearBy> getData() {
		// Returns the held list itself, so changes by the caller show in the rows after the next
		// redraw.
		return this.data;
	}
	
	public CircleUserNearBy getSelectedItem(int position) {
		// No null check here, unlike getItem.
		return data.get(position);
	}
	
	private class ViewHolder {
		UserImageView headIcon;		//头像
		TextView nick;				//Nick
		TextView address;			//地址
		TextView distance;			//距离
		TextView grade;				//年级
		TextView shareNum; 			//share
		TextView askNum;			//ask
	}
	

}
