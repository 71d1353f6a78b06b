/*
 * Lazily created single manager for the search table; the Context passed on the first getInstance
 * call builds it, and later contexts are ignored.
 */
package com.zentavex.assistant.db;

import android.content.Context;

import com.zentavex.assistant.view.SearchPicResult;

public class SearchResultDBManager extends DBManager {
	private static SearchResultDBManager mInstance = null;
	
	private SearchResultDBManager(Context ctx) {
		super(ctx);
		mTable = SearchResultColumn.TABLE_NAME;
	}
	
	public static SearchResultDBManager getInstance(Context ctx){
		if(mInstance == null) 
			mInstance = new SearchResultDBManager(ctx);
		return mInstance;
	}
	
	public void insert(SearchPicResult result) {
	}
}
