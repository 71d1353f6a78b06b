package com.zentavex.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.db.UserDBManager;
import com.zentavex.assistant.fragment.CircleFragment;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import apistub.ApiServer;
import apistub.Store;

/**
 * Base of the app's tests: a fresh application per test with the app's singletons dropped (so each
 * test opens its own database), no location fix and no analytics events, the API server stand-in
 * running, and helpers to wait for the app's background tasks, to log in as LoginActivity does and
 * to work the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The password of the users {@link #newUser} makes. */
	public static final String PASSWORD = "pw1234";
	private static int users;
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
		LocationClient.setLocation(null);
		MobclickAgent.events.clear();
		ApiServer.start(ApiServer.DEFAULT_SEED);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until {@code done} holds, while the app's worker threads run (10 s at most). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Runs {@code step} and waits until the tasks it started (threads named by their task ids) end; their results wait on the main looper. */
	public static void tasksOf(Runnable step) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		step.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().matches("\\d+")) {
				t.join(10000);
			}
		}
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

	/** Registers a user with a fresh login name starting {@code prefix}, sets the given profile fields (name, value, ...) and logs in as it. */
	public static User newUser(String prefix, String... fields) {
		String name = prefix + System.nanoTime() % 100000000L + "x" + (++users);
		assertEquals(0, LoginManager.getInstance().sigin(name, PASSWORD, "1").status);
		User u = login(name, PASSWORD);
		if (fields.length == 0)
			return u;
		for (int k = 0; k < fields.length; k += 2)
			assertEquals(0, DataManager.getInstance().updateUser(fields[k], fields[k + 1]).status);
		return login(name, PASSWORD);
	}

	/** Logs in again as {@code u}, made by {@link #newUser} (the app's user and the server session). */
	public static User as(User u) {
		return login(u.getRealName(), PASSWORD);
	}

	/** Adds {@code rows} (JSON) to {@code table} of the running API stand-in unless the table holds {@code marker}; returns the store. */
	public static Store addRows(String table, String marker, String... rows) throws Exception {
		Store store = ApiServer.start(ApiServer.DEFAULT_SEED).store;
		Field f = Store.class.getDeclaredField("db");
		f.setAccessible(true);
		synchronized (store) {
			JsonArray a = ((JsonObject) f.get(store)).getAsJsonArray(table);
			if (!a.toString().contains(marker))
				for (String r : rows)
					a.add(JsonParser.parseString(r));
		}
		return store;
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The intent {@code from} started last, which must be for a {@code cls}. */
	public static Intent started(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The screen {@code from} started last, which must be a {@code cls}, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		return open(cls, started(from, cls));
	}

	/** MainNewActivity opened on tab {@code index}, as the tab bar opens it. */
	public static ActivityController<MainNewActivity> openMain(int index) {
		ActivityController<MainNewActivity> c = Robolectric.buildActivity(MainNewActivity.class, new Intent().putExtra("index", index)).setup();
		idle();
		return c;
	}

	/** The fragment tagged {@code tag} of the main screen opened on tab {@code index}. */
	@SuppressWarnings("unchecked")
	public static <F extends Fragment> F mainTab(int index, String tag) {
		return (F) openMain(index).get().getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Opens the circle tab of the main screen and its inner tab {@code tabId}; returns that tab's {@code cls} fragment. */
	public static <F extends Fragment> F circleTab(int tabId, Class<F> cls) {
		CircleFragment circle = mainTab(3, "circle");
		circle.getView().findViewById(tabId).performClick();
		idle();
		for (Fragment f : circle.getChildFragmentManager().getFragments())
			if (cls.isInstance(f))
				return cls.cast(f);
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The first view under {@code root} (itself included) that is a {@code type} and passes {@code test}, or null. */
	public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root)))
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T v = find(((ViewGroup) root).getChildAt(i), type, test);
			if (v != null)
				return v;
		}
		return null;
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	public static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The popup last shown. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks {@code id} in the popup last shown. */
	public static void clickInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
		idle();
	}

	/** Drags the list up from its end, as a user asking for the next page. */
	public static void pullUp(PullToRefreshListView lv) {
		ListView l = lv.getRefreshableView();
		l.setSelection(l.getCount() - 1);
		idle();
		long t = android.os.SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		idle();
	}

	/** A small PNG written at {@code f}, as the camera or gallery would leave it. */
	public static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Puts a picture named {@code name} in the gallery, taps {@code viewId} and picks the picture in the gallery it opens. */
	public static void pickPicture(Activity a, int viewId, String name) throws Exception {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		picture(new File(MyUtil.getImageUrl(a, uri)));
		a.findViewById(viewId).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
