/*
 * Holds one wrong-answer-book entry: the knowledge point, the paper and question bank it comes
 * from, and how many questions were answered wrong on it.
 */
package com.zentavex.assistant.view;

/**
 * A knowledge point of the wrong-answer book with its count of wrong questions.
 */
public class WrongBookKP {
	private int knowlegePointId;
	private String knowlegePoint;
	private String paperName;
	/**
	 * Holds whatever count the caller sets; the class neither increments it nor checks that it is
	 * non-negative.
	 */
	private int count;
	private int bankId;
	private String bankName;

	public int getKnowlegePointId() {
		return knowlegePointId;
	}

	public void setKnowlegePointId(int knowlegePointId) {
		this.knowlegePointId = knowlegePointId;
	}

	public String getKnowlegePoint() {
		return knowlegePoint;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}
}
