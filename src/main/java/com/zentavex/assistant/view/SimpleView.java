package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * An id/name pair (circle grade, subject, teacher type, area). Id 0 is the "all" choice.
 */
public class SimpleView implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Public as well as behind getters; both reach the same values.
	 */
	public int id;
	public String name;
	/**
	 * Neither constructor sets this, so it stays 0 until setIndex.
	 */
	private int index;

	public SimpleView() {
	}

	public SimpleView(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** The name: screens format a teacher's type (a SimpleView) straight into their text. */
	@Override
	public String toString() {
		return name;
	}
}
