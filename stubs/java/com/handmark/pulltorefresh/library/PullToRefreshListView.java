// Small working replacement for Android-PullToRefresh (pull-to-refresh ListView; as in the library, rows start at position 1).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		// stands for the library's loading header row
		list.addHeaderView(new View(context), null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int n = list.getChildCount();
		return n == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
