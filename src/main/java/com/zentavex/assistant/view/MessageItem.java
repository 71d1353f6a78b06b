/*
 * Chat message whose values are all fixed by the constructor. MessageDB.getMsg builds one per
 * cursor row, and MessageDB.saveMsg reads one back through the getters to write a row.
 */
package com.zentavex.assistant.view;

/**
 * A chat message; isComMsg is true for an incoming one.
 */
public class MessageItem {
	private int msgType;
	private String name;
	private long time;
	private String message;
	private String headImg;
	/**
	 * MessageDB stores true as "1" and reads the column back as true only when it equals 1.
	 */
	private boolean isComMsg;
	/**
	 * getNewCount counts rows whose stored value is "1", so 1 is the value that counts as unread.
	 */
	private int isNew;

	public MessageItem(int msgType, String name, long time, String message, String headImg, boolean isComMsg, int isNew) {
		this.msgType = msgType;
		this.name = name;
		this.time = time;
		this.message = message;
		this.headImg = headImg;
		this.isComMsg = isComMsg;
		this.isNew = isNew;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public String getMessage() {
		return message;
	}

	public String getHeadImg() {
		return headImg;
	}

	public boolean getIsComMsg() {
		return isComMsg;
	}

	public int getIsNew() {
		return isNew;
	}
}
