/*
 * Base class for the table managers. A subclass sets mTable, and the insert, update, query, count
 * and clear methods then act on that table through the DBHelper singleton. clearTable is the only
 * method that checks for a null mTable, returning -1 in that case.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	public  String mTable;
	
	public Context mContext=null;
	public DBHelper dbHelper=null;
	private  SQLiteDatabase mDB = null;
	/**
	 * dbHelper is still null when a new object reaches this point, so every construction fetches
	 * the helper and opens a readable database.
	 */
	public DBManager(Context ctx){
		mContext = ctx;
		if(dbHelper==null){
			dbHelper=DBHelper.getInstance(ctx);
			mDB = dbHelper.getReadableDatabase();
		}
	}

	public void execSql(String sql){
		dbHelper.execSQL(sql);
	}
	

	
	public int clearTable(){
		if(mTable==null)
			return -1;
		return dbHelper.delete(mTable, null, null);
	}
	
	public long insert(ContentValues values){
		return dbHelper.insert(mTable, values);
	}
    
	public int update(ContentValues values, String WhereClause,
            String[] whereArgs){
		return dbHelper.update(mTable, values, WhereClause, whereArgs);
	}

	public Cursor query( String[] projection, String selection,
            String[] selectionArgs){
		return dbHelper.query(mTable, projection, selection, selectionArgs, null, null, null);
	}
	public Cursor query( String[] projection, String selection,
            String[] selectionArgs, String groupBy, String having,
            String sortOrder){
		return dbHelper.query(mTable, projection, selection, selectionArgs, groupBy, having, sortOrder);
	}
	
	public int queryCount(){
		String sql = "select count(*) from "+mTable;
		Cursor cur=dbHelper.rawQuery(sql, null);
		int count=0;
		if(cur.moveToNext()){
			count = cur.getInt(0);
		}
		cur.close();
		return count;
	}
	public int queryCount(String where){
		// where is pasted into the SQL as written, with no bound arguments, so it must be a full
		// condition such as gradeid=3. count stays 0 if the cursor has no row.
		String sql = "select count(*) from "+mTable+" where "+where;
		Cursor cur=dbHelper.rawQuery(sql, null);
		int count=0;
		if(cur.moveToNext())
			count=cur.getInt(0);
		cur.close();
		return count;
	}

}
