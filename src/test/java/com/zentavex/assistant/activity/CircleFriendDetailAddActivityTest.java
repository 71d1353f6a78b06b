/*
 * Tests the stranger profile screen and the friend-request screen it leads to. In each test,
 * creating a user through SocialFixture also makes it the acting user, so the last newUser call
 * decides who views the profile or sends the request. The helpers open both screens directly with
 * the same userId extra the app uses, and outcomes are read by waiting on views and toasts.
 */
package com.zentavex.assistant.activity;

import static com.zentavex.assistant.activity.SocialFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J39: a stranger's profile and a friend request from it (guests go to the enter screen). */
public class CircleFriendDetailAddActivityTest extends AppTestCase {

	/**
	 * Builds and starts the profile screen for the id in the userId extra; the screen fills its
	 * views afterwards, so callers wait on them.
	 */
	static CircleFriendDetailAddActivity profile(int uid) {
		return Robolectric.buildActivity(CircleFriendDetailAddActivity.class, new Intent().putExtra("userId", uid)).setup().get();
	}

	/** Opens the request screen the way the profile's button does, types the message and sends it. */
	static CircleFriendAddMsgActivity send(Intent request, String message) {
		// Takes the intent the profile button produced, or one made by hand with userId, and
		// submits without waiting for the reply.
		CircleFriendAddMsgActivity screen = Robolectric.buildActivity(CircleFriendAddMsgActivity.class, request).setup().get();
		((EditText) screen.findViewById(R.id.friend_add_msg_et)).setText(message);
		screen.findViewById(R.id.friend_add_msg_submit_tv).performClick();
		return screen;
	}

	/**
	 * The stranger posts two questions and one share, then a second fresh user becomes the viewer,
	 * so the counts must read 1 share and 2 questions.
	 */
	@Test
	public void strangersProfileSendsARequest() throws Exception {
		User stranger = newUser("u", "nick", "陌生人");
		ask("first question");
		ask("second question");
		share("", "latest share text");
		newUser("u");

		final CircleFriendDetailAddActivity page = profile(stranger.getUid());
		waitFor(() -> text(page, R.id.friends_detail_nick).equals("陌生人"));
		assertEquals(page.getString(R.string.friends_share_count, 1), text(page, R.id.friends_detail_share_count));
		assertEquals(page.getString(R.string.friends_ask_count, 2), text(page, R.id.friends_detail_ask_count));
		// the person's latest post (the server's choice)
		final String latest = FriendManager.getInstance().getStrangerInfo(stranger.getUid()).getData().getCircle().getContent();
		// The expected text is read from the server's stranger info rather than assumed to be the
		// share or a question.
		waitFor(() -> text(page, R.id.friends_detail_shareorask_content).equals(latest));
		assertEquals(page.getString(R.string.friends_add), text(page, R.id.friends_detail_add));

		page.findViewById(R.id.friends_detail_add).performClick();
		Intent request = shadowOf(page).getNextStartedActivity();
		assertEquals(CircleFriendAddMsgActivity.class.getName(), request.getComponent().getClassName());
		final CircleFriendAddMsgActivity screen = send(request, "  我们是同学  ");
		waitFor(() -> screen.isFinishing());
		assertEquals(screen.getString(R.string.friend_add_success), ShadowToast.getTextOfLatestToast());

		// the request is waiting: the button now opens the person's album
		final CircleFriendDetailAddActivity again = profile(stranger.getUid());
		// With a request pending, a freshly opened profile relabels the button to
		// friend_list_view, and a click on it opens TimeLinePersonActivity with the stranger as
		// the serializable user extra.
		waitFor(() -> text(again, R.id.friends_detail_add).equals(again.getString(R.string.friend_list_view)));
		again.findViewById(R.id.friends_detail_add).performClick();
		Intent album = shadowOf(again).getNextStartedActivity();
		assertEquals(TimeLinePersonActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(stranger.getUid(), ((User) album.getSerializableExtra("user")).getUid());
	}

	/**
	 * A request addressed to the sender's own uid is refused by the server, whose message is shown
	 * as it is, and the screen stays open.
	 */
	@Test
	public void aRefusedRequestShowsTheServersMessageAndStays() throws Exception {
		User me = newUser("u");
		final CircleFriendAddMsgActivity screen = send(new Intent().putExtra("userId", me.getUid()), "me");
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aGuestGoesToTheEnterScreen() throws Exception {
		// In guest state the profile still loads for an existing uid, here 1, but the add button
		// leads to EnterActivity instead of the request screen.
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		final CircleFriendDetailAddActivity page = profile(1);
		waitFor(() -> !text(page, R.id.friends_detail_nick).isEmpty());
		page.findViewById(R.id.friends_detail_add).performClick();
		assertEquals(EnterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
