package com.zentavex.assistant.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Same signature as AdapterView.OnItemLongClickListener; a listener for one type cannot be passed
 * where the other is expected.
 */
public interface OnItemLongClickListener {
	/**
	 * Callback method to be invoked when an item in this AdapterView has
	 * been clicked and held.
	 *
	 * Implementers can call getItemAtPosition(position) if they need to access
	 * the data associated with the selected item.
	 *
	 * @param parent The AdapterView where the click happened
	 * @param view The view within the AdapterView that was clicked
	 * @param position The position of the view in the list
	 * @param id The row id of the item that was clicked
	 *
	 * @return true if the callback consumed the long click ,false otherwise
	 */
	public abstract boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id);
}
