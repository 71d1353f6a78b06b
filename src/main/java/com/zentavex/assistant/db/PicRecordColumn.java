/*
 * Describes the picture_records table: its name, its content URI and an ordered map from each
 * column name to the SQLite type and constraint text it is declared with.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class PicRecordColumn extends DatabaseColumn {

	public static final Uri CONTENT_URI = Uri.parse("content://com.zentavex.assistant.provider/picture_records");
	
	public static final String TABLE_NAME ="picture_records";
	
	public static final String PICID="picid";
	public static final String PICPATH="picpath";
	public static final String PICCONTENT="piccontent";
	public static final String TIME="time";
	public static final String ISRESULT="isresult";
	
	/**
	 * LinkedHashMap keeps the columns in the order they are put, with _id first; isresult is
	 * declared not null, so every insert must set it.
	 */
	private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
	static{
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(PICID, "integer");
		mColumnMap.put(PICPATH, "text");
		mColumnMap.put(PICCONTENT, "text");
		mColumnMap.put(TIME, "long");
		mColumnMap.put(ISRESULT, "integer not null");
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
