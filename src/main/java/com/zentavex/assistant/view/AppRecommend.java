/*
 * Holds one recommended app for display: drawable resource ids for its image and QR code, a title
 * and a download url.
 */
package com.zentavex.assistant.view;

/**
 * A recommended app: image and QR code drawable ids, title and download url.
 */
public class AppRecommend {
	private int image;
	private String title;
	private String apkUrl;
	private int qrcode;

	/**
	 * This form leaves qrcode at 0, which is not a valid resource id.
	 */
	public AppRecommend(int image, String title, String apkUrl) {
		this.image = image;
		this.title = title;
		this.apkUrl = apkUrl;
	}

	public AppRecommend(int image, String title, String apkUrl, int qrcode) {
		this.image = image;
		this.title = title;
		this.apkUrl = apkUrl;
		this.qrcode = qrcode;
	}

	public int getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public int getQrcode() {
		return qrcode;
	}
}
