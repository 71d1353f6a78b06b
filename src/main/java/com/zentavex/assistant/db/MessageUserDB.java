/*
 * Caches message contacts in the messageUser table, which the constructor creates if missing,
 * storing the group in a column named _group. Rows are looked up by uid. addUser for one user
 * updates an existing uid or inserts a new row, and updateUser replaces the whole table with a new
 * list. Several methods close the database when they finish, so each later call reopens it through
 * the helper.
 */
package com.zentavex.assistant.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentavex.assistant.view.MessageUser;

import java.util.LinkedList;
import java.util.List;

public class MessageUserDB extends DBManager{
	private static MessageUserDB mInstance = null;
	
	public MessageUserDB(Context ctx) {
		super(ctx);
		mTable = MessageUserColumn.TABLE_NAME;
		dbHelper.execSQL("CREATE table IF NOT EXISTS " + mTable
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MessageUserColumn.UID + " TEXT,"
				+ MessageUserColumn.USERID + " TEXT, "
				+ MessageUserColumn.NICK + " TEXT, "
				+ MessageUserColumn.IMG + " TEXT, "
				+ MessageUserColumn.CHANNELID + " TEXT, "
				+ "_group TEXT)");
	}

	public static MessageUserDB getInstance(Context ctx){
		if(mInstance==null)
			mInstance = new MessageUserDB(ctx);
		return mInstance;
	}
	
	/**
	 * Returns null when no row has this uid, which addUser uses to choose between update and
	 * insert. On a match it fills userId, icon, nick, channel and group but leaves uid unset.
	 */
	public MessageUser selectInfo(String userId){
		MessageUser u = new MessageUser();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+mTable+" where "+MessageUserColumn.UID+"=?",new String[]{""+userId});
		if (c.moveToFirst()) {
			u.setUserId(c.getString(c.getColumnIndex(MessageUserColumn.USERID)));
			u.setHeadIcon(c.getString(c.getColumnIndex(MessageUserColumn.IMG)));
			u.setNick(c.getString(c.getColumnIndex(MessageUserColumn.NICK)));
			u.setChannelId(c.getString(c.getColumnIndex(MessageUserColumn.CHANNELID)));
			u.setGroup(c.getInt(c.getColumnIndex("_group")));
		}else{
			u = null;
		}
		c.close();
		return u;
	}
	
	/**
	 * Inserts every user without checking for an existing uid, so calling it twice stores
	 * duplicate rows; updateUser runs delete first.
	 */
	public void addUser(List<MessageUser> list){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for(MessageUser u : list){
			db.execSQL("insert into "+mTable+" ("+MessageUserColumn.UID+","+MessageUserColumn.USERID
					+","+MessageUserColumn.NICK+","+MessageUserColumn.IMG
					+","+MessageUserColumn.CHANNELID+",_group) values(?,?,?,?,?,?)", 
					new Object[]{u.getUid(),u.getUserId(),u.getNick(),u.getHeadIcon(),u.getChannelId(), u.getGroup()});
		}
		db.close();
	}
	/**
	 * Updates when selectInfo finds the uid and inserts otherwise. The update path leaves userId
	 * and channelId unchanged.
	 */
	public void addUser(MessageUser u){
		if(selectInfo(u.getUid())!=null){
			this.update(u);
		}else{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("insert into "+mTable+" ("+MessageUserColumn.UID+","+MessageUserColumn.USERID
					+","+MessageUserColumn.NICK+","+MessageUserColumn.IMG
					+","+MessageUserColumn.CHANNELID+",_group) values(?,?,?,?,?,?)", 
					new Object[]{u.getUid(),u.getUserId(),u.getNick(),u.getHeadIcon(),u.getChannelId(), u.getGroup()});
			db.close();
		}
	}
	/**
	 * Unlike selectInfo, it never returns null. With no matching row it returns an empty
	 * MessageUser, and on a match it also sets uid.
	 */
	public MessageUser getUser(String userId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+mTable+" where "+MessageUserColumn.UID+"=?",new String[]{userId});
		MessageUser u = new MessageUser();
		if(c.moveToNext()){
			u.setUid(userId);
			u.setUserId(c.getString(c.getColumnIndex(MessageUserColumn.USERID)));
			u.setNick(c.getString(c.getColumnIndex(MessageUserColumn.NICK)));
			u.setHeadIcon(c.getString(c.getColumnIndex(MessageUserColumn.IMG)));
			u.setChannelId(c.getString(c.getColumnIndex(MessageUserColumn.CHANNELID)));
			u.setGroup(c.getInt(c.getColumnIndex("_group")));
		}
		c.close();
		return u;
	}
	
	/**
	 * An empty list leaves the table unchanged; a non-empty list deletes every row and then
	 * inserts the list.
	 */
	public void updateUser(List<MessageUser> list){
		if(list.size() > 0){
			delete();
			addUser(list);
		}
	}
	
	public List<MessageUser> getUser(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<MessageUser> list = new LinkedList<MessageUser>();
		Cursor c = db.rawQuery("select * from "+mTable, null);
		while(c.moveToNext()){
			MessageUser u = new MessageUser();
			u.setUid(c.getString(c.getColumnIndex(MessageUserColumn.UID)));
			u.setUserId(c.getString(c.getColumnIndex(MessageUserColumn.USERID)));
			u.setNick(c.getString(c.getColumnIndex(MessageUserColumn.NICK)));
			u.setHeadIcon(c.getString(c.getColumnIndex(MessageUserColumn.IMG)));
			u.setChannelId(c.getString(c.getColumnIndex(MessageUserColumn.CHANNELID)));
			u.setGroup(c.getInt(c.getColumnIndex("_group")));
			list.add(u);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Changes only nick, icon and group on rows with the given uid; no row changes if the uid is
	 * absent.
	 */
	public void update(MessageUser u){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update "+mTable+" set " +
				""+MessageUserColumn.NICK+"=?,"
				+MessageUserColumn.IMG+"=?,"
				+"_group=? where "+MessageUserColumn.UID+"=?",
				new Object[]{u.getNick(),u.getHeadIcon(),u.getGroup(),u.getUid()});
		db.close();
		
	}
	/**
	 * Takes the last row of an unordered select. With an empty table it returns an empty
	 * MessageUser rather than null.
	 */
	public MessageUser getLastUser(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+mTable, null);
		MessageUser u = new MessageUser();
		
		if(c.moveToLast()){
			u.setUid(c.getString(c.getColumnIndex(MessageUserColumn.UID)));
			u.setUserId(c.getString(c.getColumnIndex(MessageUserColumn.USERID)));
			u.setNick(c.getString(c.getColumnIndex(MessageUserColumn.NICK)));
			u.setHeadIcon(c.getString(c.getColumnIndex(MessageUserColumn.IMG)));
			u.setChannelId(c.getString(c.getColumnIndex(MessageUserColumn.CHANNELID)));
			u.setGroup(c.getInt(c.getColumnIndex("_group")));
		}
		c.close();
		db.close();
		return u;
	}
	
	public void delUser(MessageUser u){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from "+mTable+" where "+MessageUserColumn.UID+"=?", 
				new Object[]{u.getUid()});
		db.close();
	}
	
	public void delete(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from "+mTable);
		db.close();
	}
}
