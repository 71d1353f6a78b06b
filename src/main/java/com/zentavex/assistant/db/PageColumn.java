/*
 * Describes the pages table: its name, its provider content URI and a LinkedHashMap of columns, in
 * which kpid, gradeid and subjectid are integers and page is a required integer.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageColumn extends DatabaseColumn{
	public PageColumn(){
	}
	
	public static final String TABLE_NAME = "pages";
	
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.zentavex.assistant.provider" + "/" + TABLE_NAME );

    public static final String PAGE="page";
	
	public static final String KNOWLEGEPOINT_ID = "kpid";
	
	public static final String GRADEID = "gradeid";
	
	public static final String SUBJECTID = "subjectid";
	
	/**
	 * Insertion order is kept, so _id comes first and page comes last, even though PAGE is
	 * declared before the other constants.
	 */
	private static final Map<String,String> mColumnMap=new LinkedHashMap<String,String>();
	static{
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(KNOWLEGEPOINT_ID, "integer");
		mColumnMap.put(GRADEID, "integer");
		mColumnMap.put(SUBJECTID, "integer");
		mColumnMap.put(PAGE,"integer not null");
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
