/*
 * Serializable node of the knowledge-point tree, filled through setters. Besides the node's id,
 * text, level, child and count values, it carries end and expanded flags, which a list reads and
 * sets as list state instead of data from the source. The no and pid values can be set through
 * their setters.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * A knowledge-point tree node (level 1 to 3); end and expanded are list state.
 */
public class KnowlegePoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private int knowlegePointId;
	private String knowlegePointText;
	private int level;
	private int child;
	private int count;
	private String no;
	private int pid;
	/**
	 * Both flags start false, so a new node is neither marked as end nor expanded until a setter
	 * changes it.
	 */
	private boolean end;
	private boolean expanded;

	public int getKnowlegePointId() {
		return knowlegePointId;
	}

	public void setKnowlegePointId(int knowlegePointId) {
		this.knowlegePointId = knowlegePointId;
	}

	public String getKnowlegePointText() {
		return knowlegePointText;
	}

	public void setKnowlegePointText(String knowlegePointText) {
		this.knowlegePointText = knowlegePointText;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getChild() {
		return child;
	}

	public void setChild(int child) {
		this.child = child;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
