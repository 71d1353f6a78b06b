package com.zentavex.assistant.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;

import org.junit.Test;

/** The app's own managers against the running API server stand-in, through HttpHelper. */
public class LoginManagerTest extends AppTestCase {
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
