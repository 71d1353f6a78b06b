package com.zentavex.assistant.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的Adapter，包含了基本的方法
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    /**
     * The list may be null, in which case the adapter reports 0 items. setList does not call
     * notifyDataSetChanged.
     */
    public List<T> aList;

    public ListBaseAdapter() {
    }

    public ListBaseAdapter(List<T> list) {
        this.aList = list;
    }

    @Override
    public int getCount() {
        return aList != null ? aList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing.
        return aList != null && position >= 0 && position < aList.size() ? aList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    public List<T> getList() {
        return aList;
    }

    public void setList(List<T> mList) {
        this.aList = mList;
    }

    /** Replaces the list and redraws. */
    public void refresh(List<T> list) {
        this.aList = list;
        notifyDataSetChanged();
    }

    /** Appends a page and redraws. */
    public void refreshAdd(List<T> list) {
        if (aList == null) {
            // The given list becomes the adapter's list itself, and later appends change it.
            aList = list;
        } else {
            // list must not be null here, since addAll of null throws.
            aList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends one item and redraws. */
    public void upDateMsg(T item) {
        if (aList == null) {
            aList = new ArrayList<T>();
        }
        aList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Page 1 (or less) replaces the list, a later page is appended. Returns the page to keep: an
     * empty later page gives the previous one, so the next pull-up asks for it again.
     */
    public int refresh(List<T> list, int page) {
        if (page <= 1) {
            aList = list;
        } else if (list == null || list.isEmpty()) {
            // Example: an empty page 3 returns 2, so the next pull-up asks for page 3 again.
            page--;
        } else {
            // A later page adds to the list that page 1 set.
            aList.addAll(list);
        }
        notifyDataSetChanged();
        return page;
    }

}
