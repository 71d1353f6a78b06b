/*
 * Backs a list of subject choices from SimpleView entries, highlighting the row at the current
 * subject index with white text on a color taken from the app resources. The index can be set
 * alone, set with a redraw, or replaced together with the whole list, so after
 * modifyData(position, data) both describe the same data; getSelectedItem reads the entry at that
 * index.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavex.assistant.view.SimpleView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class CircleSubjectAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<SimpleView> mData;
	/**
	 * 当前选中的学科，深色显示
	 */
	private int mCurrentSubjectIndex;
	
	/**
	 * Kept only to resolve the highlight color resource on each bind.
	 */
	private Context mContext;

	public CircleSubjectAdapter(Context context, List<SimpleView> data) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mData.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated once per recycled view, with the TextView kept in the tag for later binds.
			convertView = mInflater.inflate(R.layout.popup_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.popup_item_text);;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String gradeName = mData.get(position).getName();
		holder.name.setText(gradeName);
		
		if (mCurrentSubjectIndex == position) {
			//当前学科的下标与布局索引相同，就设置选中的背景
			holder.name.setTextColor(Color.WHITE);
			holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.circle_item_choose_color));
		} else {
			holder.name.setTextColor(Color.BLACK);
			// With an alpha of zero this is transparent, replacing the highlight color when a
			// highlighted view is reused for another row.
			holder.name.setBackgroundColor(0xFFFFFF);
		}
		
		return convertView;
	}
	
	public void setCurrentSubjectIndex(int currentIndex) {
		// Does not redraw; use modifyData when the change must show at once.
		this.mCurrentSubjectIndex = currentIndex;
	}
	
	public SimpleView getSelectedItem(){
		return mData.get(mCurrentSubjectIndex);
	}
	
	/**
	 * 修改数据，当数据发生变化时，调用该方法
	 * @param position
	 */
	public void modifyData(int position) {
		this.mCurrentSubjectIndex = position;
		//更新适配器
		notifyDataSetChanged();
	}
	
	public void modifyData(int position, List<SimpleView> data) {
		// Swapping the index and the list together before the single redraw keeps the highlight
		// from pointing into the old list.
		this.mCurrentSubjectIndex = position;
		this.mData = data;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView name;
		
	}

}
