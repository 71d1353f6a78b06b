// Stand-in for Umeng social share (share image: shown nowhere).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}

	public void setTargetUrl(String targetUrl) {
	}
}
