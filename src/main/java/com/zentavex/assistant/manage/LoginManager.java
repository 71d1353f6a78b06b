/*
 * Sends account requests (login, registration, avatar upload and logout) as HTTP POSTs through
 * HttpHelper and turns each JSON reply into a ReturnData through ZentavexManagerJson. The class
 * keeps no state beyond its lazily created single instance.
 */
package com.zentavex.assistant.manage;

import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class LoginManager {
	private static LoginManager mDataManager;

	public static LoginManager getInstance() {
		if (mDataManager == null) {
			mDataManager = new LoginManager();
		}
		return mDataManager;
	}

	public ReturnData<User> login(String username, String passwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginname", username);
		map.put("password", passwd);
		String res = HttpHelper.sendPost("http://api.tutorapp.example//api/check_user_login", map, null, true);
		ReturnData<User> result = ZentavexManagerJson.parseLogin(res);
		// On a successful parse the returned User gets the login name as its real name,
		// overwriting any real name already set on it.
		if (result != null && result.getData() != null) {
			result.getData().setRealName(username);
		}
		return result;
	}

	public ReturnData<String> sigin(String username, String passwd, String version) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginname", username);
		map.put("password", passwd);
		// Registration always reports device "1" alongside the caller's version string.
		map.put("device", "1");
		map.put("version", version);
		String res = HttpHelper.sendPost("http://api.tutorapp.example//api/register", map, null,true);

		ReturnData<String> result = ZentavexManagerJson.parse(res);
		return result;
	}

	public ReturnData<String> updateAvatar(File tempPic) {
		// IdentityHashMap compares keys by reference, so the same field name could be added for
		// several files; here only one avatar file is sent.
		IdentityHashMap<String, File> localIhm = new IdentityHashMap<String, File>();
		localIhm.put("avatar", tempPic);
		String str = HttpHelper.sendPostWithFile("http://api.tutorapp.example//api/upload_avatar",
				null, null, localIhm);
		ReturnData<String> result = ZentavexManagerJson.parseAvatar(str);
		return result;
	}

	public ReturnData<String> logout() {
		Map<String, String> map = new HashMap<String, String>();
		// An empty map is posted, so the request has no form fields of its own.
		String res = HttpHelper.sendPost("http://api.tutorapp.example//api/log_out", map, null, true);
		ReturnData<String> result = ZentavexManagerJson.parse(res);
		return result;
	}
}
