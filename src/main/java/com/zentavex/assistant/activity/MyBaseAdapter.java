package com.zentavex.assistant.activity;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基础的Adapter，包含了基本的方法
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    /**
     * The list may be null, in which case the adapter reports 0 items. setList does not call
     * notifyDataSetChanged.
     */
    public List<T> aList;

    @Override
    public int getCount() {
        return aList != null ? aList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return aList != null ? aList.get(position) : null;
    }

    public List<T> getList() {
        return aList;
    }

    public void setList(List<T> mList) {
        this.aList = mList;
    }

}
