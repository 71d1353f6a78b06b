/*
 * Drives the circle share screens in Robolectric while setting up and checking server data
 * directly through ShareManager, FriendManager and CircleManager. Each test logs in a fresh user
 * with newUser, posts or fetches shares through the managers, then works the UI through the
 * CircleCase helpers and asserts on both views and server replies. Calls that reach the server run
 * asynchronously, so the tests poll with waitFor instead of asserting right after a click. The
 * fields detailIntent and comments are shared state: openShare fills them, and later steps in the
 * same test read them. shareListView reads the inherited circle field, so it works only after
 * openCircle has run.
 */
package com.zentavex.assistant.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.CircleShareActivity;
import com.zentavex.assistant.activity.CircleShareDetailActivity;
import com.zentavex.assistant.activity.EnterActivity;
import com.zentavex.assistant.activity.ImageDetailsActivity;
import com.zentavex.assistant.adapter.ShareAdapter;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.manage.ShareManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.NoticeRadioButton;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Circle shares: post or edit (J30), browse and praise (J31), comment and delete (J32), daily check-in (J33). */
public class CircleShareTest extends CircleCase {

	/** Shows the share tab and waits for its list. */
	private PullToRefreshListView shareList(View root) throws Exception {
		// The idle call lets the tab switch finish before share_list is looked up. The wait needs
		// a count above 1 because the list adapter includes the header row, so this waits for at
		// least one share row.
		root.findViewById(R.id.tab_share).performClick();
		idle();
		final PullToRefreshListView lv = (PullToRefreshListView) root.findViewById(R.id.share_list);
		waitFor(() -> lv.getRefreshableView().getAdapter().getCount() > 1);
		return lv;
	}

	@Test
	public void postShareWithPictureFromPlusPopup() throws Exception {
		User u = newUser("sharer");
		View root = openCircle();
		shareList(root);
		root.findViewById(R.id.common_title_bar_circle_iv).performClick();
		clickInPopup(R.id.circle_popup_share);
		// getNextStartedActivity takes the intent queued by the popup's share item, which is why
		// it is read only once.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CircleShareActivity.class.getName(), next.getComponent().getClassName());
		final CircleShareActivity form = Robolectric.buildActivity(CircleShareActivity.class, next).setup().get();
		((Spinner) form.findViewById(R.id.circle_post_grade)).setSelection(8); // 初三, id 9
		((Spinner) form.findViewById(R.id.circle_post_subject)).setSelection(3); // 校园生活, id 4
		((EditText) form.findViewById(R.id.circle_post_title)).setText("毕业照" + u.getUid());
		((EditText) form.findViewById(R.id.circle_post_content)).setText("三年同窗");
		// One picked picture is expected to leave two children in circle_post_pics, so the group
		// holds one child besides the pictures.
		pickPicture(form, R.id.circle_post_add_pic, "share.png");
		assertEquals(2, ((ViewGroup) form.findViewById(R.id.circle_post_pics)).getChildCount());
		form.findViewById(R.id.common_title_bar_ask_submit_iv).performClick();
		// Submitting sends the post asynchronously, and the form finishes only after the server
		// replies. The toast is checked after that.
		waitFor(() -> form.isFinishing());
		assertEquals(form.getString(R.string.screens_post_ok), toast());

		pauseAndResume(); // the list reloads for the posted grade and theme
		final PullToRefreshListView lv = (PullToRefreshListView) root.findViewById(R.id.share_list);
		// A count of 2 is the header row plus the single share that this grade and theme hold for
		// the test.
		waitFor(() -> lv.getRefreshableView().getAdapter().getCount() == 2);
		assertEquals("毕业照" + u.getUid(), text(row(lv, 0), R.id.share_title));
		assertEquals("初三", text(root.findViewById(R.id.share_find_group), R.id.circle_share_query_grade));
		assertEquals("校园生活", text(root.findViewById(R.id.share_find_group), R.id.circle_share_query_subject));
		assertEquals("校园生活", text(row(lv, 0), R.id.share_subject));
		assertEquals(1, ((ViewGroup) row(lv, 0).findViewById(R.id.share_pic_list)).getChildCount());
		// The arguments are grade 9 and theme 4, the ids selected in the spinners, then page 1 and
		// false. The paging test uses true for its file-cache read.
		List<CircleShare> server = ShareManager.getInstance().getShareList(9, 4, 1, false).getData();
		assertTrue(server.get(0).getPicBig()[0].startsWith("http://api.app.example//data/share/"));
	}

	/** Posts {@code n} shares in grade {@code grade} and theme {@code theme} as the user logged in. */
	private static void share(int n, int grade, int theme, String title) {
		// Numbering starts at 1, so the contents read "第1条" up to "第n条". A status of 0 is what
		// every call in these tests treats as success.
		for (int i = 1; i <= n; i++) {
			CircleShare s = new CircleShare();
			s.setGrade(new SimpleView(grade, ""));
			s.setSubject(new SimpleView(theme, ""));
			s.setTitle(title);
			s.setContent(title + " 第" + i + "条");
			assertEquals(0, ShareManager.getInstance().sendShare(s).status);
		}
	}

	@Test
	public void browseByGradeAndThemeWithPagingAndPraise() throws Exception {
		// Worked order: eleven shares in grade 12, theme 5, then a grade 12, theme 6 share about a
		// second later, then a grade 1 share last. So the unfiltered list starts with the grade 1
		// share, the grade 12 list starts with the theme 6 share, and the grade 12, theme 5 list
		// holds only the eleven.
		User u = newUser("browse");
		share(11, 12, 5, "心情" + u.getUid());
		Thread.sleep(1100); // one second later, so it is the newest of grade 12
		share(1, 12, 6, "其他" + u.getUid());
		Thread.sleep(1100); // and this the newest of all
		share(1, 1, 1, "一年级" + u.getUid());
		View root = openCircle();
		final PullToRefreshListView lv = shareList(root);
		waitFor(() -> ("一年级" + u.getUid()).equals(text(row(lv, 0), R.id.share_title)));
		root.findViewById(R.id.share_find_group).performClick();
		// Grid position 12 in share_grade_gv is the grade the assertion below reads back as 高三.
		clickGridInPopup(R.id.share_grade_gv, 12); // 高三
		waitFor(() -> ("其他" + u.getUid()).equals(text(row(lv, 0), R.id.share_title)));
		assertEquals("高三", text(root.findViewById(R.id.share_find_group), R.id.circle_share_query_grade));
		clickGridInPopup(R.id.share_subject_gv, 5); // 心情随笔
		waitFor(() -> "心情随笔".equals(text(row(lv, 0), R.id.share_subject)));
		assertEquals("心情随笔", text(root.findViewById(R.id.share_find_group), R.id.circle_share_query_subject));
		// Picking a theme closes the filter popup, unlike the grade pick before it.
		assertFalse(popup().isShowing());
		// Eleven is the header plus a first page of ten shares. Pulling up then loads page 2 with
		// the eleventh share, which makes twelve.
		assertEquals(11, lv.getRefreshableView().getAdapter().getCount());
		pullUp(lv);
		waitFor(() -> lv.getRefreshableView().getAdapter().getCount() == 12);
		// Items 0 to 10 cover both pages, so each of the eleven shares is checked, not just the
		// first page.
		for (int i = 0; i < 11; i++)
			assertEquals("心情随笔", text(row(lv, i), R.id.share_subject));
		// page 1 of this choice is kept in the file cache
		assertEquals(10, ShareManager.getInstance().getShareList(12, 5, 1, true).getData().size());

		// row(lv, 0) is adapter item 0 after the header. The raw adapter position 1 is the same
		// share, because position 0 is the header.
		final View first = row(lv, 0);
		CircleShare s = (CircleShare) lv.getRefreshableView().getAdapter().getItem(1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_zan, 0), text(first, R.id.share_praise));
		first.findViewById(R.id.share_praise).performClick();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.share_zan, 1).equals(text(first, R.id.share_praise)));
		first.findViewById(R.id.share_praise).performClick(); // the server keeps one praise per user
		// The sleep and idle let any reply to the second click arrive, so the unchanged count
		// below is really checked after it.
		Thread.sleep(500);
		idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_zan, 1), text(first, R.id.share_praise));
		// The server's own praise count confirms that only one praise was stored.
		assertEquals(1, ShareManager.getInstance().getShareDetail(s.getId()).getData().getPraiseCount());
	}

	@Test
	public void cachedFirstPageShowsBeforeTheServerPage() throws Exception {
		User u = newUser("cache");
		share(1, 11, 2, "旧" + u.getUid());
		// The test expects this fetch, made while only the first share exists, to be the one-item
		// page shown first after the resume below.
		assertEquals(1, ShareManager.getInstance().getShareList(11, 2, 1, false).getData().size());
		Thread.sleep(1100);
		share(1, 11, 2, "新" + u.getUid());
		View root = openCircle();
		final PullToRefreshListView lv = (PullToRefreshListView) root.findViewById(R.id.share_list);
		// The list adapter is unwrapped so that counts and getItem(0) skip the header and see only
		// shares.
		final ShareAdapter adapter = (ShareAdapter) ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
		final List<String> shown = new ArrayList<String>();
		// Each notification records the item count and the first title, for example "1 旧…" from
		// the cache and then "2 新…" from the server.
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				shown.add(adapter.getCount() + " " + adapter.getItem(0).getTitle());
			}
		});
		// Grade 11 and theme 2 are set in CircleManager, and bit 1 is ORed into the application
		// state. The test relies on this so the resume below reloads the list for that choice.
		CircleManager.getInstance().setShareGrade(new SimpleView(11, "高二"));
		CircleManager.getInstance().setTheme(new SimpleView(2, "考试经验"));
		BaseApplication.getInstance().setState(BaseApplication.getInstance().getState() | 1);
		pauseAndResume();
		waitFor(() -> shown.size() == 2);
		// The order of the list is the point of the test: the cached page is shown first, then the
		// server page with the newer share on top.
		assertEquals(Arrays.asList("1 旧" + u.getUid(), "2 新" + u.getUid()), shown);
	}

	/**
	 * openShare sets both fields, and later steps read them back for the "share" and "position"
	 * extras and for the comment list.
	 */
	private Intent detailIntent;
	private PullToRefreshListView comments;

	/** Opens the circle's share tab, taps the share titled {@code title} and returns its detail screen. */
	private CircleShareDetailActivity openShare(String title) throws Exception {
		// Each call reopens MainNewActivity through openCircle, so main and circle refer to the
		// latest instance afterwards.
		final PullToRefreshListView lv = shareList(openCircle());
		tapRow(lv, R.id.share_title, title);
		// The detail screen is started for a result. Its intent is kept so returnResult can hand
		// the result back to main.
		detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		CircleShareDetailActivity d = Robolectric.buildActivity(CircleShareDetailActivity.class, detailIntent).setup().get();
		comments = (PullToRefreshListView) d.findViewById(R.id.share_comment_list);
		return d;
	}

	private PullToRefreshListView shareListView() {
		return (PullToRefreshListView) circle.getView().findViewById(R.id.share_list);
	}

	@Test
	public void commentThenDeleteOwnComment() throws Exception {
		User owner = newUser("owner");
		CircleShare s = new CircleShare();
		s.setGrade(new SimpleView(8, ""));
		s.setSubject(new SimpleView(1, ""));
		s.setTitle("笔记" + owner.getUid());
		s.setContent("<b>牛顿第一定律</b>");
		// picBig holds the local path of the generated picture. The posting test checks that the
		// server returns a remote address for such pictures.
		s.setPicBig(new String[] { picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png")).getPath() });
		assertEquals(0, ShareManager.getInstance().sendShare(s).status);
		newUser("other");
		// get(0) is the newest share in grade 8, theme 1, which is the one just posted.
		int id = ShareManager.getInstance().getShareList(8, 1, 1, false).getData().get(0).getId();
		assertEquals(0, ShareManager.getInstance().sendComment(id, "写得好", owner.getUid()).status);
		// A third user opens the share, so the share's delete button stays hidden because this
		// user is not its owner.
		newUser("me");
		final CircleShareDetailActivity d = openShare("笔记" + owner.getUid());
		// Three is the count while the share has its single comment. It returns to three after the
		// new comment is deleted.
		waitFor(() -> comments.getRefreshableView().getAdapter().getCount() == 3);
		assertEquals(View.GONE, d.findViewById(R.id.share_delete).getVisibility());

		((ViewGroup) d.findViewById(R.id.share_pic_list)).getChildAt(0).performClick();
		Intent image = shadowOf(d).getNextStartedActivity();
		ImageDetailsActivity viewer = Robolectric.buildActivity(ImageDetailsActivity.class, image).setup().get();
		// "1/1" shows that the viewer opened the share's only picture.
		assertEquals("1/1", text(viewer, R.id.page_text));

		d.findViewById(R.id.share_comment_send).performClick();
		// An empty input only shows a toast, and the input is filled after that.
		assertEquals(d.getString(R.string.submit_empty), toast());
		EditText input = (EditText) d.findViewById(R.id.share_comment_text);
		shadowOf(d).setCurrentFocus(input);
		input.setText("我也学到了");
		d.findViewById(R.id.share_comment_send).performClick();
		waitFor(() -> d.getString(R.string.share_comment_success).equals(toast()));
		assertEquals("", input.getText().toString());
		// The new comment appears as row 0. Row 1, the other user's comment, has no delete button.
		View mine = row(comments, 0);
		assertEquals("我也学到了", text(mine, R.id.share_comment_content));
		assertEquals(View.GONE, row(comments, 1).findViewById(R.id.share_comment_delete).getVisibility());
		assertEquals(d.getString(R.string.share_comment, 2), text(d, R.id.share_comment_num));
		assertEquals(2, ShareManager.getInstance().getShareCommentList(id, 0).getData().size());

		mine.findViewById(R.id.share_comment_delete).performClick();
		pressDialogButton(R.string.circle_delete_item_confirm);
		waitFor(() -> comments.getRefreshableView().getAdapter().getCount() == 3);
		assertEquals(d.getString(R.string.share_comment, 1), text(d, R.id.share_comment_num));
		assertEquals("写得好", ShareManager.getInstance().getShareCommentList(id, 0).getData().get(0).getContent());
		// This passes the detail screen's result to main. The circle list then updates the row at
		// the "position" extra to show one comment.
		returnResult(main, detailIntent, d);
		assertEquals(d.getString(R.string.share_comment, 1),
				text(row(shareListView(), detailIntent.getIntExtra("position", -1)), R.id.share_comment));
	}

	@Test
	public void guestCommentGoesToEnter() throws Exception {
		User owner = newUser("owner");
		share(1, 7, 3, "技巧" + owner.getUid());
		// After the tourist login, sending a comment opens EnterActivity instead of posting.
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		CircleShareDetailActivity d = openShare("技巧" + owner.getUid());
		((EditText) d.findViewById(R.id.share_comment_text)).setText("游客评论");
		d.findViewById(R.id.share_comment_send).performClick();
		assertEquals(EnterActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownerEditsThenDeletesShare() throws Exception {
		User owner = newUser("owner");
		share(1, 10, 6, "编辑" + owner.getUid());
		CircleShareDetailActivity d = openShare("编辑" + owner.getUid());
		CircleShare posted = (CircleShare) detailIntent.getSerializableExtra("share");
		d.findViewById(R.id.share_edit).performClick();
		final CircleShareActivity form = Robolectric.buildActivity(CircleShareActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// The share was posted with grade 10 and theme 6, so the form preselects the entries shown
		// as 高一 and 其他.
		assertEquals("高一", ((Spinner) form.findViewById(R.id.circle_post_grade)).getSelectedItem());
		assertEquals("其他", ((Spinner) form.findViewById(R.id.circle_post_subject)).getSelectedItem());
		EditText content = (EditText) form.findViewById(R.id.circle_post_content);
		assertEquals(posted.getContent(), content.getText().toString());
		content.setText("改过的内容");
		form.findViewById(R.id.common_title_bar_ask_submit_iv).performClick();
		waitFor(() -> form.isFinishing());
		CircleShare saved = ShareManager.getInstance().getShareDetail(posted.getId()).getData();
		assertEquals("改过的内容", saved.getContent());
		// Only the content was edited, so the theme id is still 6.
		assertEquals(6, saved.getSubject().getId());

		final CircleShareDetailActivity own = openShare("编辑" + owner.getUid());
		own.findViewById(R.id.share_delete).performClick();
		pressDialogButton(R.string.circle_delete_item_confirm);
		waitFor(() -> own.isFinishing());
		// The row count is read before the result is returned, so the assertion can check that
		// exactly one row is removed.
		int rows = shareListView().getRefreshableView().getAdapter().getCount();
		returnResult(main, detailIntent, own);
		assertEquals(rows - 1, shareListView().getRefreshableView().getAdapter().getCount());
		// A nonzero status from the detail call shows that the server no longer returns the
		// deleted share.
		assertNotEquals(0, ShareManager.getInstance().getShareDetail(posted.getId()).status);
	}

	@Test
	public void checkInOncePerDayAndTabBadges() throws Exception {
		User me = newUser("daily");
		share(1, 9, 1, "徽章" + me.getUid());
		int id = ShareManager.getInstance().getShareList(9, 1, 1, false).getData().get(0).getId();
		newUser("friend");
		// The friend request and the comment on the first user's share are each expected to raise
		// a notice of 1 on one tab.
		assertEquals(0, FriendManager.getInstance().addFriend(me.getUid(), 2, 0, "加个好友").status);
		assertEquals(0, ShareManager.getInstance().sendComment(id, "赞", me.getUid()).status);
		// This switches back to the first user, who has both notices waiting.
		as(me);
		View root = openCircle();
		final TextView checkIn = (TextView) root.findViewById(R.id.common_title_bar_checkin_tv);
		final NoticeRadioButton timeline = (NoticeRadioButton) root.findViewById(R.id.tab_friend_circle);
		final NoticeRadioButton friends = (NoticeRadioButton) root.findViewById(R.id.tab_friend_list);
		waitFor(() -> timeline.getNotice() == 1 && friends.getNotice() == 1
				&& main.getString(R.string.circle_check_in_no).equals(checkIn.getText().toString()));
		assertTrue(checkIn.isEnabled());
		checkIn.performClick();
		waitFor(() -> main.getString(R.string.circle_check_in_yes).equals(checkIn.getText().toString()));
		assertFalse(checkIn.isEnabled());

		// A second openCircle on the same day still shows the checked-in text, and the button
		// stays disabled.
		root = openCircle(); // the same day, later
		final TextView again = (TextView) root.findViewById(R.id.common_title_bar_checkin_tv);
		waitFor(() -> main.getString(R.string.circle_check_in_yes).equals(again.getText().toString()));
		assertFalse(again.isEnabled());
		// A direct check-in made after the UI check-in returns 1 as its data.
		assertEquals(Integer.valueOf(1), ShareManager.getInstance().checkIn().getData());
	}
}
