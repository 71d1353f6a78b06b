/*
 * Serializable holder for one video series: id, title, view count, picture URL and summary.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * A video series.
 */
public class VideoSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private int viewNum;
	private String picUrl;
	private String summary;

	public VideoSet() {
	}

	/**
	 * Fills every field except summary, which stays null until setSummary is called; the
	 * no-argument constructor leaves id and viewNum at 0 and the strings null.
	 */
	public VideoSet(int id, String title, int viewNum, String picUrl) {
		this.id = id;
		this.title = title;
		this.viewNum = viewNum;
		this.picUrl = picUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getViewNum() {
		return viewNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
