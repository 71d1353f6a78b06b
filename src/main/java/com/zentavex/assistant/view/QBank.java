package com.zentavex.assistant.view;

/**
 * A question bank; bank id 0 is the "all" entry.
 */
public class QBank {
	/**
	 * 0 marks the "all" entry, so a real bank must have a nonzero id.
	 */
	private int bankId;
	private String name;
	private String type;

	public int getBankId() {
		return bankId;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
