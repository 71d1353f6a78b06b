/*
 * Declares the recent table: its name, its content URI and its columns, which pair a user id with
 * name, image, time, count and message fields.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * @ClassName: RecentColumn
 * @Description: 聊天列表表列名
 * 
 */
public class RecentColumn extends DatabaseColumn {
	
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zentavex.assistant.provider/recent");

	public static final String TABLE_NAME = "recent";

	public static final String USERID = "userId";
	public static final String NAME = "name";
	public static final String IMG = "img";
	public static final String TIME = "time";
	public static final String NUM = "num";
	public static final String MESSAGE = "message";
	

	/**
	 * Maps each column to its SQLite declaration in insertion order; apart from _id, only userId
	 * carries a constraint (not null), and time and num are declared as text rather than as
	 * numbers.
	 */
	private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(USERID, "integer not null");
		mColumnMap.put(NAME, "text");
		mColumnMap.put(IMG, "text");
		mColumnMap.put(TIME, "text");
		mColumnMap.put(NUM, "text");
		mColumnMap.put(MESSAGE, "text");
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
