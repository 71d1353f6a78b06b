/*
 * Serializable holder of the fields a circle post has, filled through setters and read through
 * getters. Because it implements Serializable it can be put whole into a Bundle or Intent extra.
 * Serializing fails with NotSerializableException if the User it holds is not serializable; the
 * two SimpleView fields are.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * Common fields of a circle post (ask, share, timeline entry). publishDate is in seconds;
 * types below 3 are asks, the others shares.
 */
public class CircleBase implements Serializable {
	/**
	 * Fixed so that stored or passed copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private String title;
	private String content;
	private String[] picBig;
	private String[] picSmall;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a Date, e.g. 1500000000 becomes
	 * 1500000000000.
	 */
	private long publishDate;
	private String publishAddress;
	private int replyCount;
	private int praiseCount;
	private User user;
	private SimpleView grade;
	private SimpleView subject;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the array itself, not a copy, so a caller's changes to it show in this object.
	 */
	public String[] getPicBig() {
		return picBig;
	}

	public void setPicBig(String[] picBig) {
		this.picBig = picBig;
	}

	public String[] getPicSmall() {
		return picSmall;
	}

	public void setPicSmall(String[] picSmall) {
		this.picSmall = picSmall;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishAddress() {
		return publishAddress;
	}

	public void setPublishAddress(String publishAddress) {
		this.publishAddress = publishAddress;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SimpleView getGrade() {
		return grade;
	}

	public void setGrade(SimpleView grade) {
		this.grade = grade;
	}

	public SimpleView getSubject() {
		return subject;
	}

	public void setSubject(SimpleView subject) {
		this.subject = subject;
	}
}
