/*
 * Serializable value holder for one paper: its id, name, view count and difficulty, each read and
 * written through a plain getter and setter with no checks on the values.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * A paper as listed by the server.
 */
public class TestPaper implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The fields are protected rather than private, so subclasses can read and set them directly
	 * without the accessors.
	 */
	protected int paperId;
	protected String paperName;
	protected int viewCount;
	protected int difficulty;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
}
