/*
 * Holds one comment on a video: its text, the author's name and picture, and when it was
 * published, both as a raw number and as display text.
 */
package com.zentavex.assistant.view;

/**
 * A comment on a video; publishDate is in seconds.
 */
public class VideoComment {
	private int id;
	private String content;
	/**
	 * The two date fields are set independently; nothing here derives publishDateStr from
	 * publishDate, so whoever sets one must keep the other matching.
	 */
	private long publishDate;
	private String publishDateStr;
	private String name;
	private String userPic;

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

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishDateStr() {
		return publishDateStr;
	}

	public void setPublishDateStr(String publishDateStr) {
		this.publishDateStr = publishDateStr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}
