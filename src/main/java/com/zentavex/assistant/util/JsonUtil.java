/*
 * Writes the seven fields of a chat push message into one JSON object and reads each field back by
 * its key. createJsonMsg puts each value as given; in org.json, putting a null value removes that
 * key, so the field later reads back as "". Every getter parses the whole string again, so reading
 * several fields parses the message once per field.
 */
package com.zentavex.assistant.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and reads the JSON of a chat push message. A missing key or bad JSON reads as "".
 */
public class JsonUtil {
	private static final String UID = "uid";
	private static final String PUSH_USER_ID = "push_user_id";
	private static final String NICK = "nick";
	private static final String HEAD = "head";
	private static final String TIME = "time";
	private static final String MESSAGE = "message";
	private static final String TAG = "tag";

	/**
	 * time is in milliseconds; tag is the server's message id ("" when sending).
	 */
	public static String createJsonMsg(String uid, String pushUserId, String nick, String head,
			String time, String message, String tag) {
		try {
			JSONObject json = new JSONObject();
			json.put(UID, uid);
			json.put(PUSH_USER_ID, pushUserId);
			json.put(NICK, nick);
			json.put(HEAD, head);
			json.put(TIME, time);
			json.put(MESSAGE, message);
			json.put(TAG, tag);
			return json.toString();
		} catch (JSONException e) {
			// JSONObject.put throws only for a null key or a non-finite number, and every key here
			// is a non-null constant with a string value.
			throw new IllegalArgumentException(e);
		}
	}

	public static String getFromUId(String msg) {
		return get(msg, UID);
	}

	public static String getFromPushUserId(String msg) {
		return get(msg, PUSH_USER_ID);
	}

	public static String getFromUserNick(String msg) {
		return get(msg, NICK);
	}

	public static String getFromUserHead(String msg) {
		return get(msg, HEAD);
	}

	public static String getTimeSamp(String msg) {
		return get(msg, TIME);
	}

	public static String getMsgContent(String msg) {
		return get(msg, MESSAGE);
	}

	public static String getTag(String msg) {
		return get(msg, TAG);
	}

	private static String get(String msg, String key) {
		try {
			// optString gives "" for a missing key and the value's string form otherwise; text
			// that is not a JSON object throws and also yields "".
			return new JSONObject(msg).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
