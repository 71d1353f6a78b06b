/*
 * Checks where StartActivity sends the user on launch, with nextScreen running it until it
 * finishes and returning the Intent it started. The first test follows the first run through
 * WelcomeActivity into MainNewActivity. It then shows that a later launch with no user goes
 * straight to Main as a guest. The second test marks first_login false and stores a logged-in user
 * in the user table. It then checks that the launch restores that user and that Main's tab host
 * shows the home and circle fragments.
 */
package com.zentavex.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.db.GlobalSharedPreferences;
import com.zentavex.assistant.fragment.CircleFragment;
import com.zentavex.assistant.fragment.HomeNewFragment;
import com.zentavex.assistant.db.UserDBManager;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher's start flow: first run through Welcome, a guest, and a stored logged-in user. */
public class StartActivityTest extends AppTestCase {

	/** Runs StartActivity until it starts the next screen, and returns that Intent. */
	static Intent nextScreen() throws Exception {
		// The start screen finishes itself once it has chosen where to go, so waiting on
		// isFinishing ensures the next Intent has been started before it is read.
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(() -> start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void welcomeEntersAsGuestAndLaterStartsSkipIt() throws Exception {
		Intent first = nextScreen(); // the first run opens Welcome
		assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, first).setup().get();
		// Tapping welcome_start both finishes Welcome and opens Main, as the next two asserts
		// check.
		welcome.findViewById(R.id.welcome_start).performClick();
		assertTrue(welcome.isFinishing());
		assertEquals(MainNewActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// With the app user cleared, this second launch has no login to restore; Welcome is not
		// shown again and the user becomes a guest.
		BaseApplication.getInstance().setUser(null);
		assertEquals(MainNewActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(BaseApplication.getInstance().getUser_2().isGuest());
		// The guest carries this fixed nick.
		assertEquals("游客", BaseApplication.getInstance().getUser_2().getNick());
	}

	@Test
	public void storedUserOpensMainWithTabs() throws Exception {
		// Setting first_login to false skips Welcome, so this launch depends only on the stored
		// user.
		new GlobalSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_login", false).commit();
		User user = new User();
		user.setUid(7);
		user.setRealName("reader");
		user.setNick("Reader");
		user.setPassword("e14fcd72fc01736928c70c08a0328de5");
		// The row is marked logged in, so the launch restores it as the app user; its uid, 7, is
		// checked at the end.
		user.setIsLogined(1);
		UserDBManager.getUserDBManager(RuntimeEnvironment.getApplication()).insertUser(user);

		Intent next = nextScreen();
		assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
		// Main opens on the home tab; index 3 is the tab tagged circle.
		FragmentTabHost tabs = (FragmentTabHost) main.getTabHost();
		assertEquals("home", tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeNewFragment);
		tabs.setCurrentTab(3);
		// The tab switch commits its fragment through the main looper, so the looper must be idled
		// before the fragment can be found by tag.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("circle") instanceof CircleFragment);
		assertEquals(7, BaseApplication.getInstance().getUser_2().getUid());
	}
}
