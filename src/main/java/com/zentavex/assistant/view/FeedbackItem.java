/*
 * Feedback message fixed at construction and read through getters only. Either constructor sets
 * all of its values.
 */
package com.zentavex.assistant.view;

/**
 * A feedback message; time is in milliseconds.
 */
public class FeedbackItem {
	private int feedbackid;
	private String uid;
	private int fatcherid;
	private String content;
	private String contact;
	private long time;
	private int isNew;

	public FeedbackItem(int feedbackid, String uid, int fatcherid, String content, String contact, long time, int isNew) {
		this.feedbackid = feedbackid;
		this.uid = uid;
		this.fatcherid = fatcherid;
		this.content = content;
		this.contact = contact;
		this.time = time;
		this.isNew = isNew;
	}

	/**
	 * This short form leaves uid and contact null and fatcherid and isNew at 0, so readers of
	 * those fields get defaults.
	 */
	public FeedbackItem(int feedbackid, String content, long time) {
		this.feedbackid = feedbackid;
		this.content = content;
		this.time = time;
	}

	public int getFeedbackid() {
		return feedbackid;
	}

	public String getUid() {
		return uid;
	}

	public int getFatcherid() {
		return fatcherid;
	}

	public String getContent() {
		return content;
	}

	public String getContact() {
		return contact;
	}

	public long getTime() {
		return time;
	}

	public int getIsNew() {
		return isNew;
	}
}
