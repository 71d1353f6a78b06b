/*
 * Holds one picture entry as plain mutable fields: an int id, a path string, text content, a long
 * time value and an int result marker, each reached only through its getter and setter pair.
 */
package com.zentavex.assistant.view;

public class PictureRecord {

	private int picId;
	private String picPath;
	private String picContent;
	private long picTime;
	private int picIsResult;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPicContent() {
		return picContent;
	}

	public void setPicContent(String picContent) {
		this.picContent = picContent;
	}

	public long getPicTime() {
		return picTime;
	}

	public void setPicTime(long picTime) {
		this.picTime = picTime;
	}

	public int getPicIsResult() {
		return picIsResult;
	}

	public void setPicIsResult(int picIsResult) {
		this.picIsResult = picIsResult;
	}

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

}
