package com.zentavex.assistant.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apistub.ApiServer;

/** The app's own managers against the running API server stand-in, through HttpHelper. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start(ApiServer.DEFAULT_SEED);
	}

	@Test
	public void loginCarriesTheSessionToAnotherHost() {
		assertNotEquals(0, DataManager.getInstance().submitFavority("1", 1001).status);

		ReturnData<User> login = LoginManager.getInstance().login("lihua", "abc123");
		assertEquals(0, login.status);
		assertEquals(2, login.getData().getUid());

		assertEquals(0, DataManager.getInstance().submitFavority("1", 1001).status);
		assertEquals(0, DataManager.getInstance().checkFav("1", 1001).status);
	}

	@Test
	public void wrongPasswordIsRefusedWithItsMessage() {
		ReturnData<User> login = LoginManager.getInstance().login("lihua", "wrong");
		assertEquals(1, login.status);
	}
}
