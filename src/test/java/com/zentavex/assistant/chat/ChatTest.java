package com.zentavex.assistant.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.MyPushMessageReceiver;
import com.zentavex.assistant.activity.ChatActivity;
import com.zentavex.assistant.activity.MessageActivity;
import com.zentavex.assistant.activity.StartActivity;
import com.zentavex.assistant.adapter.ListBaseAdapter;
import com.zentavex.assistant.db.GlobalSharedPreferences;
import com.zentavex.assistant.db.MessageDB;
import com.zentavex.assistant.db.RecentDB;
import com.zentavex.assistant.manage.BaiduPushManager;
import com.zentavex.assistant.manage.HttpHelper;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.util.JsonUtil;
import com.zentavex.assistant.view.MessageItem;
import com.zentavex.assistant.view.RecentItem;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J41 private chat and J42 recent conversations, between users registered here. */
public class ChatTest extends AppTestCase {

	/** Screens left resumed by a test stay registered for pushes (a static list): none before or after. */
	@Before
	@After
	public void dropPushListeners() {
		// The list is static and outlives a test, so it is emptied before and after each one.
		MyPushMessageReceiver.ehList.clear();
	}

	/** A new account, logged in; a push id stands for the one the Baidu SDK gives the device. */
	static User newUser(String prefix, boolean pushId) {
		User u = newUser(prefix);
		if (pushId)
			u.setPush_user_id("push-" + u.getRealName());
		return u;
	}

	/**
	 * A copy holding only the uid, nick, photo and push id of u, so the chat does not get the
	 * logged-in User object itself.
	 */
	static User peer(User u) {
		User p = new User();
		p.setUid(u.getUid());
		p.setNick(u.getNick());
		p.setPhoto(u.getPhoto());
		p.setPush_user_id(u.getPush_user_id());
		return p;
	}

	static ActivityController<ChatActivity> openChat(User with) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user", with);
		return Robolectric.buildActivity(ChatActivity.class, i).setup();
	}

	static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The texts of a list's rows (after its header) in the given view. */
	static List<String> texts(ListView list, int id) {
		// Idling applies posted adapter updates. populateItems then lays out the child views, and
		// only laid-out children are read. Rows without the view, such as the header, are skipped.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		List<String> out = new ArrayList<String>();
		for (int k = 0; k < list.getChildCount(); k++) {
			TextView t = list.getChildAt(k).findViewById(id);
			if (t != null)
				out.add(t.getText().toString());
		}
		return out;
	}

	static void send(ChatActivity chat, String text) throws Exception {
		final EditText et = chat.findViewById(R.id.msg_et);
		et.setText(text);
		chat.findViewById(R.id.send_btn).performClick();
		// The send button is enabled again once the send has finished.
		waitFor(() -> chat.findViewById(R.id.send_btn).isEnabled());
	}

	@Test
	public void sentMessagesReachThePeerWhoOpensTheApp() throws Exception {
		// a user registered here opens the messages screen: push starts and its bind gives them a push id
		User b = newUser("chb", false);
		ActivityController<MessageActivity> mc = Robolectric.buildActivity(MessageActivity.class).setup();
		// MessageActivity starts push, and the bind fills in b's push id.
		waitFor(() -> !b.getPush_user_id().isEmpty());
		String pushId = b.getPush_user_id();
		// and the screen tells the server, from which the second user's app has it
		waitFor(() -> pushId.equals(LoginManager.getInstance().login(b.getRealName(), PASSWORD).getData().getPush_user_id()));
		User bOnServer = LoginManager.getInstance().login(b.getRealName(), PASSWORD).getData();
		mc.pause();

		User a = newUser("cha", false);
		ActivityController<ChatActivity> ac = openChat(peer(bOnServer));
		ChatActivity chat = ac.get();
		send(chat, "你好，老师");
		send(chat, "明天几点上课？");
		assertEquals("", ((EditText) chat.findViewById(R.id.msg_et)).getText().toString());
		assertEquals(List.of("你好，老师", "明天几点上课？"), texts(list(chat, R.id.chat_listview), R.id.chat_item_content));
		// The conversation key is the peer's uid followed by one's own.
		assertEquals(2, MessageDB.getInstance(chat).getMsg(b.getUid() + "" + a.getUid(), 0).size());
		RecentItem mine = RecentDB.getInstance(chat).getRecentList("" + a.getUid()).get(0);
		assertEquals(b.getNick(), mine.getName());
		assertEquals("明天几点上课？", mine.getMessage());
		ac.pause();

		// back on the first user's messages screen: push_bind brings both, one conversation with 2 unread
		BaseApplication.getInstance().setUser(b);
		mc.resume();
		MessageActivity messages = mc.get();
		ListView rows = list(messages, R.id.message_listview);
		// Two rows: the header and the single conversation.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals(List.of(a.getNick()), texts(rows, R.id.message_item_name));
		assertEquals(List.of("明天几点上课？"), texts(rows, R.id.message_item_msg));
		assertEquals(List.of("2"), texts(rows, R.id.unreadmsg));

		// Position 1 is the first conversation past the header.
		shadowOf(rows).performItemClick(1);
		Intent open = shadowOf(messages).getNextStartedActivity();
		User with = (User) open.getSerializableExtra("user");
		assertEquals(a.getUid(), with.getUid());
		assertEquals(a.getNick(), with.getNick());
		mc.pause();
		ActivityController<ChatActivity> bc = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ListView bubbles = list(bc.get(), R.id.chat_listview);
		// Three rows: the header and both messages.
		waitFor(() -> bubbles.getAdapter().getCount() == 3);
		assertEquals(List.of("你好，老师", "明天几点上课？"), texts(bubbles, R.id.chat_item_content));
		// On b's side the messages are stored as incoming.
		assertTrue(MessageDB.getInstance(chat).getMsg(a.getUid() + "" + b.getUid(), 0).get(0).getIsComMsg());

		// back on the list, the conversation read in the chat has no badge
		bc.pause().stop().destroy();
		mc.resume();
		waitFor(() -> {
			shadowOf(rows).populateItems();
			return rows.getChildAt(1).findViewById(R.id.unreadmsg).getVisibility() == View.GONE;
		});
		mc.pause();

		// a restart from the stored login (a new process: push not started): the user from the user table
		// has no push id until push binds again, with the same id; a message sent before the messages
		// screen opens reaches it
		Field started = PushManager.class.getDeclaredField("enabled");
		started.setAccessible(true);
		((Map<?, ?>) started.get(null)).clear();
		BaseApplication.getInstance().setUser(null);
		new GlobalSharedPreferences(chat).edit().putBoolean("first_login", false).commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(() -> start.isFinishing());
		User again = BaseApplication.getInstance().getUser_2();
		assertEquals(b.getUid(), again.getUid());
		// A user loaded from the user table carries no push id until push binds.
		assertNull(again.getPush_user_id());
		as(a);
		// Sent while b has no push id, so it waits on the server until b binds.
		assertEquals(0, BaiduPushManager.getInstance().pushMessageInfo(b.getUid(), "还在吗？", "request_id@1").status);
		BaseApplication.getInstance().setUser(again);
		ListView after = list(Robolectric.buildActivity(MessageActivity.class).setup().get(), R.id.message_listview);
		waitFor(() -> texts(after, R.id.message_item_msg).equals(List.of("还在吗？")));
		// The bind gives the same id as before.
		assertEquals(pushId, again.getPush_user_id());

		// with the chat open, the network goes down: a toast; when it comes back, none
		ChatActivity reopened = openChat(peer(a)).get();
		ShadowToast.reset();
		reopened.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast());
		reopened.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The count stays 1 after the earlier reset: coming back online shows no second toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void waitingMessagesShowInTheirOwnChatsAndTheListClears() throws Exception {
		User b = newUser("rcb", true);
		User[] senders = { newUser("rca", false), newUser("rcc", false) };
		for (User s : senders) {
			as(s);
			assertEquals(0, BaiduPushManager.getInstance().pushMessageInfo(b.getUid(), "来自" + s.getNick(), "request_id@1").status);
		}
		// as(b) returns the now-current user. b's push id is copied onto that object.
		as(b).setPush_user_id(b.getPush_user_id());
		// the first chat's push_bind brings both: each shows in its own sender's chat only
		for (User s : senders) {
			ActivityController<ChatActivity> cc = openChat(peer(s));
			ListView bubbles = list(cc.get(), R.id.chat_listview);
			waitFor(() -> texts(bubbles, R.id.chat_item_content).equals(List.of("来自" + s.getNick())));
			// Two rows: the header and this sender's one message. The other sender's message is
			// not here.
			assertEquals(2, bubbles.getAdapter().getCount());
			cc.pause();
		}
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView rows = list(messages, R.id.message_listview);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// The newest conversation comes first, so the second sender is listed first.
		assertEquals(List.of(senders[1].getNick(), senders[0].getNick()), texts(rows, R.id.message_item_name));

		messages.findViewById(R.id.common_title_bar_subject_tv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统提示", shadowOf(dialog).getTitle().toString());
		assertEquals("请确认所有数据是否清空？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling keeps both conversations.
		assertEquals(3, rows.getAdapter().getCount());
		messages.findViewById(R.id.common_title_bar_subject_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the header is left, and the stored list is emptied too.
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(RecentDB.getInstance(messages).getRecentList("" + b.getUid()).isEmpty());
	}

	@Test
	public void pushedMessageOfTheOpenChatIsShownAndAcknowledged() throws Exception {
		User a = newUser("pua", false);
		User b = newUser("pub", true);
		ChatActivity chat = openChat(peer(a)).get();
		// the chat has read its conversation and told the server b's push id
		ListView bubbles = list(chat, R.id.chat_listview);
		// Waits until the chat has read its conversation (the adapter list is set) and the server
		// has b's push id.
		waitFor(() -> ((ListBaseAdapter<?>) ((HeaderViewListAdapter) bubbles.getAdapter()).getWrappedAdapter()).getList() != null
				&& !LoginManager.getInstance().login(b.getRealName(), PASSWORD).getData().getPush_user_id().isEmpty());

		// a message from the open chat's peer, stored on the server: its id is the push's tag
		as(a);
		Map<String, String> p = new HashMap<String, String>();
		p.put("uid", "" + b.getUid());
		p.put("content", "收到请回复");
		p.put("push_info", "");
		// Stored on the server directly. The result is the new message's id, which becomes the
		// push's tag below.
		int mid = new JSONObject(HttpHelper.sendPost("http://api.helper.example//api/teacher_send_message", p, null, true)).getInt("result");
		as(b);

		// A sender other than the open chat's peer. This message must not show in this chat.
		String other = JsonUtil.createJsonMsg("" + (a.getUid() + 1000), "", "别人", "", "" + System.currentTimeMillis(), "不在这里", "");
		String mine = JsonUtil.createJsonMsg("" + a.getUid(), "", a.getNick(), "", "" + System.currentTimeMillis(), "收到请回复", "" + mid);
		// Baidu push hands each message to the receiver the manifest declares for its action
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(chat.getPackageName());
		List<ResolveInfo> receivers = chat.getPackageManager().queryBroadcastReceivers(push, 0);
		// Confirms the manifest sends this action to MyPushMessageReceiver, so calling onReceive
		// directly follows the real route.
		assertEquals(MyPushMessageReceiver.class.getName(), receivers.get(0).activityInfo.name);
		for (String m : new String[] { other, mine })
			new MyPushMessageReceiver().onReceive(chat, new Intent(push).putExtra("message_string", m));
		// Two rows: the header and only the peer's message.
		waitFor(() -> bubbles.getAdapter().getCount() == 2);
		assertEquals(List.of("收到请回复"), texts(bubbles, R.id.chat_item_content));
		MessageItem kept = MessageDB.getInstance(chat).getMsg(a.getUid() + "" + b.getUid(), 0).get(0);
		assertEquals("收到请回复", kept.getMessage());
		// acknowledged (accept_message_set_is_read): a later bind no longer brings it
		waitFor(() -> BaiduPushManager.getInstance().onBindUidToPushUserId(b.getUid(), b.getPush_user_id()).getData().isEmpty());
	}

	@Test
	public void sendingChecksTheTextThePeerAndTheServer() throws Exception {
		User me = newUser("chk", false);
		ChatActivity self = openChat(peer(me)).get();
		// Blank text is refused with the first error.
		send(self, "   ");
		assertEquals(self.getString(R.string.teacher_message_chat_error), ShadowToast.getTextOfLatestToast());
		// Messaging oneself is refused with the second error.
		send(self, "自言自语");
		assertEquals(self.getString(R.string.teacher_message_chat_error2), ShadowToast.getTextOfLatestToast());

		// a peer without a push id, then one the server does not know: the send fails and nothing is kept
		User nobody = new User();
		nobody.setUid(99999);
		nobody.setNick("无此人");
		// First an empty push id, then one the server does not know.
		for (String pushId : new String[] { "", "push-none" }) {
			nobody.setPush_user_id(pushId);
			ShadowToast.reset();
			ChatActivity chat = openChat(nobody).get();
			send(chat, "有人吗");
			assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
			// The text stays in the input, so it can be sent again.
			assertEquals("有人吗", ((EditText) chat.findViewById(R.id.msg_et)).getText().toString());
			// Only the header row. The failed message was not added.
			assertEquals(1, list(chat, R.id.chat_listview).getAdapter().getCount());
			assertTrue(MessageDB.getInstance(chat).getMsg("99999" + me.getUid(), 0).isEmpty());
		}
	}
}
