/*
 * Pairs a display name and drawable resource id with a social-share platform constant, all set in
 * the constructor.
 */
package com.zentavex.assistant.view;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareMedia {
	public String name;
	public SHARE_MEDIA share;
	public int drawableId;

	public ShareMedia(String name, SHARE_MEDIA share, int drawableId) {
		super();
		this.name = name;
		this.share = share;
		this.drawableId = drawableId;
	}

}
