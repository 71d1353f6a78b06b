package com.zentavex.assistant.view;

/**
 * A province filter for papers; id 0 is the "all" entry.
 */
public class PaperProvince {
	private int id;
	private String province;
	private int total;

	/**
	 * No setters, so changing a count means building a new instance.
	 */
	public PaperProvince(int id, String province, int total) {
		this.id = id;
		this.province = province;
		this.total = total;
	}

	public int getId() {
		return id;
	}

	public String getProvince() {
		return province;
	}

	public int getTotal() {
		return total;
	}
}
