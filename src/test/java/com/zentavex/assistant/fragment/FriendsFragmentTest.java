/*
 * Checks the circle's friend list from start to finish. A friend request and three friendships are
 * made through the app's managers, and the list is opened through the main screen. The test then
 * checks its rows, letter headers, letter bar, tab notice and row taps in turn. openFriends and
 * nicks are public static so other tests can reuse them, and the second test covers a list the
 * server refuses after logout.
 */
package com.zentavex.assistant.fragment;

import static com.zentavex.assistant.activity.SocialFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.CircleFriendNearbyActivity;
import com.zentavex.assistant.activity.CircleFriendNewActivity;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.TimeLinePersonActivity;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.NoticeRadioButton;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J37: the friend list in the circle's fourth tab (fixed rows, pending requests, friends in pinyin order with the letter bar). */
public class FriendsFragmentTest extends AppTestCase {

	/** Opens the circle tab of the main screen and its friends tab; returns the friend list. */
	public static ListView openFriends() {
		return (ListView) circleTab(R.id.tab_friend_list, FriendsFragment.class).getView().findViewById(R.id.circle_friends_listview);
	}

	/** The nicks the friend list shows. */
	public static String nicks(ListView list) {
		StringBuilder b = new StringBuilder();
		// Joins nicks with commas and no trailing comma, so a whole expected string such as the
		// six-row one below can be compared in one assertion.
		for (int k = 0; k < list.getAdapter().getCount(); k++)
			b.append(text(row(list, k), R.id.friends_item_nick_tv)).append(k + 1 < list.getAdapter().getCount() ? "," : "");
		return b.toString();
	}

	@Test
	public void friendsInLetterOrderAfterTheFixedRows() throws Exception {
		User zhang = newUser("u", "nick", "张伟"), bob = newUser("u", "nick", "bob"), li = newUser("u", "nick", "李娜");
		ask("li's question");
		User asking = newUser("u", "nick", "王芳"), me = newUser("u");
		for (User f : new User[] { zhang, li, bob })
			befriend(f, me);
		as(asking);
		// The request is sent while logged in as the fourth user and goes to me. Status 0 is taken
		// as success, and this request is what produces the pending row at position 1 and the tab
		// notice of 1.
		assertEquals(0, FriendManager.getInstance().addFriend(me.getUid(), 1, 0, "hello").status);
		as(me);

		final ListView list = openFriends();
		MainNewActivity main = (MainNewActivity) list.getContext();
		View root = (View) list.getParent().getParent();
		// Six rows: the new-friends row, the one pending request, the add-friend row, then three
		// friends. The Latin nick sorts under B ahead of the two Chinese nicks, which follow by
		// their pinyin initials L and Z.
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("新的朋友,王芳,添加朋友,bob,李娜,张伟", nicks(list));
		String[] letters = { null, null, null, "B", "L", "Z" };
		for (int k = 0; k < 6; k++) {
			View r = row(list, k);
			// Only friend rows carry a letter header; the fixed rows and the pending row keep it
			// GONE.
			assertEquals(letters[k] == null ? View.GONE : View.VISIBLE, r.findViewById(R.id.friends_item_letters).getVisibility());
			if (letters[k] != null)
				assertEquals(letters[k], text(r, R.id.friends_item_letters));
		}
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.friends_item_new_iv).getVisibility());
		final NoticeRadioButton tab = (NoticeRadioButton) main.findViewById(R.id.tab_friend_list);
		waitFor(() -> tab.getNotice() == 1);

		// touching Z on the letter bar moves the list to 张伟
		View bar = root.findViewById(R.id.circle_friends_letters_sidebar);
		// Taking the bar as 27 equal slots, 25.5/27 of its height is the middle of slot 25
		// counting from 0, which is the slot that must map to Z.
		float y = bar.getHeight() * 25.5f / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("Z", text(root, R.id.circle_friends_letters_tv));
		// Running the main looper's pending work lets the list's selection move before position 5,
		// the last friend, is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, list.getSelectedItemPosition());

		// Row 2 is the fixed add-friend row and row 0 the new-friends row; each tap is checked
		// through the next activity it started.
		list.performItemClick(row(list, 2), 2, 0);
		assertEquals(CircleFriendNearbyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(CircleFriendNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a friend opens that friend's album: no add row, no message icon
		list.performItemClick(row(list, 4), 4, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TimeLinePersonActivity.class.getName(), open.getComponent().getClassName());
		// The album is built from the exact intent the list started, so its extras decide whose
		// posts load and whose name the title shows.
		TimeLinePersonActivity album = Robolectric.buildActivity(TimeLinePersonActivity.class, open).setup().get();
		final ListView posts = ((PullToRefreshListView) album.findViewById(R.id.time_line_listview)).getRefreshableView();
		waitFor(() -> posts.getAdapter().getCount() == 3);
		assertEquals(album.getString(R.string.time_line_friend_album, "李娜"), text(album.getWindow().getDecorView(), R.id.common_title_bar_left_tv));
		assertEquals(View.GONE, album.findViewById(R.id.common_title_bar_message_iv).getVisibility());
		assertEquals(View.GONE, row(posts, 2).findViewById(R.id.time_line_item_add_group).getVisibility());
	}

	@Test
	public void aRefusedListShowsTheNoDataView() throws Exception {
		newUser("u");
		// Logging out right after creating the user makes the server refuse the list request. The
		// empty adapter shows that in this case even the fixed rows are not added.
		LoginManager.getInstance().logout();
		final ListView list = openFriends();
		final View noData = ((View) list.getParent().getParent()).findViewById(R.id.netload_no_data);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}
}
