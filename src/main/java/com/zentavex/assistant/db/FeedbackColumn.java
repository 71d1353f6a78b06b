/*
 * Describes the feedback table: its name, its provider content URI and a LinkedHashMap of columns,
 * each stored as text after the _id autoincrement key. The constant values below, not the Java
 * names, are the actual SQL column names.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeedbackColumn extends DatabaseColumn {
	public FeedbackColumn() {
	}

	public static final String TABLE_NAME = "feedback";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.zentavex.assistant.provider" + "/" + TABLE_NAME);

	public static final String FEEDBACKID = "feedbackid";
	public static final String UID = "uid";
	/**
	 * The SQL column is spelled fatcherid. FeedbackDB's raw insert names the same spelling
	 * directly, so the two must change together.
	 */
	public static final String FATHERID = "fatcherid";
	public static final String CONTENT = "content";
	public static final String CONTACT = "contact";
	public static final String TIME = "time";
	public static final String ISNEW = "isNew";

	private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(FEEDBACKID, "text");
		mColumnMap.put(UID, "text");
		mColumnMap.put(FATHERID, "text");
		mColumnMap.put(CONTENT, "text");
		mColumnMap.put(CONTACT, "text");
		mColumnMap.put(TIME, "text");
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
