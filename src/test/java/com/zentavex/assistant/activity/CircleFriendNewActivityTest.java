/*
 * Tests the new-friends screen, which lists requests sent and received, each row with a status
 * that also works as the accept button for a received request. Requests are made through the
 * request screen or FriendManager.addFriend while one user is acting, and as switches user before
 * the screen is opened. The last check opens each side's friend list through FriendsFragmentTest.
 */
package com.zentavex.assistant.activity;

import static com.zentavex.assistant.activity.SocialFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.fragment.FriendsFragmentTest;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J40: accepting friend requests; one user asks, the other accepts, and each is then in the other's friend list. */
public class CircleFriendNewActivityTest extends AppTestCase {
	/**
	 * Set by open, so it always refers to the list of the screen opened last, which the assertions
	 * that follow read.
	 */
	private ListView list;

	/**
	 * Waits for the adapter, because the list is filled only after the requests have loaded.
	 */
	private CircleFriendNewActivity open() throws Exception {
		CircleFriendNewActivity screen = Robolectric.buildActivity(CircleFriendNewActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.friend_new_listview);
		waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	/** Waits until {@code u}'s friend list screen shows {@code nick} as a friend. */
	private static void seesFriend(User u, final String nick) throws Exception {
		// The pattern requires the nick to appear after the 添加朋友 entry in the joined nicks of the
		// list.
		as(u);
		final ListView friends = FriendsFragmentTest.openFriends();
		waitFor(() -> FriendsFragmentTest.nicks(friends).matches(".*添加朋友.*" + nick + ".*"));
	}

	/**
	 * b receives two requests, from a and from other, while the request a sent shows on a's screen
	 * as waiting.
	 */
	@Test
	public void oneAsksTheOtherAcceptsAndBothAreFriends() throws Exception {
		User b = newUser("u", "nick", "小乙"), other = newUser("u"), a = newUser("u", "nick", "小甲");
		final CircleFriendAddMsgActivity ask = CircleFriendDetailAddActivityTest.send(new Intent().putExtra("userId", b.getUid()), "加我吧");
		waitFor(() -> ask.isFinishing());
		as(other);
		assertEquals(0, FriendManager.getInstance().addFriend(b.getUid(), 1, 0, "also me").status);

		// the sender waits
		as(a);
		open();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(str(R.string.friends_accept_wait), text(row(list, 0), R.id.friend_new_status_tv));

		as(b);
		open();
		assertEquals(2, list.getAdapter().getCount());
		// The order of the two rows is not fixed, so the row is found by its nick.
		int k = text(row(list, 0), R.id.friend_new_nick_tv).equals("小甲") ? 0 : 1;
		View row = row(list, k);
		assertEquals("加我吧", text(row, R.id.friend_new_msg_tv));
		final TextView accept = (TextView) row.findViewById(R.id.friend_new_status_tv);
		assertEquals(str(R.string.friends_accept_now), accept.getText().toString());
		accept.performClick();
		// The button is disabled as soon as it is tapped, before the reply arrives.
		assertFalse(accept.isEnabled());
		waitFor(() -> text(row(list, k), R.id.friend_new_status_tv).equals(str(R.string.friends_accept_ok)));

		seesFriend(b, "小甲");
		seesFriend(a, "小乙");
	}

	/**
	 * A row loaded before its request was accepted elsewhere must stay disabled after the refusal;
	 * once reloaded, the row shows as added.
	 */
	@Test
	public void anAcceptedRequestIsNotAcceptedAgain() throws Exception {
		User b = newUser("u"), a = newUser("u");
		assertEquals(0, FriendManager.getInstance().addFriend(b.getUid(), 1, 0, "hi").status);
		as(b);
		open();
		TextView stale = (TextView) row(list, 0).findViewById(R.id.friend_new_status_tv);
		// accepted meanwhile elsewhere: the server refuses, its message shows and the button stays off
		assertEquals(1, (int) FriendManager.getInstance().addFriend(a.getUid(), 1, 1, 1).getData());
		// Tapping the stale row still sends an accept, which the server refuses.
		stale.performClick();
		waitFor(() -> "没有这个好友请求".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isEnabled());

		// listed again it shows as added, and a tap sends nothing
		ShadowToast.reset();
		open();
		View row = row(list, 0);
		assertEquals(str(R.string.friends_accept_ok), text(row, R.id.friend_new_status_tv));
		row.findViewById(R.id.friend_new_status_tv).performClick();
		// The tap does not disable an added row; after idling, no toast shows at all.
		assertTrue(row.findViewById(R.id.friend_new_status_tv).isEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
