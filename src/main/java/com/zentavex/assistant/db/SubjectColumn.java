/*
 * Describes the subject table, whose rows pair a grade id and name with a subject id and name,
 * each with its own sort index. The URI ends in /subject, and getTableMap returns the ordered
 * column-to-type map.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class SubjectColumn extends DatabaseColumn {

    /**数据库表名*/
    public static final String TABLE_NAME = "subject";
    /**使用uri来标识本表*/
    public static final Uri CONTENT_URI = Uri.parse("content://com.zentavex.assistant.provider/" + TABLE_NAME);

    public static final String GRADEINDEX = "gradeindex";
    public static final String SUBINDEX = "subjectindex";
    public static final String GRADEID = "gradeid";
    public static final String GRADE = "grade";
    public static final String SUBJECTID = "subjectid";
    public static final String SUBJECT = "subject";


    /**
     * Insertion order puts _id first, then the grade fields, then the subject fields. gradeid and
     * subjectid carry no uniqueness constraint.
     */
    private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
    static {
        mColumnMap.put("_id", "integer primary key autoincrement");
        mColumnMap.put(GRADEID, "integer");
        mColumnMap.put(GRADE, "text");
        mColumnMap.put(GRADEINDEX, "integer");
        mColumnMap.put(SUBJECTID, "integer");
        mColumnMap.put(SUBJECT, "text");
        mColumnMap.put(SUBINDEX, "integer");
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
