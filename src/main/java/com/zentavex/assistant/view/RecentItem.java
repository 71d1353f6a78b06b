/*
 * Recent chats row fixed at construction. RecentDB.getRecentList builds one from each cursor row,
 * and RecentDB.saveRecent reads one to write its row.
 */
package com.zentavex.assistant.view;

/**
 * A row of the recent chats list; userId is a numeric uid.
 */
public class RecentItem {
	private String userId;
	private String push_user_id;
	private String headImg;
	private String name;
	private String message;
	/**
	 * Stored as text in the NUM column; MessageDB.clearNewCount sets that column back to "0".
	 */
	private int newNum;
	private long time;
	/**
	 * RecentDB keys a row by userId and ownerUid together, and userId followed by ownerUid equals
	 * the conversation id in the message table.
	 */
	private String ownerUid;

	public RecentItem(String userId, String push_user_id, String headImg, String name, String message, int newNum, long time, String ownerUid) {
		this.userId = userId;
		this.push_user_id = push_user_id;
		this.headImg = headImg;
		this.name = name;
		this.message = message;
		this.newNum = newNum;
		this.time = time;
		this.ownerUid = ownerUid;
	}

	public String getUserId() {
		return userId;
	}

	public String getPush_user_id() {
		return push_user_id;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public int getNewNum() {
		return newNum;
	}

	public long getTime() {
		return time;
	}

	public String getOwnerUid() {
		return ownerUid;
	}
}
