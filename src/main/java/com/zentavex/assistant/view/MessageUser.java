/*
 * Mutable contact record with two string ids, nick, head icon, channel id and an int group, each
 * kept through a plain getter and setter pair.
 */
package com.zentavex.assistant.view;

/**
 * A push contact (table messageUser).
 */
public class MessageUser {
	private String uid;
	private String userId;
	private String nick;
	private String headIcon;
	private String channelId;
	private int group;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}
}
