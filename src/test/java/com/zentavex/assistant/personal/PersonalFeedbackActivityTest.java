/*
 * Follows feedback end to end: submitting from the feedback screen, the list of threads, and the
 * staff reply arriving when the personal centre resumes. It also checks the red dot on the
 * centre's feedback row and the chat thread where the user answers. Lists are pull-to-refresh
 * widgets, so helpers unwrap the inner ListView and lay it out before reading row text. Position 0
 * is the header, so with n threads the adapter counts n + 1. Further tests check input validation,
 * a guest's cookie id and a reply to an unknown thread.
 */
package com.zentavex.assistant.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.db.FeedbackDB;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.activity.*;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J48: feedback threads from the personal centre, the staff reply and its red dot (J45). */
public class PersonalFeedbackActivityTest extends AppTestCase {

	/**
	 * Returns the ListView inside the pull-to-refresh widget, whose adapter and child views the
	 * tests read.
	 */
	static ListView rows(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The text of view {@code id} in row {@code row} of a laid-out list. */
	static String text(ListView list, int row, int id) {
		// Measures with unspecified sizes and lays out at 480 x 1600 so the list creates child
		// views to read. A row that doesn't fit has no child, and getChildAt then returns null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	static void submit(PersonalFeedbackActivity a, String content, String contact) {
		((EditText) a.findViewById(R.id.personal_feedback_content_et)).setText(content);
		((EditText) a.findViewById(R.id.personal_feedback_contact_et)).setText(contact);
		// Content and contact are set first, because submit reads both fields when the title bar's
		// submit is tapped.
		a.findViewById(R.id.common_title_bar_submit_tv).performClick();
	}

	@Test
	public void feedbackThreadGetsTheStaffReplyAndAnAnswer() throws Exception {
		newUser("fb_thread_"); // new, so the server holds no feedback of theirs
		ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		final TextView feedbackTv = center.get().findViewById(R.id.personal_center_feedback);
		center.get().findViewById(R.id.personal_center_feedback).performClick();
		Intent next = shadowOf(center.get()).getNextStartedActivity();
		assertEquals(PersonalFeedbackActivity.class.getName(), next.getComponent().getClassName());
		// The centre goes to the background while feedback is sent, so the restart and resume
		// below bring it back to the foreground.
		center.pause().stop();

		final PersonalFeedbackActivity fb = Robolectric.buildActivity(PersonalFeedbackActivity.class, next).setup().get();
		final ListView list = rows(fb, R.id.personal_feedback_listview);
		submit(fb, "第3题答案有误", "13812345678");
		// Counts include the header: two after the first submission, three after the second.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(fb.getString(R.string.comment_success), toast());
		submit(fb, "视频无法播放", "reader@mail.cn");
		waitFor(() -> list.getAdapter().getCount() == 3);
		// A successful submit clears the content field.
		assertEquals("", ((EditText) fb.findViewById(R.id.personal_feedback_content_et)).getText().toString());
		// newest first, below the pull-to-refresh header
		assertEquals("视频无法播放", text(list, 1, R.id.feedback_item_content));
		assertEquals("第3题答案有误", text(list, 2, R.id.feedback_item_content));

		// back in the centre, the staff replies arrive and "feedback" shows the red dot
		center.restart().resume();
		// Index 2 of the compound drawables is the right-hand one, where the red dot is set; it is
		// null while there is no dot.
		waitFor(() -> feedbackTv.getCompoundDrawables()[2] != null);

		// the older thread: the question, the staff reply on the left, then an answer of the user's
		list.performItemClick(list.getChildAt(2), 2, 2);
		final FeedbackChatActivity chat = Robolectric.buildActivity(FeedbackChatActivity.class, shadowOf(fb).getNextStartedActivity()).setup().get();
		final ListView thread = rows(chat, R.id.chat_listview);
		// Header, question and staff reply; sending adds the user's answer as a fourth row.
		waitFor(() -> thread.getAdapter().getCount() == 3);
		((EditText) chat.findViewById(R.id.msg_et)).setText("补充：是第二问");
		chat.findViewById(R.id.send_btn).performClick();
		waitFor(() -> thread.getAdapter().getCount() == 4);
		assertEquals("第3题答案有误", text(thread, 1, R.id.chat_item_content));
		// the staff reply, as a left bubble
		assertEquals("您好，我们已收到您的反馈，会尽快处理，谢谢！", text(thread, 2, R.id.chat_item_content));
		// View type 0 is the staff's left bubble, and 1 is the type of the user's own message.
		assertEquals(0, thread.getAdapter().getItemViewType(2));
		assertEquals(1, thread.getAdapter().getItemViewType(3));
		assertEquals("补充：是第二问", text(thread, 3, R.id.chat_item_content));

		// both threads read: the dot goes
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Opening the newer thread is what marks it read; its chat is not otherwise inspected.
		Robolectric.buildActivity(FeedbackChatActivity.class, shadowOf(fb).getNextStartedActivity()).setup();
		// Cycling the centre again makes it look at the threads anew, and with both read the dot
		// must go.
		center.pause().stop().restart().resume();
		waitFor(() -> feedbackTv.getCompoundDrawables()[2] == null);
	}

	@Test
	public void aThreadShowsOnlyItsOwnStaffReply() throws Exception {
		newUser("fb_two_");
		PersonalFeedbackActivity fb = Robolectric.buildActivity(PersonalFeedbackActivity.class).setup().get();
		final ListView list = rows(fb, R.id.personal_feedback_listview);
		submit(fb, "第一个问题", "13812345678");
		waitFor(() -> list.getAdapter().getCount() == 2);
		Thread.sleep(1000); // the two staff replies say the same: a second apart, the app keeps both (FeedbackDB.isExist)
		submit(fb, "第二个问题", "13812345678");
		waitFor(() -> list.getAdapter().getCount() == 3);
		// the first thread opened gets both threads' staff replies but shows its own only; the other shows its own too
		for (int row = 2; row >= 1; row--) {
			String question = text(list, row, R.id.feedback_item_content);
			list.performItemClick(list.getChildAt(row), row, row);
			FeedbackChatActivity chat = Robolectric.buildActivity(FeedbackChatActivity.class, shadowOf(fb).getNextStartedActivity()).setup().get();
			final ListView thread = rows(chat, R.id.chat_listview);
			// Three rows per chat: header, its own question and a single staff reply.
			waitFor(() -> thread.getAdapter().getCount() == 3);
			assertEquals(question, text(thread, 1, R.id.chat_item_content));
			assertEquals(0, thread.getAdapter().getItemViewType(2));
		}
	}

	@Test
	public void submitNeedsContentAndAPhoneOrEmail() throws Exception {
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		PersonalFeedbackActivity fb = Robolectric.buildActivity(PersonalFeedbackActivity.class).setup().get();
		// Each case is content, contact and the toast expected. Whitespace alone counts as empty
		// in either field. An 11-digit number still has to be accepted as a phone number, and an
		// address not accepted as an email gets its own message.
		String[][] cases = { { " ", "13812345678", "反馈内容不能为空" }, { "建议", " ", "请输入联系方式" },
				{ "建议", "12345", "请输入正确的邮箱或者手机号码" }, { "建议", "23812345678", "请输入正确的邮箱或者手机号码" },
				{ "建议", "me@mail.example", "请输入正确的邮箱" } };
		for (String[] c : cases) {
			tasksOf(() -> submit(fb, c[0], c[1]));
			assertEquals(c[2], toast());
		}
		idle();
		// Only the header remains, so no rejected submission was added.
		assertEquals(1, rows(fb, R.id.personal_feedback_listview).getAdapter().getCount());
	}

	@Test
	public void guestFeedbackIsKeptUnderTheYkCookieId() throws Exception {
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		// A guest's id comes from the H_loginname cookie: yk77 is kept as user 77, the part after
		// yk.
		BasicClientCookie yk = new BasicClientCookie("H_loginname", "yk77");
		yk.setDomain(".example");
		BaseApplication.getInstance().getCookies().addCookie(yk);
		PersonalFeedbackActivity fb = Robolectric.buildActivity(PersonalFeedbackActivity.class).setup().get();
		final ListView list = rows(fb, R.id.personal_feedback_listview);
		submit(fb, "游客也想提建议", "guest@mail.cn");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("游客也想提建议", FeedbackDB.getInstance(fb).getFatcherFeedbackList("77").get(0).getContent());
	}

	@Test
	public void threadReplyNeedsTextAndAKnownThread() throws Exception {
		newUser("fb_err_");
		// 987654 is a fid with no thread of this new user's, so the send below fails.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FeedbackChatActivity.class).putExtra("fid", 987654);
		FeedbackChatActivity chat = Robolectric.buildActivity(FeedbackChatActivity.class, i).setup().get();
		// An empty message shows the chat error toast instead of sending.
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals(chat.getString(R.string.teacher_message_chat_error), toast());
		((EditText) chat.findViewById(R.id.msg_et)).setText("还在吗");
		chat.findViewById(R.id.send_btn).performClick();
		waitFor(() -> "发送失败".equals(toast()));
		// After the failed send the list still holds only its header.
		assertEquals(1, rows(chat, R.id.chat_listview).getAdapter().getCount());
	}
}
