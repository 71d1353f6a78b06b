/*
 * Stores search keywords in the search_history table, keyed by grade, subject and knowledge ids.
 * One lazily created instance serves all callers. Adding runs an exact-match lookup first, so a
 * keyword is stored only once per id triple. Listing returns the keywords for a triple, and
 * deleting clears every keyword of that triple.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentavex.assistant.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchHistoryDBManager extends DBManager {

	private static SearchHistoryDBManager mInstance;
	
	private SearchHistoryDBManager(Context ctx) {
		super(ctx);
		mTable = "search_history";
	}
	
	/**
	 * The instance is built from the Context of the first call; contexts passed on later calls are
	 * ignored.
	 */
	public static SearchHistoryDBManager getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new SearchHistoryDBManager(ctx);
		}
		return mInstance;
	}
	
	/**
	 * 添加一条搜索记录，已存在相同记录时不添加
	 */
	public void addSeachHistory(int gradeid, int subjectid,
			int knowledgeid, String searchcontent) {
		// Duplicates are matched on all four fields, so the same text under another knowledge id
		// still gets its own row.
		if (!isExistContent(gradeid, subjectid, knowledgeid, searchcontent)) {
			ContentValues values = new ContentValues();
			values.put("grade_id", gradeid);
			values.put("subject_id", subjectid);
			values.put("knowledge_id", knowledgeid);
			values.put("search_content", searchcontent);
			
			dbHelper.insert(mTable, values);
		}
	}
	
	/**
	 * 判断指定条件下的记录是否存在
	 */
	private boolean isExistContent(int gradeid, int subjectid,
			int knowledgeid, String searchcontent) {
		boolean isExist = false;
		
		StringBuffer where_buf = new StringBuffer();
		where_buf.append("grade_id").append("=?").append(" and ");
		where_buf.append("subject_id").append("=?").append(" and ");
		where_buf.append("knowledge_id").append("=?").append(" and ");
		where_buf.append("search_content").append("=?");
		// The arguments bind to the placeholders in order; for ids 3, 5 and 12 with the text
		// "fractions" they are "3", "5", "12", "fractions".
		String[] where_arr = {
				String.valueOf(gradeid), String.valueOf(subjectid),
				String.valueOf(knowledgeid), searchcontent
		};
		
		Cursor c = dbHelper.query(mTable, null,
				where_buf.toString(), where_arr);
		// Any first row counts as a match; a null cursor counts as no match.
		if (c != null && c.moveToFirst()) {
			isExist = true;
		}
		if (c != null) {
			c.close();
		}

		return isExist;
	}
	
	/**
	 * 获取指定条件下的搜索关键词集合
	 */
	public ArrayList<String> getSearchHistoryList(int gradeid, int subjectid,
			int knowledgeid) {
		ArrayList<String> list = new ArrayList<String>();
		StringBuffer where_buf = new StringBuffer();
		where_buf.append("grade_id").append("=?").append(" and ");
		where_buf.append("subject_id").append("=?").append(" and ");
		where_buf.append("knowledge_id").append("=?");
		LogUtil.d("where_buf=>" + where_buf.toString());
		String[] where_arr = {
				String.valueOf(gradeid), String.valueOf(subjectid),
				String.valueOf(knowledgeid)
		};
		LogUtil.d("where_arr=>" + Arrays.toString(where_arr));
		Cursor c = dbHelper.query(mTable, null,
				where_buf.toString(), where_arr);
		// A null cursor or no matching rows yields an empty list, never null; keywords are added
		// in cursor order.
		if (c != null) {
			while (c.moveToNext()) {
				list.add(c.getString(c.getColumnIndex(
						"search_content")));
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * 删除指定条件下的记录
	 */
	public void deleteSearchHistory(int gradeid, int subjectid,
			int knowledgeid) {
		StringBuffer where_buf = new StringBuffer();
		where_buf.append("grade_id").append("=?").append(" and ");
		where_buf.append("subject_id").append("=?").append(" and ");
		where_buf.append("knowledge_id").append("=?");
		String[] where_arr = {
				String.valueOf(gradeid), String.valueOf(subjectid),
				String.valueOf(knowledgeid)
		};
		// Removes every keyword stored for this id triple, whatever its text.
		dbHelper.delete(mTable, where_buf.toString(), where_arr);
	}

}
