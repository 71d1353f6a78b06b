// Stand-in for Umeng social share (SSO handler base: registers itself; no sign-in is ever started).
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	/** The activity request code this platform's sign-in would use. */
	public abstract int getRequestCode();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** Nothing to complete: the stand-in never starts a sign-in. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
