package com.zentavex.assistant.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.manage.ShareManager;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.User;

/** Posts and friendships of the timeline and friend tests, made through the app's managers. */
public final class SocialFixture {
	/** Posts an ask as the current user and returns its id. */
	public static int ask(String content) {
		// The new ask's id comes back as text in getData.
		return Integer.parseInt(DataManager.getInstance().submitCircleAsk(12, 10, "", content, "", "", "", null, 0).getData());
	}

	/** Posts a share with a title as the current user. */
	public static void share(String title, String content) {
		CircleShare s = new CircleShare();
		s.setGrade(new SimpleView(12, ""));
		s.setSubject(new SimpleView(3, ""));
		s.setTitle(title);
		s.setContent(content);
		s.setPublishAddress("");
		// Status 0 is success here, as in every manager call of these tests.
		assertEquals(0, ShareManager.getInstance().sendShare(s).status);
	}

	/** {@code a} asks {@code b} to be friends and {@code b} accepts; ends logged in as {@code a}. */
	public static void befriend(User a, User b) {
		AppTestCase.as(a);
		// b's reply in the next step needs this request to exist.
		assertEquals(0, FriendManager.getInstance().addFriend(b.getUid(), 1, 0, "hi").status);
		AppTestCase.as(b);
		// The accepting call returns 1 when the friendship is made.
		assertEquals(1, (int) FriendManager.getInstance().addFriend(a.getUid(), 1, 1, 1).getData());
		AppTestCase.as(a);
	}

	/** The row view the list's adapter makes for {@code position} (headers included). */
	public static View row(ListView list, int position) {
		// A null convertView inflates a fresh row on every call. The position counts header rows.
		return list.getAdapter().getView(position, null, list);
	}
}
