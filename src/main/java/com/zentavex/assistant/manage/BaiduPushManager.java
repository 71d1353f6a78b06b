/*
 * Sends push-binding and messaging requests to the server and turns each reply into a ReturnData.
 * Every method builds a string form map and posts it through HttpHelper.sendPost with cookie
 * saving switched on. It then hands the raw reply text to a ZentavexManagerJson parser. One shared
 * instance is obtained from getInstance.
 */
package com.zentavex.assistant.manage;

import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ReturnData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度推送信息相关管理类
 *
 */
public class BaiduPushManager {

	/**
	 * Created lazily by the first getInstance call and reused by every later call.
	 */
	private static BaiduPushManager mBaiduPushManager; 
	
	
	public static BaiduPushManager getInstance() {
		if (mBaiduPushManager == null) {
			mBaiduPushManager = new BaiduPushManager();
		}
		return mBaiduPushManager;
	}
	
	/**
	 * 绑定百度推送信息
	 */
	public ReturnData<List<String>> onBindUidToPushUserId(int uid, String push_user_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + uid);
		map.put("push_user_id", push_user_id);
		String res = HttpHelper.sendPost(
	            "http://api.helper.example//api/push_bind", map, null, true);
		LogUtil.d("res:" + res);
		ReturnData<List<String>> result = ZentavexManagerJson.parsePushInfo(res);
        return result;
	}
	
	/**
	 * 发送消息
	 */
	public ReturnData<String> pushMessageInfo(int uid, String content, String push_info) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + uid);
		map.put("content", content);
		// Rewrites a query-style string into one form value by swapping "=" for "@" and "&" for
		// "|", so "a=1&b=2" is sent as "a@1|b@2". A null push_info throws NullPointerException
		// here, before any request is made.
		String pinfo = push_info.replaceAll("=", "@");
		pinfo = pinfo.replaceAll("&", "|");
		map.put("push_info", pinfo);
		String res = HttpHelper.sendPost(
	            "http://api.helper.example//api/teacher_send_message", map, null, true);
		ReturnData<String> result = ZentavexManagerJson.parse(res);
        return result;
	}
	
	/**
	 * 确认收到消息
	 */
	public ReturnData<String> acceptMessage(String mid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mid", mid);
		String res = HttpHelper.sendPost(
	            "http://api.helper.example//api/accept_message_set_is_read", map, null, true);
		ReturnData<String> result = ZentavexManagerJson.parse(res);
        return result;
	}
	
}
