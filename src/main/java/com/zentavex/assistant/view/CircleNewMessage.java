/*
 * Mutable notification record filled through setters: who acted, what they wrote or attached, when
 * it happened, and the post it refers to. Nothing in the class ties these values together; each is
 * stored and returned as given.
 */
package com.zentavex.assistant.view;

/**
 * A circle notification; cb is the post it is about.
 */
public class CircleNewMessage {
	private int id;
	private int type;
	private String content;
	private String contentBigImage;
	private String contentSmallImage;
	private long time;
	private User user;
	/**
	 * The whole post object, not only its id, so the post's own fields can be read from the
	 * notification.
	 */
	private CircleBase cb;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentBigImage() {
		return contentBigImage;
	}

	public void setContentBigImage(String contentBigImage) {
		this.contentBigImage = contentBigImage;
	}

	public String getContentSmallImage() {
		return contentSmallImage;
	}

	public void setContentSmallImage(String contentSmallImage) {
		this.contentSmallImage = contentSmallImage;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public CircleBase getCb() {
		return cb;
	}

	public void setCb(CircleBase cb) {
		this.cb = cb;
	}
}
