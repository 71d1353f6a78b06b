/*
 * Describes the messageUser table: its name, its provider content URI and its column map, in which
 * uid and userId are required integers and the other columns are text.
 */
package com.zentavex.assistant.db;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageUserColumn extends DatabaseColumn {
	public MessageUserColumn() {
	}

	public static final String TABLE_NAME = "messageUser";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.zentavex.assistant.provider" + "/" + TABLE_NAME);

	public static final String UID = "uid";
	public static final String USERID = "userId";
	public static final String NICK = "nick";
	public static final String IMG = "img";
	public static final String CHANNELID = "channelId";
	public static final String GROUP = "group";
	/**
	 * Filled once in the static block in the order of the put calls and returned directly by
	 * getTableMap.
	 */
	private static final Map<String, String> mColumnMap = new LinkedHashMap<String, String>();
	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(UID, "integer not null");
		mColumnMap.put(USERID, "integer not null");
		mColumnMap.put(NICK, "text");
		mColumnMap.put(IMG, "text");
		mColumnMap.put(CHANNELID, "text");
		mColumnMap.put(GROUP, "text");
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
