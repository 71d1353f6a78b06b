/*
 * Data for one banner slide: a drawable id, a type string and an untyped payload.
 */
package com.zentavex.assistant.view;

public class Banner {
	public int imageId;
	public String type;
	public Object data;

	public Banner(int imageId, String type, Object data) {
		super();
		this.imageId = imageId;
		this.type = type;
		this.data = data;
	}
}
