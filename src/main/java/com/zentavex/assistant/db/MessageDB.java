package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.view.MessageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat messages in the message table; each conversation is keyed by its id, the peer's uid
 * followed by the own uid.
 */
public class MessageDB {
	/** Extra columns of the message table (see DBHelper). */
	static final String CHAT = "chat";
	/**
	 * Together with TYPE, these are written by saveMsg and read back by getMsg under the same
	 * names.
	 */
	static final String IMG = "img";
	static final String TYPE = "type";
	/**
	 * Rows per page step: page 0 reads 10 rows, page 2 reads 30.
	 */
	private static final int PAGE_SIZE = 10;

	private static MessageDB mInstance;
	private final DBHelper mHelper;

	private MessageDB(Context ctx) {
		mHelper = DBHelper.getInstance(ctx);
	}

	/**
	 * Synchronized so two threads asking at once get one instance over the shared DBHelper.
	 */
	public static synchronized MessageDB getInstance(Context ctx) {
		if (mInstance == null)
			mInstance = new MessageDB(ctx);
		return mInstance;
	}

	/**
	 * Returns the item, or null when the same message is already stored (pending messages can
	 * arrive again).
	 */
	public MessageItem saveMsg(String id, MessageItem item) {
		// Stored as the text "1" or "0". The duplicate check must compare the same form that the
		// insert below writes.
		String isCome = item.getIsComMsg() ? "1" : "0";
		// A message counts as stored when conversation, time, direction and text all match. Type,
		// name and picture are not compared.
		Cursor c = mHelper.query(MessageColumn.TABLE_NAME, new String[] { "_id" }, CHAT + "=? and "
				+ MessageColumn.DATE + "=? and " + MessageColumn.ISCOME + "=? and " + MessageColumn.MESSAGE + "=?",
				new String[] { id, String.valueOf(item.getTime()), isCome, item.getMessage() });
		boolean exists = c.moveToFirst();
		// Closed before the early return so a duplicate does not leak the cursor.
		c.close();
		if (exists)
			return null;
		ContentValues values = new ContentValues();
		values.put(CHAT, id);
		values.put(TYPE, item.getMsgType());
		values.put(MessageColumn.NAME, item.getName());
		values.put(MessageColumn.DATE, String.valueOf(item.getTime()));
		values.put(MessageColumn.MESSAGE, item.getMessage());
		values.put(IMG, item.getHeadImg());
		values.put(MessageColumn.ISCOME, isCome);
		values.put(MessageColumn.ISNEW, String.valueOf(item.getIsNew()));
		// A result of -1 is treated as a failed insert and also yields null.
		return mHelper.insert(MessageColumn.TABLE_NAME, values) == -1 ? null : item;
	}

	/**
	 * The newest (page + 1) * 10 messages of a conversation, oldest first.
	 */
	public List<MessageItem> getMsg(String id, int page) {
		List<MessageItem> list = new ArrayList<MessageItem>();
		// Newest first by _id so the limit keeps the latest rows. For example, page 1 asks for the
		// newest 20.
		Cursor c = mHelper.rawQuery("select * from " + MessageColumn.TABLE_NAME + " where " + CHAT
				+ "=? order by _id desc limit ?", new String[] { id, String.valueOf((page + 1) * PAGE_SIZE) });
		while (c.moveToNext()) {
			list.add(new MessageItem(c.getInt(c.getColumnIndex(TYPE)),
					c.getString(c.getColumnIndex(MessageColumn.NAME)),
					c.getLong(c.getColumnIndex(MessageColumn.DATE)),
					c.getString(c.getColumnIndex(MessageColumn.MESSAGE)),
					c.getString(c.getColumnIndex(IMG)),
					c.getInt(c.getColumnIndex(MessageColumn.ISCOME)) == 1,
					c.getInt(c.getColumnIndex(MessageColumn.ISNEW))));
		}
		c.close();
		// Reversed so the caller gets those rows oldest first.
		Collections.reverse(list);
		return list;
	}

	/**
	 * Unread messages from this peer uid in the conversation with the current user.
	 */
	public int getNewCount(String uid) {
		// Conversation id is the peer's uid followed by the own uid: peer "12" and own "34" give
		// "1234".
		String id = uid + BaseApplication.getInstance().getUser_2().getUid();
		Cursor c = mHelper.rawQuery("select count(*) from " + MessageColumn.TABLE_NAME + " where " + CHAT
				+ "=? and " + MessageColumn.ISNEW + "=?", new String[] { id, "1" });
		// count(*) always yields one row, so this is 0 rather than empty when nothing is unread.
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	public void clearNewCount(String id) {
		ContentValues values = new ContentValues();
		values.put(MessageColumn.ISNEW, "0");
		// Marks every message of the conversation as read, not only the newest page.
		mHelper.update(MessageColumn.TABLE_NAME, values, CHAT + "=?", new String[] { id });
		// the recent list's badge of this conversation (its id is the peer's uid then the owner's)
		ContentValues recent = new ContentValues();
		recent.put(RecentColumn.NUM, "0");
		mHelper.update(RecentColumn.TABLE_NAME, recent, RecentColumn.USERID + " || " + RecentDB.OWNER + "=?", new String[] { id });
	}
}
