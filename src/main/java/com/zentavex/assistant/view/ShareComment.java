/*
 * Comment on a share with its id, the share it belongs to, its text, author and publish time, kept
 * through plain accessors.
 */
package com.zentavex.assistant.view;

/**
 * A comment on a share; publishDate is in seconds.
 */
public class ShareComment {
	private int id;
	private int shareId;
	private String content;
	/**
	 * Seconds: 1500000000 becomes 1500000000000 milliseconds for a Date.
	 */
	private long publishDate;
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * shareId has a setter only, so the value cannot be read back from this object.
	 */
	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
