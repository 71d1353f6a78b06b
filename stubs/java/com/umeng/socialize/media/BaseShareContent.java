// Stand-in for Umeng social share (one platform's share content: text, title, image, target URL).
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	private String shareContent;
	private String title;
	private String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * Drops the image, unlike the real SDK, which keeps it.
	 */
	public void setShareImage(UMImage shareImage) {
	}
}
