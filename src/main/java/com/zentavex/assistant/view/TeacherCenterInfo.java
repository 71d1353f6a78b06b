/*
 * Holds three counters that Gson fills from the JSON keys check_total, new_count and ask_count; a
 * key missing from the JSON leaves its counter at 0.
 */
package com.zentavex.assistant.view;

import com.google.gson.annotations.SerializedName;

public class TeacherCenterInfo {

	@SerializedName("check_total")
	private int checkTotal;

	@SerializedName("new_count")
	private int newCount;

	@SerializedName("ask_count")
	private int askCount;

	public int getCheckTotal() {
		return checkTotal;
	}

	public void setCheckTotal(int checkTotal) {
		this.checkTotal = checkTotal;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public int getAskCount() {
		return askCount;
	}

	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

}
