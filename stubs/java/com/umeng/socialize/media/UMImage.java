// Stand-in for Umeng social share (share image: keeps its source and target URL).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
	private String url;
	private int resId;
	private Bitmap bitmap;
	private String targetUrl;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String toUrl() {
		return url;
	}

	public int getResId() {
		return resId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
