package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchResultColumn extends DatabaseColumn {
    
    /**数据库表名*/
    public static final String TABLE_NAME = "search";
    /**使用uri来标识本表*/
    public static final Uri CONTENT_URI = Uri.parse("content://com.zentavex.assistant.provider/" + TABLE_NAME);

    public static final String ID = "id";
    public static final String GRADE = "grade";
    public static final String SUBJECT = "subject";
    public static final String CONTENT = "content";
    public static final String PIC = "pic";
    /**
     * The createdata column is declared as an integer, not as text.
     */
    public static final String CREATEDATA = "createdata";
    public static final String GRADEID = "gradeid";
    public static final String SUBJECTID= "subjectid";
    

    /**
     * LinkedHashMap keeps insertion order, so iteration yields _id first and createdata last. _id
     * is the autoincrement key and is separate from the plain integer id column.
     */
    private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
    static {
        mColumnMap.put("_id", "integer primary key autoincrement");
        mColumnMap.put(ID, "integer");
        mColumnMap.put(GRADEID, "integer");
        mColumnMap.put(SUBJECTID, "integer");
        mColumnMap.put(GRADE, "text");
        mColumnMap.put(SUBJECT, "text");
        mColumnMap.put(CONTENT, "text");
        mColumnMap.put(PIC, "text");
        mColumnMap.put(CREATEDATA, "integer");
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
