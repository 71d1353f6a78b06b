/*
 * Checks the friends' timeline through the real fragment, the app's managers and the server.
 * openTimeline sets the shared main, list and root fields, and every lookup helper reads them, so
 * it must run before rowOf or reply. Posts and replies are made through the managers while
 * switching users with as, then the list is checked for rows, the header, replies and praise. Each
 * change is confirmed both on screen and by reading it back from the server. Other tests cover
 * paging with the cached first page, a refused session and a guest.
 */
package com.zentavex.assistant.fragment;

import static com.zentavex.assistant.activity.SocialFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.cache.ACache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.CircleAskDetailActivity;
import com.zentavex.assistant.activity.CircleShareDetailActivity;
import com.zentavex.assistant.activity.LoginActivity;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.NewMessageListsActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.manage.ShareManager;
import com.zentavex.assistant.manage.TimeLineManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.ShareComment;
import com.zentavex.assistant.view.TimeLine;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J34: the friends' timeline in the circle's third tab: paging with the cached first page, the new-message header, replies and praise. */
public class TimeLineFragmentTest extends AppTestCase {
	private MainNewActivity main;
	private ListView list;
	private View root;

	/** Opens the circle tab of the main screen and its timeline tab, as the user does. */
	private void openTimeline() {
		TimeLineFragment timeline = circleTab(R.id.tab_friend_circle, TimeLineFragment.class);
		main = (MainNewActivity) timeline.getActivity();
		root = timeline.getView();
		list = ((PullToRefreshListView) root.findViewById(R.id.time_line_listview)).getRefreshableView();
	}

	/** The adapter position (two header rows first) of the post, or reply, whose text is {@code content}. */
	private int rowOf(String content) {
		for (int k = 2; k < list.getAdapter().getCount(); k++) {
			TimeLine t = (TimeLine) list.getAdapter().getItem(k);
			// Odd types are matched on the post text and even types on the reply text. Rows 0 and
			// 1 are skipped because they are the two header rows, not TimeLine items.
			if (t.getType() % 2 == 1 ? content.equals(t.getContent()) : content.equals(t.getReplyContent()))
				return k;
		}
		throw new AssertionError("no row " + content);
	}

	private void toast(final String text) throws Exception {
		// Waits only for equality with the latest toast, so a test that expects the same text
		// twice must reset ShadowToast in between.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the praise/reply panel of a row and taps reply, then sends {@code text}. */
	private void reply(View row, String text) {
		// The first click opens the row's praise/reply panel and the second picks reply. The
		// visibility check confirms that the fragment's shared input group at the bottom is now
		// open for this row.
		row.findViewById(R.id.time_line_msg_send).performClick();
		row.findViewById(R.id.time_line_msg).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.time_line_send_message_group).getVisibility());
		EditText input = (EditText) root.findViewById(R.id.ask_answer_text);
		input.setText(text);
		shadowOf(main).setCurrentFocus(input); // Robolectric does not track the window's focus
		root.findViewById(R.id.ask_answer_send).performClick();
	}

	@Test
	public void friendsTimelineShowsPostsAndTakesReplies() throws Exception {
		User b = newUser("u"), a = newUser("u");
		// a, made last, is the one asking here. b's comment below targets this question and a's
		// uid, and that comment is what gives the new-message header its count of 1.
		int mine = ask("my own question");
		as(b);
		assertEquals(0, TimeLineManager.getInstance().sendComment(mine, "an answer from b", a.getUid(), 1).status);
		int bAsk = ask("b asks about light");
		share("b's method", "b shares a method");
		befriend(a, b);

		openTimeline();
		// Six adapter rows: the two headers plus four timeline items.
		waitFor(() -> list.getAdapter().getCount() == 6);
		View answerRow = row(list, rowOf("an answer from b"));
		assertEquals(b.getNick(), ((TextView) answerRow.findViewById(R.id.time_line_item_user_name)).getText().toString());
		assertEquals("an answer from b", ((TextView) answerRow.findViewById(R.id.time_line_item_reply)).getText().toString());
		View askRow = row(list, rowOf("b asks about light"));
		assertEquals(str(R.string.time_line_ask_text), ((TextView) askRow.findViewById(R.id.time_line_item_msg_type)).getText().toString());
		View shareRow = row(list, rowOf("b shares a method"));
		assertEquals("b's method", ((TextView) shareRow.findViewById(R.id.time_line_item_title)).getText().toString());

		// the new-message header: b's answer to a's question
		final TextView head = (TextView) root.findViewById(R.id.time_line_head_msg_text);
		waitFor(() -> head.getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.time_line_info_num, 1), head.getText().toString());
		head.performClick();
		assertEquals(NewMessageListsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// an empty reply is refused; replies to an ask and to a share reach the server
		reply(askRow, "  ");
		// A reply of spaces only is refused with the empty-submit toast, so blank input is caught
		// after trimming and never sent.
		toast(str(R.string.submit_empty));
		reply(askRow, "try a prism");
		toast(str(R.string.share_comment_success));
		assertEquals(View.GONE, root.findViewById(R.id.time_line_send_message_group).getVisibility());
		// The row is looked up again after the send because the list may rebuild its views. Its
		// nested reply list now holds the one new answer.
		assertEquals(1, ((ListView) row(list, rowOf("b asks about light")).findViewById(R.id.time_line_item_listview)).getAdapter().getCount());
		// The server side is checked too: the first answer on b's question carries the sent text
		// and a's uid.
		List<AskAnswer> answers = DataManager.getInstance().getAskAnswerList(bAsk, 1, 10).getData();
		assertEquals("try a prism", answers.get(0).getAnswerContent());
		assertEquals(a.getUid(), answers.get(0).getAnswerUser().getUid());
		// Reset because the next expected toast has the same success text and would otherwise
		// match at once.
		ShadowToast.reset();
		// a post may come without a reply list (server-api.md): the reply still shows under it
		((TimeLine) list.getAdapter().getItem(rowOf("b shares a method"))).setList(null);
		// The share's reply list was just set to null, so this checks that a reply still shows
		// under an item that had no list yet.
		reply(row(list, rowOf("b shares a method")), "thanks for sharing");
		toast(str(R.string.share_comment_success));
		assertEquals(1, ((ListView) row(list, rowOf("b shares a method")).findViewById(R.id.time_line_item_listview)).getAdapter().getCount());
		int shareId = ((TimeLine) list.getAdapter().getItem(rowOf("b shares a method"))).getId();
		List<ShareComment> comments = ShareManager.getInstance().getShareCommentList(shareId, 0).getData();
		assertEquals("thanks for sharing", comments.get(0).getContent());

		// a tap on a row opens the ask or the share
		list.performItemClick(askRow, rowOf("b asks about light"), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CircleAskDetailActivity.class.getName(), open.getComponent().getClassName());
		list.performItemClick(shareRow, rowOf("b shares a method"), 0);
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(CircleShareDetailActivity.class.getName(), open.getComponent().getClassName());
		// The share detail receives the whole share as a serializable extra, carrying the same id
		// as the timeline row.
		assertEquals(shareId, ((CircleShare) open.getSerializableExtra("share")).getId());
	}

	@Test
	public void praiseSucceedsThenIsRefusedAndFailsOnAGonePost() throws Exception {
		User a = newUser("u"), b = newUser("u");
		int bAsk = ask("a question to praise");
		share("", "a share to praise");
		befriend(a, b);
		openTimeline();
		// Four rows: the two headers plus b's question and b's share.
		waitFor(() -> list.getAdapter().getCount() == 4);

		row(list, rowOf("a share to praise")).findViewById(R.id.time_line_praise).performClick();
		toast(str(R.string.time_line_zan_succ));
		View shareRow = row(list, rowOf("a share to praise"));
		// After a successful praise, the row's praise text lists the praiser's nick.
		assertEquals(a.getNick(), ((TextView) shareRow.findViewById(R.id.time_line_praise_tv)).getText().toString());
		ShadowToast.reset();
		shareRow.findViewById(R.id.time_line_praise).performClick();
		toast(str(R.string.time_line_already_zan));

		as(b);
		// b deletes the question on the server while a's list still shows it. a's praise on that
		// stale row therefore fails with the error toast.
		assertEquals(0, DataManager.getInstance().deleteAsk(bAsk, 0, 2).status);
		as(a);
		row(list, rowOf("a question to praise")).findViewById(R.id.time_line_praise).performClick();
		toast(str(R.string.time_line_zan_error));
	}

	@Test
	public void pagesOnAndShowsTheCachedFirstPageWhenTheServerRefuses() throws Exception {
		User a = newUser("u"), b = newUser("u");
		for (int k = 0; k < 11; k++)
			ask("question " + k);
		befriend(a, b);
		openTimeline();
		// Eleven questions give the two headers plus a first page of 10. Pulling up adds the
		// eleventh, for 13 rows in all.
		waitFor(() -> list.getAdapter().getCount() == 12);
		// pull up at the end: page 2
		pullUp((PullToRefreshListView) root.findViewById(R.id.time_line_listview));
		waitFor(() -> list.getAdapter().getCount() == 13);
		// Only the first page is cached, under a key built from the user's uid. It holds 10 items
		// even after page 2 has loaded.
		assertEquals(10, ((List<?>) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("timeline" + a.getUid())).size());

		// the session ends on the server: the cached page shows and the server's message is toasted
		LoginManager.getInstance().logout();
		openTimeline();
		// After logout the server refuses the reload and its message is toasted. The 12 rows are
		// the two headers plus the 10 cached items.
		toast("请先登录");
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void aGuestIsSentToLogin() throws Exception {
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		openTimeline();
		// For a guest, the login screen is started from the application context rather than from
		// the main activity.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
