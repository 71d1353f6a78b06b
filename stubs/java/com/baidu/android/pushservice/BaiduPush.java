// Stand-in for Baidu push's REST sender (delivers nothing; answers like a successful send).
package com.baidu.android.pushservice;

public class BaiduPush {

	/**
	 * Returns the response text of a successful send; it never contains "send_msg_error".
	 */
	public String PushMessage(String json, String pushUserId) {
		return "request_id=" + System.currentTimeMillis() + "&success_amount=1";
	}
}
