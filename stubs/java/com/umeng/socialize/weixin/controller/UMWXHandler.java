// Stand-in for Umeng social share (WeChat handler; shares to WeChat or, with setToCircle, Moments; signs in nowhere).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public UMWXHandler setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
		return this;
	}

	public boolean isToCircle() {
		return toCircle;
	}

	@Override
	public int getRequestCode() {
		return 10086;
	}
}
