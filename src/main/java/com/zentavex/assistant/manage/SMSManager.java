/*
 * Requests an SMS verification code for a phone number and then checks a code the user typed. Both
 * are HTTP POSTs whose JSON replies become ReturnData<String> objects.
 */
package com.zentavex.assistant.manage;

import com.zentavex.assistant.view.ReturnData;

import java.util.HashMap;
import java.util.Map;

public class SMSManager {
	private static SMSManager mSMSManager;
	
	public static SMSManager getInstance() {
		if(mSMSManager == null) {
			mSMSManager = new SMSManager();
		}
		return mSMSManager;
	}

	public ReturnData<String> send_Sms_RandCode(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		String res = HttpHelper.sendPost("http://api.tutorapp.example//api/send_sms_randcode", map, null,true);
		ReturnData<String> result = ZentavexManagerJson.parse(res);
		return result;
	}

	/**
	 * The phone, the typed code (sent as randcode) and the auth token travel together in one
	 * request, and the verdict is whatever the parsed reply reports.
	 */
	public ReturnData<String> is_authcode(String phones,
			String authcode, String authtoken) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phones);
		map.put("randcode", authcode);
		map.put("authtoken", authtoken);
		String res = HttpHelper.sendPost("http://api.tutorapp.example//api/is_authcode", map, null,true);
		ReturnData<String> result = ZentavexManagerJson.parse(res);
		return result;
	}
}
