/*
 * Stores and reads question banks keyed by grade and subject, working through the shared DBHelper
 * with the table set to bank in the constructor. Callers share one cached instance from
 * getInstance. The list insert writes all rows in a single transaction, and queryByGS turns
 * matching rows back into QBank objects.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentavex.assistant.view.QBank;

import java.util.ArrayList;
import java.util.List;

public class BankDBManager extends DBManager {
	private static BankDBManager mInstance = null;
	
	private BankDBManager(Context ctx){
		super(ctx);
		mTable=BankColumn.TABLE_NAME;
	}
	/**
	 * Creates the instance on the first call and returns it on every later call, so the context
	 * passed to later calls is ignored.
	 */
	public static BankDBManager getInstance(Context ctx){
		if(mInstance==null)
			mInstance = new BankDBManager(ctx);
		return mInstance;
	}
	@Override
	public long insert(ContentValues values) {
		return dbHelper.insert(mTable, values);
	}
	 public int delete(int id) {
		  return dbHelper.delete(mTable, id);
	}
	 @Override
	  public int update(ContentValues values, String WhereClause,
	    String[] whereArgs) {
	  return dbHelper.update(mTable, values, WhereClause, whereArgs);
	}

	public long insert(QBank item,int gradeid,int subjectid) {
		ContentValues values=new ContentValues();
		values.put(BankColumn.ID, item.getBankId());
		values.put(BankColumn.NAME, item.getName());
		values.put(BankColumn.GRADEID, gradeid);
		values.put(BankColumn.SUBJECTID, subjectid);
		return insert(values);
	}
	/**
	 * Returns -1 for a null or empty list and 0 once every row is committed. If any insert throws,
	 * endTransaction runs without the success mark, so none of the rows are kept.
	 */
	public long insert(List<QBank> list,int gradeid,int subjectid){
		long result = -1;
		if(list != null && list.size() > 0){
			SQLiteDatabase mDB = dbHelper.getWritableDatabase();
			try {
				mDB.beginTransaction();
			for(QBank item:list){
				 mDB.execSQL("insert into "+mTable+"("+BankColumn.ID+","
			   				+BankColumn.NAME+","+BankColumn.GRADEID+","+BankColumn.SUBJECTID+") VALUES(?,?,?,?)",
			   				new String[]{""+item.getBankId(),item.getName(),""+gradeid,""+subjectid});
			}
			mDB.setTransactionSuccessful();
			result = 0;
			}finally {
					mDB.endTransaction();
			}
		}
		return result;
	}
	public List<QBank> queryByGS(int gid,int sid){
		// distinct applies to the whole selected row, so an id and name pair stored twice for the
		// same grade and subject comes back once.
		String[] projection=new String[]{
				"distinct "+BankColumn.ID,
				BankColumn.NAME,
		};
		String selection=" "+BankColumn.GRADEID+"=? and "+BankColumn.SUBJECTID+"=? ";
		String[] selectionArgs = new String[]{""+gid,""+sid};
		Cursor cur=query(projection ,selection ,selectionArgs);
		List<QBank> list = new ArrayList<QBank>();
		while(cur.moveToNext()){
			QBank tmp = new QBank();
			tmp.setBankId(cur.getInt(0));
			tmp.setName(cur.getString(1));
			list.add(tmp);
		}
		cur.close();
		return list;
	}

}
