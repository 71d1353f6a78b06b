/*
 * CircleBase record that is Serializable and adds the id of the adopted answer.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

public class CircleAsk extends CircleBase implements Serializable{
	private static final long serialVersionUID = 5710096788080395197L;
	/**
	 * Holds 0 until it is set.
	 */
	private int adoptAnswerId;

	public int getAdoptAnswerId() {
		return adoptAnswerId;
	}

	public void setAdoptAnswerId(int adoptAnswerId) {
		this.adoptAnswerId = adoptAnswerId;
	}
	
}
