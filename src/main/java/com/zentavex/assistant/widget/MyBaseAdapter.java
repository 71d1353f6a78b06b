/*
 * Adds to BaseAdapter one public OnRefreshListener slot, which SpAdapter.refresh calls after
 * swapping its data.
 */
package com.zentavex.assistant.widget;

import android.widget.BaseAdapter;

/**
 * BaseAdapter 数据改变的监听后回调接口
 *
 */
public abstract class MyBaseAdapter extends BaseAdapter{
	public OnRefreshListener listener;
	
	public void setOnRefreshListener(OnRefreshListener l){
		listener = l;
	}
	
	public static interface OnRefreshListener{
		void onRefresh();
	}
}
