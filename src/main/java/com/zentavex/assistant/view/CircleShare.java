/*
 * Serializable CircleBase record with no fields of its own.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

public class CircleShare extends CircleBase implements Serializable{
	private static final long serialVersionUID = -4338353431879390499L;

}
