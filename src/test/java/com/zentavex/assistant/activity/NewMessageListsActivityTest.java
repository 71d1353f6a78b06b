/*
 * Drives NewMessageListsActivity under Robolectric against replies made through the app's managers
 * and the SocialFixture helpers. open builds the screen and keeps both the activity and its pull
 * list in fields that the asserts then read, so each call replaces the previous screen. Without an
 * "m" extra the screen lists unread replies and disables pulling. With m=2 it lists the history,
 * pulls both ways, and adds a page on a pull up. rowOfType finds a reply by its type, so the tests
 * don't depend on the order rows arrive in.
 */
package com.zentavex.assistant.activity;

import static com.zentavex.assistant.activity.SocialFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.manage.TimeLineManager;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.CircleNewMessage;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J36: the new-message list: unread ones (m=1, from the timeline) and the paged history (m=2, from the album). */
public class NewMessageListsActivityTest extends AppTestCase {
	/**
	 * Set by open and read by the test after it; every call to open overwrites both.
	 */
	private NewMessageListsActivity screen;
	private PullToRefreshListView pull;

	/**
	 * setup() runs the activity through create, start and resume, so loading has begun when this
	 * returns; the returned ListView's adapter also counts the pull header row.
	 */
	private ListView open(Intent intent) {
		screen = Robolectric.buildActivity(NewMessageListsActivity.class, intent).setup().get();
		pull = (PullToRefreshListView) screen.findViewById(R.id.new_message_listview);
		return pull.getRefreshableView();
	}

	/**
	 * Starts at 1 because adapter position 0 is the header, which isn't a CircleNewMessage. It
	 * returns the first match, so a second row of the same type is never found.
	 */
	private int rowOfType(ListView list, int type) {
		for (int k = 1; k < list.getAdapter().getCount(); k++)
			if (((CircleNewMessage) list.getAdapter().getItem(k)).getType() == type)
				return k;
		// Fails with the type in the message rather than returning a position that would mislead
		// the clicks below.
		throw new AssertionError("no row of type " + type);
	}

	@Test
	public void unreadMessagesOpenTheAskOrTheShare() throws Exception {
		User me = newUser("u");
		int askId = ask("what is inertia");
		share("", "my share about inertia");
		// The second account does the replying; me's uid goes along as the owner of the post being
		// answered.
		User other = newUser("u");
		assertEquals(0, TimeLineManager.getInstance().sendComment(askId, "it resists change", me.getUid(), 1).status);
		as(me);
		int shareId = 0;
		// Keeps the id of the last type-3 post on me's own timeline, which here is the one share;
		// reading it needs me logged in, hence as(me) first.
		for (CircleBase post : TimeLineManager.getInstance().getPersonTimeLine(me.getUid(), 1).getData().list)
			shareId = post.getType() == 3 ? post.getId() : shareId;
		as(other);
		assertEquals(0, TimeLineManager.getInstance().sendComment(shareId, "nice share", me.getUid(), 3).status);
		as(me);

		final ListView list = open(new Intent());
		// 3 = the header plus the two replies. The unread list can't be pulled.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
		// The answer to the ask comes back as type 2 and the comment on the share as type 4.
		int answer = rowOfType(list, 2), comment = rowOfType(list, 4);
		View row = row(list, answer);
		assertEquals(other.getNick(), ((TextView) row.findViewById(R.id.new_message_list_name)).getText().toString());
		assertEquals("it resists change", ((TextView) row.findViewById(R.id.new_message_list_content)).getText().toString());
		assertEquals("what is inertia", ((TextView) row.findViewById(R.id.new_message_list_theme_content)).getText().toString());

		// performItemClick takes the adapter position, header included, which is why rowOfType
		// returns positions from 1.
		list.performItemClick(row, answer, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CircleAskDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(askId, ((CircleAsk) detail.getSerializableExtra("circleAsk")).getId());
		list.performItemClick(row(list, comment), comment, 0);
		detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CircleShareDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(shareId, ((CircleShare) detail.getSerializableExtra("share")).getId());

		// once read they leave the unread list, and stay in the history
		final ListView again = open(new Intent());
		// A count of 1 is the header alone, so both clicks marked their replies read.
		waitFor(() -> again.getAdapter().getCount() == 1);
		final ListView history = open(new Intent().putExtra("m", 2));
		// The history still holds the header and both replies.
		waitFor(() -> history.getAdapter().getCount() == 3);
	}

	@Test
	public void historyPagesByTen() throws Exception {
		User me = newUser("u");
		int askId = ask("a popular question");
		newUser("u");
		// Eleven answers, one more than a page of ten, so the history needs a second page.
		for (int k = 0; k < 11; k++)
			assertEquals(0, TimeLineManager.getInstance().sendComment(askId, "answer " + k, me.getUid(), 1).status);
		as(me);

		final ListView list = open(new Intent().putExtra("m", 2));
		// 11 = the header and the first ten; mode BOTH allows the pull up that brings the
		// eleventh, making 12.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}
}
