/*
 * Keeps feedback threads locally. The constructor creates the table if it is missing, saveFeedback
 * adds items not yet stored, and the queries read a user's entries, one thread's messages a page
 * at a time, and unread counts. A thread is a root row with fatcherid 0 plus rows whose fatcherid
 * holds the root's feedbackid, and isNew=1 marks a row unread.
 */
package com.zentavex.assistant.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.FeedbackItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class FeedbackDB extends DBManager {
	private static FeedbackDB mInstance = null;

	/**
	 * Each construction re-runs CREATE IF NOT EXISTS, which has no effect once the table exists.
	 */
	public FeedbackDB(Context ctx) {
		super(ctx);
		mTable = FeedbackColumn.TABLE_NAME;
		dbHelper.execSQL("CREATE table IF NOT EXISTS " + mTable
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ FeedbackColumn.FEEDBACKID + " TEXT,"
				+ FeedbackColumn.UID + " TEXT,"
				+ FeedbackColumn.FATHERID + " TEXT, "
				+ FeedbackColumn.CONTENT + " TEXT,"
				+ FeedbackColumn.CONTACT + " TEXT,"
				+ FeedbackColumn.TIME + " TEXT,"
				+ FeedbackColumn.ISNEW + " TEXT)");
	}

	public static FeedbackDB getInstance(Context ctx) {
		if (mInstance == null)
			mInstance = new FeedbackDB(ctx);
		return mInstance;
	}

	/**
	 * isExist matches on time and content only, so two items with the same text and timestamp are
	 * stored once, even if their ids differ.
	 */
	public void saveFeedback(FeedbackItem item) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(!this.isExist(item)) {
			db.execSQL("insert into "
							+ mTable
							+ " (feedbackid,uid,fatcherid,content,contact,time,isNew) values(?,?,?,?,?,?,?)",
					new Object[] { item.getFeedbackid(), item.getUid(), 
							item.getFatcherid(), item.getContent(),
							item.getContact(), item.getTime(), item.getIsNew() });
		}
	}

	/**
	 * Lists the user's rows newest first by _id, skipping rows whose feedbackid is 0. time is
	 * stored as text but read back with getLong.
	 */
	public ArrayList<FeedbackItem> getFatcherFeedbackList(String uid) {
		ArrayList<FeedbackItem> list = new ArrayList<FeedbackItem>();
		Cursor c = dbHelper
				.rawQuery(
						"SELECT "+FeedbackColumn.FEEDBACKID
						+","+FeedbackColumn.CONTENT
						+","+FeedbackColumn.TIME
						+ " from " + mTable + " where "
								+ FeedbackColumn.UID+" = ?"
								+" and "+FeedbackColumn.FEEDBACKID+" <> 0 order by _id desc", new String[] { uid });

		while (c.moveToNext()) {
        	int feedbackid = c.getInt(c.getColumnIndex(FeedbackColumn.FEEDBACKID));
        	String content = c.getString(c.getColumnIndex(FeedbackColumn.CONTENT));
        	long time = c.getLong(c.getColumnIndex(FeedbackColumn.TIME));
        	FeedbackItem item = new FeedbackItem(feedbackid, content, time);
			list.add(item);
		}
		c.close();
		return list;
	}

	public LinkedList<FeedbackItem> getFeedbackList(String fid, int pager) {
		LinkedList<FeedbackItem> list = new LinkedList<FeedbackItem>();
		// Page 0 fetches the newest 10 rows, page 1 the newest 20, and so on. Each call returns
		// every page up to this one, not only the latest page.
		int num = (pager + 1) * 10;
		Cursor c = dbHelper.rawQuery("SELECT * from " + mTable + " where "
						+ FeedbackColumn.FEEDBACKID + " = ?"
						+ " or "+ FeedbackColumn.FATHERID+" = ?"
						+" ORDER BY _id DESC LIMIT "
						+ num, new String[] { fid, fid });
		// Logs the same query with fid quoted in, for reading only; the executed query binds fid
		// as an argument.
		LogUtil.d("SELECT * from " + mTable + " where "
				+ FeedbackColumn.FEEDBACKID + " = '" + fid
				+ "' or "+ FeedbackColumn.FATHERID+" = '"+fid
				+"' ORDER BY _id DESC LIMIT "
				+ num);
		while (c.moveToNext()) {
        	int feedbackid = c.getInt(c.getColumnIndex(FeedbackColumn.FEEDBACKID));
        	String uid =  c.getString(c.getColumnIndex(FeedbackColumn.UID));
        	int fatcherid = c.getInt(c.getColumnIndex(FeedbackColumn.FATHERID));
        	String content = c.getString(c.getColumnIndex(FeedbackColumn.CONTENT));
        	String contact = c.getString(c.getColumnIndex(FeedbackColumn.CONTACT));
        	long time = c.getLong(c.getColumnIndex(FeedbackColumn.TIME));
        	int isNew = c.getInt(c.getColumnIndex(FeedbackColumn.ISNEW));
			FeedbackItem item = new FeedbackItem(feedbackid, uid, fatcherid, content, contact, time, isNew);
			list.add(item);
		}
		c.close();
		// The query reads newest first so that LIMIT keeps the latest rows. Reversing returns them
		// oldest first, so _id 30 down to 21 becomes 21 up to 30.
		Collections.reverse(list);
		return list;
	}

	/**
	 * Counts the unread rows whose fatcherid equals fid, that is, the unread replies in one
	 * thread.
	 */
	public int getNewCount(String fid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT "+FeedbackColumn.ISNEW
				+" from " +mTable + " where "+FeedbackColumn.ISNEW+"=1 and "+FeedbackColumn.FATHERID+"=?", new String[] { fid });

		int count = c.getCount();
		c.close();

		return count;
	}
	/**
	 * Works in two steps. It collects the feedbackids of the user's root rows (fatcherid 0), then
	 * counts unread rows from uid admin whose fatcherid is one of those ids. For three roots, fids
	 * becomes ?,?,? with one bound value for each placeholder.
	 */
	public int isNew(String uid){
		int count = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select "+FeedbackColumn.FEEDBACKID
				+" from "+mTable +" where "+FeedbackColumn.UID+" = ? and "+FeedbackColumn.FATHERID+" = 0", new String[] { uid });
		
		ArrayList<String> fidList = new ArrayList<String>();
		String fids = "";
		while(c.moveToNext()){
			fidList.add(c.getString(c.getColumnIndex(FeedbackColumn.FEEDBACKID)));
			if(fids.equals(""))
				fids = "?";
			else
				fids += ",?";
		}
		c.close();
		// With no ids, "in ()" matches nothing and the count is 0.
		c = db.rawQuery("SELECT _id"
				+" from " +mTable + " where "+FeedbackColumn.ISNEW+"=1 and "+FeedbackColumn.UID+" ='admin' and "+FeedbackColumn.FATHERID+" in ("+fids+")", fidList.toArray(new String[fidList.size()]));
		LogUtil.d("SELECT * from " +mTable + " where "+FeedbackColumn.ISNEW+"=1 and "+FeedbackColumn.UID+" ='admin' and "+FeedbackColumn.FATHERID+" in ("+fids+")");

		count = c.getCount();

		c.close();
		
		return count;
	}
	
	/**
	 * Sets isNew to 0 on the thread's unread replies, after which getNewCount for the same fid
	 * returns 0.
	 */
	public void clearNewCount(String fid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("update "+mTable+" set "+FeedbackColumn.ISNEW+"=0 where "+FeedbackColumn.ISNEW+"=1 and "
				+ FeedbackColumn.FATHERID+"=?", new Object[] { fid });
	}
	
	/**
	 * content goes through String.valueOf, so a null content is compared as the text null rather
	 * than as a SQL null.
	 */
	private boolean isExist(FeedbackItem item){
		Cursor c = dbHelper.rawQuery("select count(*) from " + mTable + " where "
				+ FeedbackColumn.TIME + " = ? and " + FeedbackColumn.CONTENT + " = ?",
				new String[] { String.valueOf(item.getTime()), String.valueOf(item.getContent()) });
		int count = 0;
		if(c.moveToNext())
			count = c.getInt(0);
		c.close();
		if(count > 0)
			return true;
		else
			return false;
	}

}
