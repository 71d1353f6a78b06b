// Stand-in for Umeng social share (SSO handler for one platform; signs in nowhere).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
	@Override
	public int getRequestCode() {
		return 5668;
	}
}
