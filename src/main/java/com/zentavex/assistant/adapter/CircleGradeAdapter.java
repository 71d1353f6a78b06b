/*
 * Backs a list of grade choices, one text row per SimpleView, and highlights the row whose
 * position equals the stored current index with white text on a drawable background. Callers move
 * the highlight either quietly with setCurrentGradeIndex or with a redraw through modifyData, and
 * read the highlighted entry back with getSelectedItem.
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

public class CircleGradeAdapter extends BaseAdapter {
	private List<SimpleView> mData;
	private LayoutInflater mInflater;
	/**
	 * 当前选项的下标
	 */
	private int mCurrentIndex;
	
	/**
	 * The current index starts at 0, so the first row is highlighted until a caller changes it.
	 */
	public CircleGradeAdapter(Context mContext, List<SimpleView> data) {
		mInflater = LayoutInflater.from(mContext);
		mData = data;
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
			// Rows are inflated without a parent, and the holder is kept as the view's tag so
			// recycled rows skip the findViewById lookup.
			convertView = mInflater.inflate(R.layout.popup_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.popup_item_text);;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String gradeName = mData.get(position).getName();
		holder.name.setText(gradeName);
		
		if (mCurrentIndex == position) {
			//当前年级的下标与布局索引相同，就设置选中的背景
			holder.name.setTextColor(Color.WHITE);
			holder.name.setBackgroundResource(R.drawable.question_answer_bg);
		} else {
			holder.name.setTextColor(Color.BLACK);
			// 0xFFFFFF has no alpha byte, so unselected rows get a fully transparent background,
			// which also replaces the drawable left on a view that was highlighted before being
			// reused.
			holder.name.setBackgroundColor(0xFFFFFF);
		}
		
		return convertView;
	}
	
	public SimpleView getSelectedItem(){
		// Uses the stored index directly, so it must lie inside the current list.
		return mData.get(mCurrentIndex);
	}
	
	/**
	 * 修改数据，当数据发生变化时，调用该方法
	 * @param position
	 */
	public void modifyData(int position) {
		this.mCurrentIndex = position;
		//更新适配器
		notifyDataSetChanged();
	}
	
	public void setCurrentGradeIndex(int currentIndex) {
		// Only stores the index; nothing is redrawn until the next notifyDataSetChanged, unlike
		// modifyData.
		this.mCurrentIndex = currentIndex;
	}
	
	private class ViewHolder {
		TextView name;
	}
}
