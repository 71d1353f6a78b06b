/*
 * Mutable comment target: an entry id, a uid to reply to and a type, all ints that stay 0 until
 * set.
 */
package com.zentavex.assistant.view;

/**
 * The comment target chosen in the timeline.
 */
public class SendModel {
	private int id;
	private int toUid;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getToUid() {
		return toUid;
	}

	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
