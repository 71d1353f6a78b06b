// Stand-in for Umeng social share (SSO handler for one platform; signs in nowhere).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 5657;
	}
}
