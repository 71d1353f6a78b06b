/*
 * Describes the unfinished table, which holds one row per paper the user left partway. Each row
 * records grade and subject ids, the paper name, the bank id and name, and the knowledge point
 * with its id. It also stores the answered and total question counts, and createdate, the time of
 * the last save.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnfinishedColumn extends DatabaseColumn {

    /**数据库表名*/
    public static final String TABLE_NAME = "unfinished";
    /**使用uri来标识本表*/
    public static final Uri CONTENT_URI = Uri.parse("content://com.zentavex.assistant.provider/" + TABLE_NAME);

    /**未完成试卷最后一次保存的时间*/
    public static final String CREATEDATE = "createdate";
    /**未完成试卷所属的年级*/
    public static final String GRADEID = "gradeid";
    /**未完成试卷所属科目*/
    public static final String SUBJECTID = "subjectid";
    /**未完成试卷名称*/
    public static final String PAPERNAME = "papername";
    /**未完成试卷所属的题库*/
    public static final String BANKID = "bankid";
    /**未完成试卷所属的题库名称*/
    public static final String BANKNAME = "bankname";
    /**未完成的知识点*/
    public static final String KNOWLEGEPOINT = "knowlegepoint";
    /**未完成的知识点id*/
    public static final String KNOWLEGEPOINTID = "knowlegepointid";
    /**未完成的试卷已经完成的题目数*/
    public static final String FINISHEDNUM = "finishednum";
    /**未完成的试卷总共包含的题目数*/
    public static final String TOTALNUM = "totalnum";

    /**
     * Columns follow insertion order with _id first. createdate is an integer, and
     * UnfinishedDBManager uses that value both to delete rows and to name each paper's saved
     * question file.
     */
    private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
    static {
        mColumnMap.put("_id", "integer primary key autoincrement");
        mColumnMap.put(CREATEDATE, "integer");
        mColumnMap.put(GRADEID, "integer");
        mColumnMap.put(SUBJECTID, "integer");
        mColumnMap.put(PAPERNAME, "text");
        mColumnMap.put(BANKID, "integer");
        mColumnMap.put(BANKNAME, "text");
        mColumnMap.put(KNOWLEGEPOINT, "text");
        mColumnMap.put(KNOWLEGEPOINTID, "integer");
        // finishednum and totalnum together give a paper's progress, for example 4 of 20
        // questions.
        mColumnMap.put(FINISHEDNUM, "integer");
        mColumnMap.put(TOTALNUM, "integer");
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
