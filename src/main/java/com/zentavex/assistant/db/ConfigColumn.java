/*
 * Describes the config table, which holds a grade and a subject as required text, along with its
 * provider content URI and its column-to-type map.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ConfigColumn extends DatabaseColumn{
    public static final String TABLE_NAME = "config";
    
    public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.zentavex.assistant.provider" + "/" + TABLE_NAME );

    public static final String grade = "grade";
    
    public static final String subject = "subject";
    
  	/**
  	 * A HashMap, so unlike the LinkedHashMaps in the other column classes, the order of the
  	 * entries is not fixed by the order of the put calls.
  	 */
  	private static final Map<String,String> mColumnMap=new HashMap<String,String>();
  	static{
  		mColumnMap.put("_id", "integer primary key autoincrement");
  		mColumnMap.put(grade, "text not null");
  		mColumnMap.put(subject, "text not null");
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
