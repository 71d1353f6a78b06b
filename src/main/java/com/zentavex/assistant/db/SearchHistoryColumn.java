/*
 * Declares the search_history table, whose rows keep a search text together with the grade,
 * subject and knowledge point ids it was made under.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchHistoryColumn extends DatabaseColumn {

	public static final Uri CONTENT_URI = Uri.parse("content://com.zentavex.assistant.provider/search_history");
	
	public static final String TABLE_NAME ="search_history";
	
	public static final String SUBJECTID="subject_id";
	public static final String GRADEID="grade_id";
	public static final String KNOWPOINTID="knowledge_id";
	public static final String SEARCHCONTENT="search_content";
	
	/**
	 * Column order comes from the puts below, so grade_id comes before subject_id although the
	 * constants are declared the other way round; in SQLite the int type gives the three id
	 * columns integer affinity.
	 */
	private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
	static{
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(GRADEID, "int");
		mColumnMap.put(SUBJECTID, "int");
		mColumnMap.put(KNOWPOINTID, "int");
		mColumnMap.put(SEARCHCONTENT, "text");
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
