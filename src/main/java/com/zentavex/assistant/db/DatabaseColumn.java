package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.Map;

/**
 * A table definition; DBHelper creates the table from its name and its column map.
 */
public abstract class DatabaseColumn {

	/**
	 * Goes straight into the create table SQL.
	 */
	public abstract String getTableName();

	public abstract Uri getTableContent();

	/**
	 * Column name to SQL type; the map order is the column order.
	 */
	protected abstract Map<String, String> getTableMap();
}
