/*
 * Lists PaperProvince entries in a popup list and highlights the one held in selected. Data
 * arrives through the constructor or refresh, and setSelected changes the highlight and redraws.
 * getView compares ids, so a selected object taken from another list still matches the row with
 * the same id.
 */
package com.zentavex.assistant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavex.assistant.view.PaperProvince;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * 省份适配器
 *
 */
public class ProvinceAdapter extends BaseAdapter {
	private PaperProvince selected;
	private LayoutInflater inflater;
	private List<PaperProvince> list;

	/**
	 * Leaves both list and selected null. getView reads selected's id, so a selection has to be
	 * set before a refresh makes rows appear.
	 */
	public ProvinceAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}

	public ProvinceAdapter(Context ctx, List<PaperProvince> list,
                           PaperProvince selected) {
		this.list = list;
		this.selected = selected;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public PaperProvince getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list != null ? list.get(position).getId() : 0;
	}

	public void refresh(List<PaperProvince> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void setSelected(PaperProvince index) {
		selected = index;
		this.notifyDataSetChanged();
	}

	/**
	 * Looks the province up by row position, so the index must be within the current list.
	 */
	public void setSelected(int index) {
		selected = list.get(index);
		this.notifyDataSetChanged();
	}

	public PaperProvince getSelectedItem() {
		return selected;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popup_listview_item, null);
			textView = (TextView) convertView.findViewById(R.id.popup_item_text);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}

		PaperProvince simple = getItem(position);
		textView.setText(simple.getProvince());

		// Both branches set text color and background because recycled rows keep their previous
		// styling. 0xffffff has a zero alpha byte, so the unselected background is transparent.
		if (selected.getId() == list.get(position).getId()) {
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.drawable.question_answer_bg);
		} else {
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(0xffffff);
		}

		return convertView;
	}
}
