/*
 * Plain id and name pair with public fields.
 */
package com.zentavex.assistant.view;

public class CircleSubject {
	public int id;
	public String name;
}
