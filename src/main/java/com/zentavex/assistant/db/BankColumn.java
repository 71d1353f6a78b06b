/*
 * Describes the bank table for the shared column framework: its name, its content URI under the
 * app's provider authority, and a column-to-type map that starts with an _id autoincrement key.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class BankColumn extends DatabaseColumn{
	
	public BankColumn(){
	}
	
	public static final String TABLE_NAME = "bank";
	
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.zentavex.assistant.provider" + "/" + TABLE_NAME );

	public static final String ID="id";
	public static final String NAME="name";
	public static final String GRADEID="gradeid";
	public static final String SUBJECTID="subjectid";
	/**
	 * Maps each column name to its SQL type clause; LinkedHashMap keeps the order of the put calls
	 * in the static block below.
	 */
	private static final Map<String,String> mColumnMap=new LinkedHashMap<String,String>();
	static{
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(ID, "integer");
		mColumnMap.put(NAME, "text");
		mColumnMap.put(GRADEID, "integer");
		mColumnMap.put(SUBJECTID, "integer");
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
