/*
 * Turns a pushed message string into a stored chat message. JsonUtil extracts the sender fields,
 * content and timestamp. A MessageItem is saved into the message table for the sender and
 * current-user pair. Only when that save returns an item is the recent-conversation entry updated,
 * with the sender's details, the new-message count and the timestamp.
 */
package com.zentavex.assistant.util;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.view.MessageItem;
import com.zentavex.assistant.view.RecentItem;

public class BaiDuPushUtil {

	/****
	 * 保存消息
	 */
	public static MessageItem saveMessage(String msg, int type) {
		String fromuid = JsonUtil.getFromUId(msg);
		String fromuser = JsonUtil.getFromUserNick(msg);
		String content = JsonUtil.getMsgContent(msg);
		String fromhead = JsonUtil.getFromUserHead(msg);
		String pushuserid = JsonUtil.getFromPushUserId(msg);
		
		LogUtil.d("messagetimesamp:" + msg);
		// Long.parseLong throws NumberFormatException on a non-numeric timestamp, so such a
		// message fails here before anything is saved.
		LogUtil.d("timesamp:" + JsonUtil.getTimeSamp(msg) + "|"
				+ Long.parseLong(JsonUtil.getTimeSamp(msg)));
		MessageItem messageEntity = new MessageItem(1,
				fromuser, Long.parseLong(JsonUtil
						.getTimeSamp(msg)), content, fromhead,
				true, type);

		// Table id is the sender uid followed directly by the current uid, e.g. "12" and 345 give
		// "12345".
		String tabelid = fromuid
				+ BaseApplication.getInstance().getUser_2().getUid();
		MessageItem med = BaseApplication.getInstance().getMessageDB().saveMsg(tabelid, messageEntity);

		// A null result from saveMsg means no recent entry is written and null is returned.
		if (med != null) {
			RecentItem chatEntity = new RecentItem(fromuid,pushuserid,
					fromhead, fromuser, content,
					BaseApplication.getInstance().getMessageDB().getNewCount(fromuid),
					Long.parseLong(JsonUtil.getTimeSamp(msg)), ""
							+ BaseApplication.getInstance().getUser_2().getUid());
			BaseApplication.getInstance().getRecentDB().saveRecent(chatEntity);

		}
		return med;
	}
}
