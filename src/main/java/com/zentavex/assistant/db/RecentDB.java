/*
 * Stores and reads the recent chats list in the recent table through the shared DBHelper, one row
 * per pair of peer user id and owner uid. saveRecent deletes any row for that pair and then
 * inserts a fresh one instead of updating in place. getRecentList returns one owner's rows ordered
 * by _id descending, and dropRecent removes all of one owner's rows. MessageDB.clearNewCount finds
 * a row here by USERID joined with OWNER, so those two columns together must equal the
 * conversation id used in the message table.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentavex.assistant.view.RecentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chats list: one row per owner (the own uid) and peer, newest first.
 */
public class RecentDB {
	/** Extra columns of the recent table (see DBHelper). */
	static final String PUSH_USER_ID = "push_user_id";
	/**
	 * Holds the own uid; with USERID in front of it, it forms the conversation id MessageDB
	 * matches against.
	 */
	static final String OWNER = "owner";

	/**
	 * Created once by getInstance with the first Context passed; later contexts are ignored.
	 */
	private static RecentDB mInstance;
	private final DBHelper mHelper;

	private RecentDB(Context ctx) {
		mHelper = DBHelper.getInstance(ctx);
	}

	public static synchronized RecentDB getInstance(Context ctx) {
		if (mInstance == null)
			mInstance = new RecentDB(ctx);
		return mInstance;
	}

	/**
	 * Replaces the owner's row for this peer.
	 */
	public void saveRecent(RecentItem item) {
		// Deleting before the insert keeps a single row per user id and owner pair for rows
		// written through this method.
		mHelper.delete(RecentColumn.TABLE_NAME, RecentColumn.USERID + "=? and " + OWNER + "=?",
				new String[] { item.getUserId(), item.getOwnerUid() });
		ContentValues values = new ContentValues();
		values.put(RecentColumn.USERID, item.getUserId());
		values.put(PUSH_USER_ID, item.getPush_user_id());
		values.put(RecentColumn.IMG, item.getHeadImg());
		values.put(RecentColumn.NAME, item.getName());
		values.put(RecentColumn.MESSAGE, item.getMessage());
		values.put(RecentColumn.NUM, String.valueOf(item.getNewNum()));
		values.put(RecentColumn.TIME, String.valueOf(item.getTime()));
		values.put(OWNER, item.getOwnerUid());
		mHelper.insert(RecentColumn.TABLE_NAME, values);
	}

	public List<RecentItem> getRecentList(String ownerUid) {
		List<RecentItem> list = new ArrayList<RecentItem>();
		// Only this owner's rows are read; the ownerUid argument is set on every item rather than
		// read back from the cursor.
		Cursor c = mHelper.query(RecentColumn.TABLE_NAME, null, OWNER + "=?", new String[] { ownerUid },
				null, null, "_id desc");
		while (c.moveToNext()) {
			list.add(new RecentItem(c.getString(c.getColumnIndex(RecentColumn.USERID)),
					c.getString(c.getColumnIndex(PUSH_USER_ID)),
					c.getString(c.getColumnIndex(RecentColumn.IMG)),
					c.getString(c.getColumnIndex(RecentColumn.NAME)),
					c.getString(c.getColumnIndex(RecentColumn.MESSAGE)),
					c.getInt(c.getColumnIndex(RecentColumn.NUM)),
					c.getLong(c.getColumnIndex(RecentColumn.TIME)), ownerUid));
		}
		c.close();
		return list;
	}

	public void dropRecent(String ownerUid) {
		// Removes every row of this owner only; other owners' rows and the message table are left
		// as they are.
		mHelper.delete(RecentColumn.TABLE_NAME, OWNER + "=?", new String[] { ownerUid });
	}
}
