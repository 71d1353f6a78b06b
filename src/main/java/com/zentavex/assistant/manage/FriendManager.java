/*
 * Wraps the server's friend and nearby-user endpoints. Each method packs its arguments into a
 * string form map, posts it with HttpHelper.sendPost without saving cookies, and passes the reply
 * text to the matching ZentavexManagerJson parser. Stored cookies still go out with every request,
 * because sendPost always loads them. The three addFriend overloads and deleteRequest all post to
 * the same friend_request endpoint and differ only in their extra fields or parser. The nearby,
 * area and grade lookups share one list parser. Integers are sent as decimal text.
 */
package com.zentavex.assistant.manage;

import com.zentavex.assistant.view.CircleFriend;
import com.zentavex.assistant.view.CircleStrangerInfo;
import com.zentavex.assistant.view.CircleUserNearBy;
import com.zentavex.assistant.view.ReturnData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 好友列表获取,请求
 *
 */
public class FriendManager {

	private static FriendManager instance;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private FriendManager() {
	}

	public static FriendManager getInstance() {
		if (instance == null) {
			instance = new FriendManager();
		}
		return instance;
	}
	
	/**
	 * 好友列表
	 * @param uid:0表示获取当前用户，否则获取uid用户的好友列表
	 */
	public ReturnData<List<CircleFriend>> getFriendList(int uid) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", String.valueOf(uid));
		// Sends the uid field. The no-argument overload below posts to the same endpoint with no
		// fields at all.
		String str = HttpHelper.sendPost("http://api.helper.example//api/friend_lists", paramsMap, null);
		return ZentavexManagerJson.getFriendList(str);
	}
	/**
	 * 好友列表
	 */
	public ReturnData<List<CircleFriend>> getFriendList() {
		// A null map makes sendPost send an empty form body, so no uid field reaches the server.
		String str = HttpHelper.sendPost("http://api.helper.example//api/friend_lists", null, null);
		return ZentavexManagerJson.getFriendList(str);
	}
	/**
	 * 获取陌生人信息
	 */
	public ReturnData<CircleStrangerInfo> getStrangerInfo(int uid) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", String.valueOf(uid));
		String str = HttpHelper.sendPost("http://api.helper.example//api/person_info_lists", paramsMap, null);
		return ZentavexManagerJson.getStrangerInfo(str);
	}
	
	/**
	 * 添加好友
	 * @param fid:目标好友ID
	 * @param type:添加好友的来源 1为附近陆生人 2为通过ID添加 3为好友关系网 4为同校陆生人 
	 * @param status:0表示请求好友,1表示同意好友,2表示不同意好友
	 */
	public ReturnData<?> addFriend(int fid,int type,int status) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("fid", String.valueOf(fid));
		paramsMap.put("type", String.valueOf(type));
		paramsMap.put("status", String.valueOf(status));
		String str = HttpHelper.sendPost("http://api.helper.example//api/friend_request", paramsMap, null);
		return ZentavexManagerJson.addFriend(str);
	}
	/**
	 * 添加好友
	 * @param fid:目标好友ID
	 * @param type:添加好友的来源 1为附近陆生人 2为通过ID添加 3为好友关系网 4为同校陆生人
	 * @param status:0表示请求好友,1表示同意好友,2表示不同意好友
	 * @param message -- 发送验证信息
	 */
	public ReturnData<?> addFriend(int fid,int type,int status,String message) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("fid", String.valueOf(fid));
		paramsMap.put("type", String.valueOf(type));
		paramsMap.put("status", String.valueOf(status));
		// The only difference from the three-argument form is the extra message field.
		paramsMap.put("message", message);
		String str = HttpHelper.sendPost("http://api.helper.example//api/friend_request", paramsMap, null);
		return ZentavexManagerJson.addFriend(str);
	}
	/**
	 * 添加好友
	 * @param fid:目标好友ID
	 * @param type:添加好友的来源 1为附近陆生人 2为通过ID添加 3为好友关系网 4为同校陆生人
	 * @param status:0表示请求好友,1表示同意好友,2表示不同意好友
	 * @param m -- 0：拒绝并加入黑名单,1:彻底拒绝
	 */
	public ReturnData<Integer> addFriend(int fid,int type,int status,int m) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("fid", String.valueOf(fid));
		paramsMap.put("type", String.valueOf(type));
		paramsMap.put("status", String.valueOf(status));
		// The extra int m is sent as decimal text alongside fid, type and status. The reply is
		// parsed with the same addFriend parser as the other two overloads.
		paramsMap.put("m", String.valueOf(m));
		String str = HttpHelper.sendPost("http://api.helper.example//api/friend_request", paramsMap, null);
		return ZentavexManagerJson.addFriend(str);
	}

	public ReturnData<List<CircleFriend>> requestFriendList() {
		// Posts no fields and parses the reply with requestFriendList, giving the pending requests
		// as a CircleFriend list.
		String str = HttpHelper.sendPost("http://api.helper.example//api/friend_request_lists", null, null);
		return ZentavexManagerJson.requestFriendList(str);
	}
	
	/**
	 * 删除好友请求
	 * @param fid:目标好友ID
	 * @param type:添加好友的来源 1为附近陆生人 2为通过ID添加 3为好友关系网 4为同校陆生人 
	 * @param status:0表示请求好友,1表示同意好友,2表示不同意好友
	 */
	public ReturnData<?> deleteRequest(int fid,int type,int status) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("fid", String.valueOf(fid));
		paramsMap.put("type", String.valueOf(type));
		paramsMap.put("status", String.valueOf(status));
		String str = HttpHelper.sendPost("http://api.helper.example//api/friend_request", paramsMap, null);
		// Same endpoint and fields as the three-argument addFriend, so the status value alone
		// tells the server which action to take. Only the parser differs.
		return ZentavexManagerJson.deleteRequest(str);
	}
	
	/**
	 * 获取新朋友申请个数
	 */
	public ReturnData<Integer> getNewFriendNum() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// An empty map is sent here instead of null. sendPost treats both the same way and posts
		// an empty form.
		String str = HttpHelper.sendPost("http://api.helper.example//api/count_request_friends", paramsMap, null);
		return ZentavexManagerJson.parseNewFriendNum(str);
	}
	
	/**
	 * 添加当前登陆用户的经纬度，详细地址 
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param address 地址
	 */
	public ReturnData<Integer> personInfo(String latitude, String longitude, String address) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		// The address argument goes out under the key "position", not "address".
		paramsMap.put("position", address);
		String str = HttpHelper.sendPost("http://api.helper.example//api/person_info", paramsMap, null);
		return ZentavexManagerJson.personInfo(str);
	}

	/**
	 * 所有相同地区的陆生人
	 */
	public ReturnData<List<CircleUserNearBy>> getAllPerson() {
		// Posts no filter fields. It returns a typed list, while the paged lookups below use the
		// same getAddAllPerson parser but return ReturnData<?>.
		String str = HttpHelper.sendPost("http://api.helper.example//api/get_all_person", null, null);
		return ZentavexManagerJson.getAddAllPerson(str);
	}
	
	/**
	 * 附近归属地陆生人
	 * @param latitude -- 纬度
	 * @param longitude -- 经度
	 */
	public ReturnData<?> getNearbyPerson(String latitude, String longitude, int page, int size) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		// Page and size are passed through unchecked, so a zero or negative value reaches the
		// server as is.
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("size", String.valueOf(size));
		String str = HttpHelper.sendPost("http://api.helper.example//api/get_nearby_person", paramsMap, null);
		return ZentavexManagerJson.getAddAllPerson(str);
	}
	
	/**
	 * 所在地区的陆生人
	 */
	public ReturnData<?> getDistrictSamePerson(int page, int size) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("size", String.valueOf(size));
		// Omits the district field. The overload below posts to the same endpoint and only adds
		// district.
		String str = HttpHelper.sendPost("http://api.helper.example//api/get_same_area_person", paramsMap, null);
		return ZentavexManagerJson.getAddAllPerson(str);
		
	}
	/**
	 * 指定地区的陆生人
	 * @param district -- 地区
	 */
	public ReturnData<?> getDistrictSamePerson(String district, int page, int size) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("district", district);
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("size", String.valueOf(size));
		String str = HttpHelper.sendPost("http://api.helper.example//api/get_same_area_person", paramsMap, null);
		return ZentavexManagerJson.getAddAllPerson(str);
		
	}
	
	/**
	 * 所有相同年级的陆生人
	 */
	public ReturnData<?> getGradeSamePerson(int grade) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("grade", String.valueOf(grade));
		String str = HttpHelper.sendPost("http://api.helper.example//api/get_same_grade", paramsMap, null);
		return ZentavexManagerJson.getAddAllPerson(str);
	}
	
	/**
	 * 根据用户ID判断用户是否为该帐号的好友
	 * @return status 0:非好友或未登陆或自己, 1:是好友, 2:已发送添加好友申请
	 */
	public ReturnData<?> isFriend(int uid) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", String.valueOf(uid));
		// Per the documented status, 0 covers three cases: not a friend, not logged in, or the
		// user's own id.
		String str = HttpHelper.sendPost("http://api.helper.example//api/is_friend", paramsMap, null);
		return ZentavexManagerJson.isFriend(str);
	}
	

}
