package com.zentavex.assistant.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.abel.util.UIUtil;

/**
 * Static view lookups. get keeps a SparseArray of the found views in the row's tag, so it owns
 * that tag.
 */
public final class ViewHolder {

	private ViewHolder() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be null or this SparseArray, so any other setTag on a row makes this
		// cast fail.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}

	public static <T extends View> T find(Activity activity, int id) {
		return UIUtil.find(activity, id);
	}

	public static <T extends View> T find(View view, int id) {
		return UIUtil.find(view, id);
	}
}
