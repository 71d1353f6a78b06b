// Stand-in for Umeng social share (WeChat handler; signs in nowhere).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * Ignores the flag; the real SDK then shares to Moments.
	 */
	public UMWXHandler setToCircle(boolean toCircle) {
		return this;
	}

	@Override
	public int getRequestCode() {
		return 10086;
	}
}
