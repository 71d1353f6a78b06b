/*
 * Shows a list of SimpleView names, typically in a popup, with one position marked as selected.
 * The selected row is drawn with white text on a drawable background and every other row with
 * black text on a transparent background. The selection is set by position in the constructor or
 * through setSelected, or found by matching an id.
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

public class SimpleAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context ctx;
	private List<SimpleView> list;
	
	/**
	 * Index of the highlighted row. getSelectedItem reads the list at this index, so it must be
	 * within the list's range.
	 */
	private int selected;
	
	public SimpleAdapter(Context ctx) {
		this.ctx = ctx;
		inflater =LayoutInflater.from(ctx);
	}
	
	public SimpleAdapter(Context ctx,List<SimpleView> list,int position) {
		this.ctx = ctx;
		this.list = list;
		selected = position;
		inflater =LayoutInflater.from(ctx);
	}
	
	/**
	 * Selects the first item whose id equals s.id. For ids [3, 7, 9] and s.id 7, the selection is
	 * 1. If nothing matches, or s is null, the selection is 0.
	 */
	public SimpleAdapter(Context ctx,List<SimpleView> list,SimpleView s) {
		this.ctx = ctx;
		this.list = list;
		if(s!=null){
			for (int i = 0; i < list.size(); i++) {
				if(s.id==list.get(i).id){
					selected = i;
					break;
				}
			}	
		}else{
			selected = 0;
		}
		inflater =LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public SimpleView getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return list!=null?list.get(position).id:0;
	}

	public void refresh(List<SimpleView> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Calls notifyDataSetChanged so that both the old and the new selected rows are redrawn.
	 */
	public void setSelected(int position){
		selected = position;
		notifyDataSetChanged();
	}
	
	public SimpleView getSelectedItem() {
		return list.get(selected);
	}

	/**
	 * Stores the TextView itself as the row's tag, because the layout has only one field to bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textview;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.popup_listview_item, null);
			textview = (TextView) convertView.findViewById(R.id.popup_item_text);
			convertView.setTag(textview);
		}else{
			textview = (TextView) convertView.getTag();
		}
		SimpleView simple = getItem(position);
		textview.setText(simple.name);
		//判断是否选中,设置背景颜色，以及字体的颜色。
		if(selected==position){
			textview.setTextColor(Color.WHITE);
			textview.setBackgroundResource(R.drawable.question_answer_bg);
		}else{
			textview.setTextColor(Color.BLACK);
			// An alpha byte of 00 makes this color fully transparent, which removes the selected
			// drawable from a recycled row.
			textview.setBackgroundColor(0x00FFFFFF);
		}
		return convertView;
	}

}
