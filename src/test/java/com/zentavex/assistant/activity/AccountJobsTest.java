/*
 * Drives the account screens end to end under Robolectric: each test clicks through login,
 * registration, password recovery, logout or profile editing. It then checks the result in three
 * places: the toast shown, the user row UserDBManager keeps for the logged-in user, and what the
 * server returns when asked directly through LoginManager, FriendManager or DataManager. The
 * static helpers type, register, submitLogin and findPassword are shared building blocks, and
 * register and findPassword create or reach server state that later steps depend on. Steps that
 * wait on the server are awaited with waitFor, while input checks made by the screen itself are
 * asserted straight after the click.
 */
package com.zentavex.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.abel.util.MD5;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.db.UserDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleUserNearBy;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import apistub.ApiServer;

/** The account jobs J1-J5 through their screens, against the API stand-in. */
public class AccountJobsTest extends AppTestCase {

	/**
	 * Replaces the whole text of the view with this id, which must be an EditText on the
	 * activity's layout; the check tests rely on this when they retype one field between submits.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Makes an account on the server (a name that is a phone number also becomes its mobile); returns its uid. */
	static int register(String name, String password) {
		// Status 0 is the sign-up success code, so a name that is already taken fails this
		// assertion and callers must pass an unused name.
		assertEquals(0, LoginManager.getInstance().sigin(name, password, "1").status);
		// Logs in through the manager rather than a screen, only to read back the new uid.
		return LoginManager.getInstance().login(name, password).getData().getUid();
	}

	/**
	 * Opens LoginActivity with the given intent (null when no intent is needed), fills both fields
	 * and submits; it does not wait, so callers wait for the outcome themselves.
	 */
	static LoginActivity submitLogin(Intent i, String name, String password) {
		LoginActivity login = open(LoginActivity.class, i);
		type(login, R.id.login_username, name);
		type(login, R.id.login_passwd, password);
		login.findViewById(R.id.login_submit).performClick();
		return login;
	}

	/**
	 * Two accounts are made first so there is a known neighbour; the app is then put into guest
	 * state, and the detail screen acts as a gate that sends the guest through the enter screen to
	 * log in.
	 */
	@Test
	public void j1GuestLogsInThroughTheGateAndReportsPosition() throws Exception {
		int other = register("acct_j1b", "pass111"); // a neighbour 0.01° (1112 m) north of the fix below
		// With acct_j1b the account last logged in, this stores its position 0.01° of latitude
		// north of the fix set below.
		assertEquals(0, FriendManager.getInstance().personInfo("39.994", "116.316", "北京").status);
		int uid = register("acct_j1", "pass111");
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		PersonalCenterDetailActivity gate = open(PersonalCenterDetailActivity.class, null);
		// As a guest, the detail screen finishes at once and hands on to EnterActivity, which
		// shows the enter hint toast.
		assertTrue(gate.isFinishing());
		EnterActivity enter = next(gate, EnterActivity.class);
		assertEquals(str(R.string.enter_hint), toast());
		enter.findViewById(R.id.enter_login).performClick();
		assertTrue(enter.isFinishing());

		// The fix must be set before the login submit, because the login path reports it to the
		// server and takes the city from it (both awaited below).
		BDLocation fix = new BDLocation();
		fix.setLatitude(39.984);
		fix.setLongitude(116.316);
		fix.setAddrStr("北京市海淀区中关村大街");
		fix.setCity("北京市");
		LocationClient.setLocation(fix);
		final LoginActivity login = submitLogin(started(enter, LoginActivity.class), "acct_j1", "pass111");
		waitFor(() -> login.isFinishing());
		assertEquals(str(R.string.login_succ), toast());
		// Reached from the guest gate, a successful login only finishes; in j4, where the enter
		// screen was opened by logout, the same login starts MainNewActivity.
		assertNull(shadowOf(login).getNextStartedActivity());
		User stored = UserDBManager.getUserDBManager(login).getLoginedUserFromDb();
		assertEquals(uid, stored.getUid());
		// The stored password is the MD5.getMD5Code2 digest of the typed text, not the text
		// itself.
		assertEquals(MD5.getMD5Code2("pass111"), stored.getPassword());
		assertFalse(BaseApplication.getInstance().getUser_2().isGuest());
		waitFor(() -> "北京市".equals(BaseApplication.getInstance().getCity()));
		// person_info stored the fix: the server now measures "nearby" from it
		waitFor(() -> FriendManager.getInstance().getNearbyPerson("", "", 1, 100).getData() != null);
		// Queried again after the wait because the list is non-null only once the position has
		// been stored; the result of the call inside the wait is not kept.
		@SuppressWarnings("unchecked")
		List<CircleUserNearBy> near = (List<CircleUserNearBy>) FriendManager.getInstance().getNearbyPerson("", "", 1, 100).getData();
		// Stays -1 if the neighbour is missing, which fails the distance check; if the neighbour
		// appeared twice, the last row would win.
		double metres = -1;
		for (CircleUserNearBy n : near)
			metres = n.getUser().getUid() == other ? n.getDistance() : metres;
		// 0.01° at about 111195 m per degree gives about 1112 m, with 15 m of tolerance.
		assertEquals(1112, metres, 15);
	}

	/**
	 * The local input checks toast at once without a request; only the wrong password needs the
	 * server.
	 */
	@Test
	public void j1LoginChecksAndTeacher() throws Exception {
		// With a six-character password, the two-letter name "ab" produces only the username
		// error.
		LoginActivity login = submitLogin(null, "ab", "123456");
		assertEquals(str(R.string.username_error), toast());
		type(login, R.id.login_username, "lihua");
		// Five characters are refused, while six ("123456" above, "wrong1" below) pass the local
		// check.
		type(login, R.id.login_passwd, "12345");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals(str(R.string.passwd_error), toast());
		type(login, R.id.login_passwd, "wrong1");
		login.findViewById(R.id.login_submit).performClick();
		// The submit button is disabled while the request runs; waiting for it to come back
		// together with the server's message keeps an earlier toast from satisfying the wait.
		waitFor(() -> login.findViewById(R.id.login_submit).isEnabled() && toast().equals("用户名或密码错误"));
		assertFalse(login.isFinishing());
		// After the failed login, the current user is still a guest.
		assertTrue(BaseApplication.getInstance().getUser_2().isGuest());

		// teacher_zhang already exists on the server, so no register call is needed; this login
		// fills getTeacher.
		final LoginActivity teacher = submitLogin(null, "teacher_zhang", "teach123");
		waitFor(() -> teacher.isFinishing());
		assertEquals("张老师（物理）", BaseApplication.getInstance().getTeacher().getDisplayName());
	}

	/**
	 * Registration starts from the enter screen in guest state; the terms page is opened on the
	 * way to show that the sign-in form reaches it.
	 */
	@Test
	public void j2RegisterFromEnter() throws Exception {
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		EnterActivity enter = open(EnterActivity.class, null);
		enter.findViewById(R.id.enter_signin).performClick();
		final SignInActivity signIn = next(enter, SignInActivity.class);
		signIn.findViewById(R.id.signin_conditions).performClick();
		ConditionsActivity terms = next(signIn, ConditionsActivity.class);
		assertEquals(str(R.string.conditions_bar), terms.mBarLeftText.getText().toString());

		type(signIn, R.id.signin_username, "acct_j2");
		type(signIn, R.id.signin_passwd, "pass222");
		type(signIn, R.id.signin_passwdagain, "pass222");
		signIn.findViewById(R.id.signin_submit).performClick();
		waitFor(() -> signIn.isFinishing());
		assertEquals(str(R.string.sign_in_succ), toast());
		started(signIn, MainNewActivity.class);
		User stored = UserDBManager.getUserDBManager(signIn).getLoginedUserFromDb();
		// The username becomes the real name of the locally stored user.
		assertEquals("acct_j2", stored.getRealName());
		assertEquals(stored.getUid(), BaseApplication.getInstance().getUser_2().getUid());
		// The uid kept locally and in the application must match what the server returns for a
		// fresh login with the same credentials.
		assertEquals(stored.getUid(), (int) LoginManager.getInstance().login("acct_j2", "pass222").getData().getUid());
	}

	/**
	 * All three local checks fail on the first submit, and their messages arrive as one toast
	 * joined by newlines in the order name, password, repeat.
	 */
	@Test
	public void registerChecks() throws Exception {
		final SignInActivity signIn = open(SignInActivity.class, null);
		type(signIn, R.id.signin_username, "a");
		type(signIn, R.id.signin_passwd, "123");
		type(signIn, R.id.signin_passwdagain, "1234");
		signIn.findViewById(R.id.signin_submit).performClick();
		assertEquals(str(R.string.username_error) + "\n" + str(R.string.passwd_error) + "\n" + str(R.string.passwd_error_again), toast());
		type(signIn, R.id.signin_username, "xiaoming");
		type(signIn, R.id.signin_passwd, "123456");
		signIn.findViewById(R.id.signin_submit).performClick();
		// With the name and password now valid, only the mismatched repeat is reported.
		assertEquals(str(R.string.passwd_error_again), toast());
		type(signIn, R.id.signin_passwdagain, "123456");
		signIn.findViewById(R.id.signin_submit).performClick();
		// xiaoming already exists on the server, so this request goes out and the server's
		// duplicate-name message comes back while the screen stays open.
		waitFor(() -> "该用户名已被注册".equals(toast()));
		assertFalse(signIn.isFinishing());
	}

	/** FindPasswordActivity for a name, up to SetPasswordActivity having sent the code. */
	static SetPasswordActivity findPassword(String name) throws Exception {
		// Starts from the login screen's forgot-password link. The first wait ends when the lookup
		// request has finished; the second ends when SetPasswordActivity has sent a code and
		// disabled its resend button for the countdown.
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.login_forget_password).performClick();
		final FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.findpassword_username, name);
		find.findViewById(R.id.findpassword_submit).performClick();
		waitFor(() -> find.findViewById(R.id.findpassword_submit).isEnabled());
		final SetPasswordActivity set = next(find, SetPasswordActivity.class);
		waitFor(() -> !set.findViewById(R.id.setpassword_again).isEnabled());
		return set;
	}

	@Test
	public void j3ResetPasswordWithSmsCode() throws Exception {
		// A phone-number name also becomes the account's mobile, which gives the reset a number to
		// send the code to.
		int uid = register("13712340003", "oldpw3");
		final SetPasswordActivity set = findPassword("13712340003");
		// The mobile is shown with its middle four digits hidden: "13712340003" keeps "137" and
		// "0003".
		assertEquals("137****0003", text(set, R.id.setpassword_mobile));
		assertEquals(str(R.string.find_password_success), toast());
		// ApiServer.smsCode returns the code the server issued to this number.
		type(set, R.id.setpassword_randcode, ApiServer.smsCode("13712340003"));
		type(set, R.id.setpassword_newpwd, "newpw3");
		set.findViewById(R.id.setpassword_submit).performClick();
		waitFor(() -> set.isFinishing());
		// A successful reset logs the user in with the new password, so the login toast and
		// MainNewActivity follow.
		assertEquals(str(R.string.login_succ), toast());
		started(set, MainNewActivity.class);
		User stored = UserDBManager.getUserDBManager(set).getLoginedUserFromDb();
		assertEquals(uid, stored.getUid());
		assertEquals(MD5.getMD5Code2("newpw3"), stored.getPassword());
		// Status 1 shows that the old password no longer works.
		assertEquals(1, LoginManager.getInstance().login("13712340003", "oldpw3").status);
	}

	/**
	 * Covers the refusals made locally and by the server, plus the resend button's countdown,
	 * driven by advancing the main looper's clock rather than waiting in real time.
	 */
	@Test
	public void smsCodeChecksAndResendCountdown() throws Exception {
		register("13712340004", "oldpw4");
		final SetPasswordActivity set = findPassword("13712340004");
		TextView again = (TextView) set.findViewById(R.id.setpassword_again);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After two seconds, the resend label shows the countdown text, which ends with
		// set_password_again2.
		assertTrue(again.getText().toString().endsWith(str(R.string.set_password_again2)));
		type(set, R.id.setpassword_newpwd, "123");
		set.findViewById(R.id.setpassword_submit).performClick();
		// "123" is refused locally, before any code is checked.
		assertEquals(str(R.string.passwd_error), toast());
		String code = ApiServer.smsCode("13712340004");
		// Picks whichever of two fixed codes differs from the real one, so the wrong-code path is
		// taken whatever code was issued.
		type(set, R.id.setpassword_randcode, code.equals("000000") ? "111111" : "000000");
		type(set, R.id.setpassword_newpwd, "newpw4");
		set.findViewById(R.id.setpassword_submit).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(set.isFinishing());
		// The refused reset leaves the old password working (status 0).
		assertEquals(0, LoginManager.getInstance().login("13712340004", "oldpw4").status);

		// Another 60 seconds, 62 in all, is enough for the countdown to end and the button to
		// return to its plain label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(again.isEnabled());
		assertEquals(str(R.string.set_password_again), again.getText().toString());
		// Clears earlier toasts so the wait below cannot match the success toast from the first
		// send.
		ShadowToast.reset();
		again.performClick();
		// Resending disables the button again and repeats the success toast.
		waitFor(() -> !again.isEnabled() && str(R.string.find_password_success).equals(toast()));
	}

	/**
	 * Each case must leave the submit button enabled with its own message: a name the local check
	 * refuses, a name the server does not know, and an existing account with no mobile bound.
	 */
	@Test
	public void findPasswordChecks() throws Exception {
		final FindPasswordActivity find = open(FindPasswordActivity.class, null);
		String[][] cases = { { "a b", str(R.string.username_error) }, { "acct_nobody", "用户不存在" },
				{ "zhaolei", "该账号没有绑定手机号" } };
		for (final String[] c : cases) {
			type(find, R.id.findpassword_username, c[0]);
			find.findViewById(R.id.findpassword_submit).performClick();
			waitFor(() -> find.findViewById(R.id.findpassword_submit).isEnabled() && c[1].equals(toast()));
		}
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void j4LogoutFromProfileThenLoginAgain() throws Exception {
		register("acct_j4", "pass444");
		User user = login("acct_j4", "pass444");
		// Any status other than 401 shows the session is accepted before logout.
		assertNotEquals(401, DataManager.getInstance().checkFav("1", 1001).status);
		PersonalCenterDetailActivity detail = open(PersonalCenterDetailActivity.class, null);
		detail.findViewById(R.id.pcd_logout).performClick();
		assertTrue(detail.isFinishing());
		Intent i = started(detail, EnterActivity.class);
		assertEquals(1, i.getIntExtra("userLogout", 0));
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(UserDBManager.getUserDBManager(detail).getLoginedUserFromDb());
		// A 401 after logout shows the server no longer accepts the old session.
		assertEquals(401, DataManager.getInstance().submitFavority("1", 1001).status);

		ShadowToast.reset();
		// Opened with the logout intent (userLogout set to 1), the enter screen shows no toast,
		// unlike the guest gate in j1.
		EnterActivity enter = open(EnterActivity.class, i);
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(BaseApplication.getInstance().getUser_2().isGuest());
		enter.findViewById(R.id.enter_login).performClick();
		final LoginActivity login = submitLogin(started(enter, LoginActivity.class), "acct_j4", "pass444");
		waitFor(() -> login.isFinishing());
		started(login, MainNewActivity.class);
		// Logging back in restores the same server account.
		assertEquals(user.getUid(), BaseApplication.getInstance().getUser_2().getUid());
	}

	/**
	 * Edits the name and email on the detail screen, then replaces the avatar, and checks the
	 * change in memory, in the local database, on the server and on the centre screen.
	 */
	@Test
	public void j5EditProfileAndAvatar() throws Exception {
		int uid = register("acct_j5", "pass555");
		login("acct_j5", "pass555");
		// The controller is kept so the centre screen can be paused and resumed at the end to
		// reload the name.
		ActivityController<PersonalCenterActivity> centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		assertEquals("acct_j5", text(centre.get(), R.id.personal_center_user_name));
		centre.get().findViewById(R.id.personal_center_user_layout).performClick();
		final PersonalCenterDetailActivity detail = next(centre.get(), PersonalCenterDetailActivity.class);
		assertEquals("acct_j5", text(detail, R.id.pcd_nick));

		// A name made only of a space counts as empty.
		type(detail, R.id.pcd_nick, " ");
		detail.findViewById(R.id.pcd_save).performClick();
		assertEquals(str(R.string.submit_empty), toast());
		type(detail, R.id.pcd_nick, "五号");
		type(detail, R.id.pcd_email, "j5@mail.example");
		detail.findViewById(R.id.pcd_save).performClick();
		waitFor(() -> str(R.string.screens_saved).equals(toast()));

		// the gallery holds a picture the user picks
		pickPicture(detail, R.id.pcd_avatar, "picked.png");
		final User user = BaseApplication.getInstance().getUser_2();
		// The upload has finished once the current user's photo points under /data/avatar/.
		waitFor(() -> user.getPhoto() != null && user.getPhoto().contains("/data/avatar/"));
		final ImageView avatar = (ImageView) detail.findViewById(R.id.pcd_avatar);
		// Then waits until the avatar view holds a loaded bitmap 40 pixels wide.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);

		User stored = UserDBManager.getUserDBManager(detail).getLoginedUserFromDb();
		assertEquals("五号", stored.getNick());
		assertEquals("j5@mail.example", stored.getEmail());
		assertEquals(user.getPhoto(), stored.getPhoto());
		User server = LoginManager.getInstance().login("acct_j5", "pass555").getData();
		assertEquals(uid, server.getUid());
		assertEquals("五号", server.getNick());
		assertEquals("j5@mail.example", server.getEmail());
		// The server keeps a form of the photo that MyUtil.getUserAvatar turns into the value held
		// in the app.
		assertEquals(user.getPhoto(), MyUtil.getUserAvatar(server.getPhoto()));
		centre.pause().resume();
		assertEquals("五号", text(centre.get(), R.id.personal_center_user_name));
	}
}
