/*
 * Feeds a banner view with an effectively endless sequence of local images by claiming
 * Integer.MAX_VALUE items and mapping each position back into the real list with a modulo. refresh
 * swaps the list and redraws.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zentavex.assistant.view.Banner;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class HomeBannerAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Banner> mBannerList;
	
	public HomeBannerAdapter(Context context, List<Banner> data) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mBannerList = data;
	}

	@Override
	public int getCount() {
		// The huge count lets the host keep scrolling far past the real list; every lookup wraps
		// by the list size.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With three banners, position 7 maps to 7 % 3 = 1, the second banner; getItemId returns
		// the same wrapped index.
		return mBannerList.get(position % mBannerList.size());
	}

	@Override
	public long getItemId(int position) {
		return position % mBannerList.size();
	}
	
	/**
	 * 更新数据
	 * @param data
	 */
	public void refresh(List<Banner> data) {
		this.mBannerList = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_banner_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_banner_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Banner banner = (Banner) getItem(position);
		// Banner images are drawable resource ids, so no network loading is involved.
		holder.image.setImageResource(banner.imageId);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView image;
	}

}
