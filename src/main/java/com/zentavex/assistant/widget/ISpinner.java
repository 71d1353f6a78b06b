/*
 * Implements a drop-down picker as a clickable TextView that lists the adapter's items in a
 * PopupWindow below itself and shows the chosen item's label as its text. setAdapter must come
 * before any tap or setSelection, since both read mAdapter; it selects item 0 and has
 * SpAdapter.refresh reselect item 0 whenever the data is swapped. A tap builds a fresh popup, and
 * a row click records the position, relabels through setSelection, closes the popup and then
 * forwards the click. Labels come from Subject and QBank names or from String items.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abel.androidlib.R;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.Subject;

import java.util.List;

/**
 * 自定义下拉列表
 */
public class ISpinner extends TextView {
	private boolean enable = true;
	private Context mContext;
	private PopupWindow popupWindow;
	private MyBaseAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private OnTextChangedListener mOnTextChangedListener;
	private Object mCurrentItem;
	private int mPosition;//the position of current item
	/**
	 * Last label written by setSelection; it starts null, so the first selection always sets the
	 * text and fires onTextChanged, even for an empty label.
	 */
	private String mOldText;
	
	LinearLayout layout;
	ListView listView;
	
	public ISpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ISpinner(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ISpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mOnItemClickListener = listener;
	}
	
	public void setOnTextChangedListener(OnTextChangedListener listener){
		mOnTextChangedListener = listener;
	}
	
	private void init() {
		setBackgroundResource(R.drawable.ispinner_bg);
		setClickable(true);
	}
	
	public void setEnable(boolean abel) {
		enable = abel;
		if (!abel)
			setBackgroundColor(0xFFE6E6E6);
	}
	
	@Override
	public boolean performClick() {
		// super.performClick runs either way, so a click listener on the view still fires while
		// disabled.
		if (enable)
			showWindow();
		return super.performClick();
	}

	public void setAdapter(MyBaseAdapter adapter) {
		mAdapter = adapter;
		// Shows the first item's label without a tap; with an empty SpAdapter, getItem returns
		// null and the label is empty.
		setSelection(0);
		mAdapter.setOnRefreshListener(new MyBaseAdapter.OnRefreshListener(){

			@Override
			public void onRefresh() {
				setSelection(0);
			}
		});
	}
	
	public void showWindow() {
		layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.myspinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.popup_listview);
		listView.setAdapter(mAdapter);
		popupWindow = new PopupWindow(mContext);
		popupWindow.setWidth(getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);		
		// 设置弹出窗体背景   
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置触摸消失   
        popupWindow.setOutsideTouchable(true);
        // Focus lets the popup take the back key; together with the background drawable and
        // outside touch set above, a tap outside closes it.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(this, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				// mPosition is written only here, so getSelectedPosition reports the last row
				// tapped, not an index passed to setSelection.
				mPosition = position;
				setSelection(position);
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				popupWindow = null;
				// Runs last, after the text has changed and the popup has closed, so the listener
				// already sees the new selection.
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(adapter, v, position, id);
			}
		});
	}
	
	public void setSelection(int position){
		mCurrentItem = mAdapter.getItem(position);
		String temp = "";
		// Any other type, and null, give an empty label.
		if(mCurrentItem instanceof Subject){
			temp = ((Subject)mCurrentItem).getName();
		}else if(mCurrentItem instanceof QBank){
			temp = ((QBank)mCurrentItem).getName();
		}else if(mCurrentItem instanceof String){
			temp = mCurrentItem.toString();
		}
		// Compares labels, not items: with mOldText "Math", another item also named "Math" updates
		// mCurrentItem but neither the text nor the listener, while "Physics" sets the text and
		// fires onTextChanged once.
		if(!temp.equals(mOldText)){
			setText(temp);
			mOldText = temp;
			if(mOnTextChangedListener != null){
				mOnTextChangedListener.onTextChanged();
			}
		}
	}
	
	public void setSelection(Object item){
		mCurrentItem = item;
		String temp = "";
		if(mCurrentItem instanceof Subject){
			temp = ((Subject)mCurrentItem).getName();
		}else if(mCurrentItem instanceof QBank){
			temp = ((QBank)mCurrentItem).getName();
		}else if(mCurrentItem instanceof String){
			temp = item.toString();
		}
		if(!temp.equals(mOldText)){
			setText(temp);
			mOldText = temp;
			if(mOnTextChangedListener != null){
				mOnTextChangedListener.onTextChanged();
			}
		}
	}
	
	public int getSelectedPosition(){
		return this.mPosition;
	}
	
	public Object getSelectedItem(){
		return this.mCurrentItem;
	}
	
	public static class SpAdapter<T> extends MyBaseAdapter{

		private Context mContext;
		private List<T> list = null;
		
		public SpAdapter(Context context , List<T> data){
			this.list = data;
			this.mContext = context;
		}
		
		/**
		 * Needs ISpinner.setAdapter to have run first, since that sets listener; onRefresh then
		 * resets the spinner to item 0 of the new list.
		 */
		public void refresh(List<T> data){
			this.list = data;
			SpAdapter.this.notifyDataSetChanged();
			listener.onRefresh();
		}
		
		@Override
		public int getCount() {
			return  (list!= null)? list.size() : 0;
		}

		@Override
		public T getItem(int position) {
			// Null for a null or empty list; otherwise list.get throws for an out-of-range
			// position.
			return (list == null || list.size()<=0) ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						com.zentavex.iaskujuniorphysical.R.layout.popup_listview_item, null);
				holder.text = (TextView) convertView
						.findViewById(com.zentavex.iaskujuniorphysical.R.id.popup_item_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			T item = getItem(position);
			if(item != null){
				// Unlike setSelection, other types fall back to toString here, so a row may show
				// text that the spinner's own label leaves empty.
				if(item instanceof Subject){
					holder.text.setText(((Subject)item).getName());
				}else if(item instanceof QBank){
					holder.text.setText(((QBank)item).getName());
				}else {
					holder.text.setText(item.toString());
				}
			}
			return convertView;
		}
		
	}
	
	public static class Holder{
		TextView text;
	}
	
	public interface OnTextChangedListener{
		void onTextChanged();
	}

}
