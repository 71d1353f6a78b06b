package com.zentavex.assistant.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.fragment.CircleFragment;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.view.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Helpers of the circle tests: a fresh user, the circle tab, popups, dialogs, list rows and pictures. */
public abstract class CircleCase extends AppTestCase {
	protected ActivityController<MainNewActivity> mainCtl;
	protected MainNewActivity main;
	protected CircleFragment circle;

	/** Registers and logs in a new user, named from {@code name}. */
	static User newUser(String name) {
		String n = name + System.nanoTime() % 1000000000L;
		assertEquals(0, LoginManager.getInstance().sigin(n, "pw", "1").status);
		return login(n, "pw");
	}

	/** Opens MainNewActivity on its circle tab, as the tab bar does. */
	protected View openCircle() {
		mainCtl = Robolectric.buildActivity(MainNewActivity.class, new Intent().putExtra("index", 3)).setup();
		main = mainCtl.get();
		idle();
		circle = (CircleFragment) main.getSupportFragmentManager().findFragmentByTag("circle");
		return circle.getView();
	}

	/** Leaves the main screen for another and comes back to it. */
	protected void pauseAndResume() {
		mainCtl.pause().resume();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks {@code id} in the popup last shown. */
	static void clickInPopup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
		idle();
	}

	/** Clicks item {@code position} of the grid {@code id} in the popup last shown. */
	static void clickGridInPopup(int id, int position) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> v = (AdapterView<?>) pop.getContentView().findViewById(id);
		v.performItemClick(v.getAdapter().getView(position, null, v), position, v.getAdapter().getItemId(position));
		idle();
	}

	/** Presses the dialog button whose text is {@code text} in the latest dialog. */
	static void pressDialogButton(int text) {
		Dialog d = ShadowDialog.getLatestDialog();
		Button b = findButton(d.getWindow().getDecorView(), d.getContext().getString(text));
		b.performClick();
		idle();
	}

	private static Button findButton(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** The row view of adapter item {@code item} in a pull-to-refresh list (whose row 0 is its header). */
	static View row(PullToRefreshListView lv, int item) {
		ListView l = lv.getRefreshableView();
		int pos = item + l.getHeaderViewsCount();
		return l.getAdapter().getView(pos, null, l);
	}

	/** The list position (headers included) of the row whose view {@code id} shows {@code text}, or -1. */
	static int positionOf(PullToRefreshListView lv, int id, String text) {
		ListView l = lv.getRefreshableView();
		for (int pos = l.getHeaderViewsCount(); pos < l.getAdapter().getCount(); pos++)
			if (text.equals(text(l.getAdapter().getView(pos, null, l), id)))
				return pos;
		return -1;
	}

	/** Waits for the row showing {@code text} in view {@code id} (a cached page may show first) and taps it. */
	static void tapRow(PullToRefreshListView lv, int id, String text) throws Exception {
		waitFor(() -> positionOf(lv, id, text) > 0);
		tap(lv, positionOf(lv, id, text));
	}

	/** Taps list row {@code pos} (in list positions, headers included). */
	static void tap(PullToRefreshListView lv, int pos) {
		ListView l = lv.getRefreshableView();
		l.performItemClick(null, pos, l.getAdapter().getItemId(pos));
		idle();
	}

	/** Hands the result {@code from} set to the activity that started it for a result. */
	static void returnResult(Activity to, Intent started, Activity from) {
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** A small PNG written at {@code f}, as the camera or gallery would leave it. */
	static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags the list up from its end, as a user asking for the next page. */
	static void pullUp(PullToRefreshListView lv) {
		ListView l = lv.getRefreshableView();
		l.setSelection(l.getCount() - 1);
		idle();
		long t = android.os.SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		idle();
	}
}
