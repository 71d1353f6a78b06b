/*
 * Serializable comment on a timeline entry holding its id, text, small picture urls and author;
 * serializing it also requires the User it holds to be serializable.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * A comment on a timeline entry.
 */
public class CircleReply implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String content;
	private String[] picSmall;
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public String[] getPicSmall() {
		return picSmall;
	}

	public void setPicSmall(String[] picSmall) {
		this.picSmall = picSmall;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
