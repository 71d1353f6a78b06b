/*
 * Fills the subject drop-down grid with one text cell per subject and colours the cell of the
 * selected subject. The match compares the subject's own index with the cell position, not object
 * identity. So the list must be ordered by that index for the right cell to light up.
 */
package com.zentavex.assistant.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavex.assistant.view.Subject;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**科目选择弹窗*/
public class SubjectPopupAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<Subject> mData;
    
    private Subject selected;
	
    public SubjectPopupAdapter(Context context,List<Subject> data,Subject sub){
    	mInflater=LayoutInflater.from(context);
    	mData=data;
    	selected=sub;
    }
	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an error; getItem likewise returns null.
		return mData!=null ? mData.size() : 0;
	}
	
	public void setSelected(Subject selected){
		this.selected=selected;
	}

	@Override
	public Subject getItem(int position) {
        return mData!=null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells carry their holder in the tag, so the text view is looked up once per
        // inflated cell.
        ViewHolder holder = null;
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.popup_listview_item, null);
            holder = new ViewHolder();
            holder.textSubject = (TextView) convertView.findViewById(R.id.popup_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();		
        }
        
        holder.textSubject.setText(mData.get(position).getName());
        // Both branches set background and text colour, because a recycled cell may still carry
        // the highlighted look from another position.
        if(selected!=null && selected.getIndex()==position){
        	
      	    holder.textSubject.setBackgroundResource(R.drawable.question_answer_bg);
     	    holder.textSubject.setTextColor(Color.WHITE);
        }else {
        	
      	    holder.textSubject.setBackgroundColor(0x00ffffff);
     	    holder.textSubject.setTextColor(Color.BLACK);
        }

        return convertView;
	}
	
	private class ViewHolder {
        TextView textSubject;
    }
}
