/*
 * Builds TimeLinePersonActivity for the user in the "user" extra, then checks the rows of its pull
 * list, the screens its buttons start, and how it loads pages. In the user's own album the adapter
 * holds the pull header, the head row, the add row, and then the posts. Counts are therefore posts
 * plus 3, and posts start at position 3. One test pulls down to store the first page, then
 * rebuilds the screen to see that stored page shown before a refresh. Another pages with a pull
 * up, stops and restarts the screen, and checks that the list goes back to one page with no post
 * repeated.
 */
package com.zentavex.assistant.activity;

import static com.zentavex.assistant.activity.SocialFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** J35: a person's album (own, with the add row and the message icon; another user's without them). */
public class TimeLinePersonActivityTest extends AppTestCase {

	@Test
	public void ownAlbumListsPostsWithAnAddRowAndOpensMessages() throws Exception {
		User me = newUser("u");
		int askId = ask("how does a lever work");
		share("my notes", "notes on levers");
		TimeLinePersonActivity album = Robolectric.buildActivity(TimeLinePersonActivity.class,
				new Intent().putExtra("user", me)).setup().get();
		final ListView list = ((PullToRefreshListView) album.findViewById(R.id.time_line_listview)).getRefreshableView();
		// 5 = pull header, head row, add row and the two posts.
		waitFor(() -> list.getAdapter().getCount() == 5);

		assertEquals(album.getString(R.string.time_line_person_album), text(album.getWindow().getDecorView(), R.id.common_title_bar_left_tv));
		// Position 1 is the head row; a new account has score 0 and no address or grade, so those
		// two show the unknown string.
		View head = list.getAdapter().getView(1, null, list);
		assertEquals(me.getNick(), text(head, R.id.time_line_head_username));
		assertEquals(album.getString(R.string.time_line_head_score, 0), text(head, R.id.time_line_head_score));
		assertEquals(album.getString(R.string.time_line_item_unknown), text(head, R.id.time_line_head_address));
		assertEquals(album.getString(R.string.time_line_head_grade, album.getString(R.string.time_line_item_unknown)), text(head, R.id.time_line_head_grade));

		// the add row first: its button shows the two choices, which open the share and ask forms
		View add = row(list, 2);
		// Only the outer add group shows at first; tapping add reveals the inner group holding the
		// share and ask buttons.
		assertEquals(View.VISIBLE, add.findViewById(R.id.time_line_item_add_group).getVisibility());
		add.findViewById(R.id.time_line_item_add).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.time_line_item_add_group_1).getVisibility());
		add.findViewById(R.id.time_line_item_add_share).performClick();
		// getNextStartedActivity removes the Intent it returns, so each assert sees only the
		// screen its own tap started.
		assertEquals(CircleShareActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
		add.findViewById(R.id.time_line_item_add_ask).performClick();
		assertEquals(CircleAskActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

		// the posts: a titled share and an ask; a tap opens the ask by its id
		boolean sawShare = false;
		// Positions 3 and 4 hold the two posts in an order not assumed here, so each row is
		// checked by its type, 3 being the share.
		for (int k = 3; k < 5; k++) {
			View r = row(list, k);
			if (((CircleBase) list.getAdapter().getItem(k)).getType() == 3) {
				sawShare = true;
				assertEquals("my notes", text(r, R.id.time_line_title));
			} else {
				list.performItemClick(r, k, 0);
				Intent open = shadowOf(album).getNextStartedActivity();
				assertEquals(CircleAskDetailActivity.class.getName(), open.getComponent().getClassName());
				// The ask's detail screen receives only the ask id, under askId.
				assertEquals(askId, open.getIntExtra("askId", 0));
			}
		}
		assertTrue(sawShare);

		// The own album shows the message icon; it opens the new-message list with m=2, the
		// history.
		album.findViewById(R.id.common_title_bar_message_iv).performClick();
		Intent messages = shadowOf(album).getNextStartedActivity();
		assertEquals(NewMessageListsActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals(2, messages.getIntExtra("m", 0));
	}

	@Test
	public void aRefreshedFirstPageIsShownFromTheCacheNextTime() throws Exception {
		User me = newUser("u");
		ask("first");
		Intent intent = new Intent().putExtra("user", me);
		TimeLinePersonActivity album = Robolectric.buildActivity(TimeLinePersonActivity.class, intent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) album.findViewById(R.id.time_line_listview);
		final ListView list = pull.getRefreshableView();
		// 4 = the three fixed rows and the single ask.
		waitFor(() -> list.getAdapter().getCount() == 4);
		pull.setRefreshing(); // pull down: page 1, kept in the cache
		// The first child of the pull list is its header layout, which returns to GONE when the
		// refresh completes; the page is stored by then.
		waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE);
		// Posted after the page was stored, so the next screen must not show it until it
		// refreshes.
		ask("second");

		album = Robolectric.buildActivity(TimeLinePersonActivity.class, intent).setup().get();
		final ListView cached = ((PullToRefreshListView) album.findViewById(R.id.time_line_listview)).getRefreshableView();
		// 4 rows again: the rebuilt screen first shows the stored page, without the second ask.
		waitFor(() -> cached.getAdapter().getCount() == 4);
		((PullToRefreshListView) album.findViewById(R.id.time_line_listview)).setRefreshing();
		// The refresh reads from the server and adds the second ask.
		waitFor(() -> cached.getAdapter().getCount() == 5);
	}

	@Test
	public void comingBackAfterPagingShowsNoPostTwice() throws Exception {
		User me = newUser("u");
		// Twelve asks: page 1 is full with ten and page 2 holds two.
		for (int k = 0; k < 12; k++)
			ask("question " + k);
		ActivityController<TimeLinePersonActivity> c = Robolectric.buildActivity(TimeLinePersonActivity.class,
				new Intent().putExtra("user", me)).setup();
		PullToRefreshListView pull = (PullToRefreshListView) c.get().findViewById(R.id.time_line_listview);
		final ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 13); // the pull header, the head, the add row and page 1
		pullUp(pull);
		// 15: the pull up appended the two asks of page 2.
		waitFor(() -> list.getAdapter().getCount() == 15);
		// Pause, stop, restart, start and resume act out leaving the screen and coming back, which
		// reloads the list.
		tasksOf(() -> c.pause().stop().restart().start().resume());
		idle();
		Set<Integer> ids = new HashSet<Integer>();
		// Starts at 2, past the pull header and the head row; a repeated id makes ids.add return
		// false and fails with that id.
		for (int k = 2; k < list.getAdapter().getCount(); k++) {
			int id = ((CircleBase) list.getAdapter().getItem(k)).getId();
			assertTrue("shown twice: " + id, ids.add(id));
		}
		assertEquals(13, list.getAdapter().getCount()); // page 1 again
	}
}
