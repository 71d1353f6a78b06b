/*
 * Describes the "wrongbook" SQLite table for the DatabaseColumn base class: its name, its content
 * URI, its column-name constants and the SQL type of each column. The string constants are the
 * keys that WrongBookDBManager uses for ContentValues and cursor lookups. The static map pairs
 * each of those keys with a type clause, beginning with an autoincrement _id. The three overrides
 * pass the name, the URI and the map to the base class.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class WrongBookColumn extends DatabaseColumn {

	// 在项目中别用重名的uri名
	public static final Uri CONTENT_URI = Uri.parse("content://com.zentavex.assistant.provider/wrongbook");

	/**
	 * Same string as the last path segment of CONTENT_URI; WrongBookDBManager passes this constant
	 * straight to its insert, update and query calls, so changing it changes the table the manager
	 * works on.
	 */
	public static final String TABLE_NAME = "wrongbook";
	
	/**
	 * Each constant below is a column name, used as a key in mColumnMap and as the ContentValues
	 * and cursor key in WrongBookDBManager, so changing a value renames the column on both sides
	 * together.
	 */
	public static final String QID = "qid";
	public static final String PAPERNAME = "papername";
	public static final String BANKID = "bankid";
	public static final String SCORE = "score";
	public static final String TYPE = "type";
	public static final String BANK = "bank";
	public static final String CONTENT = "content";
	public static final String CHOICEA = "choicea";
	public static final String CHOICEB = "choiceb";
	public static final String CHOICEC = "choicec";
	public static final String CHOICED = "choiced";
	public static final String ANSWER = "answer";
	public static final String ANALYSIS = "analysis";
	public static final String KNOWLEGEPOINTID = "kpid";
	public static final String KNOWLEGEPOINT = "knowlegepoint";
	public static final String YOURANSWER = "youranswer";
	public static final String RESUTLTYPE = "result";
	/**
	 * Unlike the other column names, this value starts with a capital H; the shown code refers to
	 * it only through this constant.
	 */
	public static final String HASVIDEO = "Hasvideo";
	public static final String HASANALYSIS = "hasanalysis";
	public static final String HASANSWER = "hasanswer";
	public static final String ANSWERNUM = "answernum";
	public static final String HASFAV = "hasFav";
	public static final String ISPRAISE = "ispraise";
	public static final String PRAISENUM = "praisenum";
	public static final String SUBJECTID = "subjectid";
	public static final String SUBJECT = "subject";
	
	public static final String GRADEID = "gradeid";
	public static final String GRADE = "grade";

	public static final String PAPERID = "paperid";

	/**
	 * A LinkedHashMap keeps insertion order, so iterating it yields _id first and then the columns
	 * in the order of the puts below. That order differs from the constant declarations: BANK
	 * comes before SCORE here. Values are SQL type clauses, not names.
	 */
	private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
	static {
		// _id is written literally rather than through a constant; it is the only key with a
		// primary-key clause, and WrongBookDBManager reads it only in its existence check.
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(QID, "integer");
		mColumnMap.put(PAPERNAME, "text");
		mColumnMap.put(BANKID, "integer");
		mColumnMap.put(BANK, "text");
		mColumnMap.put(SCORE, "integer");
		mColumnMap.put(TYPE, "text");
		mColumnMap.put(CONTENT, "text");
		mColumnMap.put(CHOICEA, "text");
		mColumnMap.put(CHOICEB, "text");
		mColumnMap.put(CHOICEC, "text");
		mColumnMap.put(CHOICED, "text");
		mColumnMap.put(ANSWER, "text");
		mColumnMap.put(ANALYSIS, "text");
		mColumnMap.put(KNOWLEGEPOINTID, "integer");
		mColumnMap.put(KNOWLEGEPOINT, "text");
		mColumnMap.put(YOURANSWER, "text");
		mColumnMap.put(RESUTLTYPE, "integer");
		mColumnMap.put(HASVIDEO, "integer");
		mColumnMap.put(HASANALYSIS, "integer");
		mColumnMap.put(HASANSWER, "integer");
		mColumnMap.put(ANSWERNUM, "integer");
		mColumnMap.put(HASFAV, "integer");
		mColumnMap.put(ISPRAISE, "integer");
		mColumnMap.put(PRAISENUM, "integer");
		mColumnMap.put(SUBJECTID, "integer");
		mColumnMap.put(SUBJECT, "text");
		mColumnMap.put(GRADEID, "integer");
		mColumnMap.put(GRADE, "text");
		mColumnMap.put(PAPERID, "integer");
	}

	/**
	 * These overrides return static constants, so every instance reports the same table name, URI
	 * and column map.
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public Uri getTableContent(){
		return CONTENT_URI;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

}
