// Stand-in for Umeng social share (one shared config keeping the SSO handlers it is given; shows no toasts).
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig INSTANCE = new SocializeConfig();
	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return INSTANCE;
	}

	public void closeToast() {
	}

	/** No post listeners are ever registered here, so there is nothing to clear. */
	public void cleanListeners() {
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler that uses this activity request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
