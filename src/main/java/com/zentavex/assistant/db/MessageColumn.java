/*
 * Describes the message table: its name, its provider content URI and a LinkedHashMap of text
 * columns for name, date, isCome, message and isNew after the _id autoincrement key.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageColumn extends DatabaseColumn {
	public MessageColumn() {
	}

	public static final String TABLE_NAME = "message";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.zentavex.assistant.provider" + "/" + TABLE_NAME);

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String DATE = "date";
	public static final String ISCOME = "isCome";
	public static final String MESSAGE = "message";
	public static final String ISNEW = "isNew";

	/**
	 * Maps each column name to its SQL type clause in insertion order; getTableMap returns this
	 * same map object, not a copy.
	 */
	private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(NAME, "text");
		mColumnMap.put(DATE, "text");
		mColumnMap.put(ISCOME, "text");
		mColumnMap.put(MESSAGE, "text");
		mColumnMap.put(ISNEW, "text");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

}
