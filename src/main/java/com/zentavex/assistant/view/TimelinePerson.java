/*
 * Bundles a user with their timeline entries; isListEmpty treats a null list the same as an empty
 * one.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;
import java.util.List;

public class TimelinePerson implements Serializable {
	private static final long serialVersionUID = 1L;
	public User user;
	public List<CircleBase> list;

	public boolean isListEmpty() {
		return null == list || list.isEmpty();
	}
}
