package com.zentavex.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zentavex.assistant.db.UserDBManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/**
 * Base of the app's tests: a fresh application per test with the app's singletons dropped (so each
 * test opens its own database), the API server stand-in running, and helpers to wait for the app's
 * background tasks and to log in as LoginActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static final String[] SINGLETONS = { "db.DBHelper", "db.UserDBManager", "db.BankDBManager",
			"db.FeedbackDB", "db.MessageDB", "db.MessageUserDB", "db.PageDBManager", "db.PicRecordDBManager",
			"db.RecentDB", "db.SearchHistoryDBManager", "db.SearchResultDBManager", "db.UnfinishedDBManager",
			"db.WrongBookDBManager", "db.PicRecord_ExamQuestionDBManager", "db.SubjectDBManager",
			"manage.CircleManager", "manage.UnfinishedManager", "location.LocationManager", "manage.TimeLineManager" };

	@Before
	public void resetApp() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c;
			try {
				c = Class.forName("com.zentavex.assistant." + name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
		}
		ApiServer.start(ApiServer.DEFAULT_SEED);
	}

	/** Runs the main looper until {@code done} holds, while the app's worker threads run (10 s at most). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Logs in through LoginManager and keeps the user as LoginActivity does. */
	public static User login(String name, String password) {
		ReturnData<User> data = LoginManager.getInstance().login(name, password);
		assertEquals(0, data.status);
		User user = data.getData();
		user.setPassword(password);
		user.setIsLogined(1);
		UserDBManager.getUserDBManager(RuntimeEnvironment.getApplication()).insertUser(user);
		BaseApplication.getInstance().setUser(user);
		return user;
	}
}
