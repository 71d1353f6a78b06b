package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * A school subject. The index is its position in the subject list.
 */
public class Subject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private int id;
	private String name;

	public Subject(int index, int id, String name) {
		this.index = index;
		this.id = id;
		this.name = name;
	}

	/**
	 * Index stays 0, the same as the first list position. Use the other constructor when the
	 * position matters.
	 */
	public Subject(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
