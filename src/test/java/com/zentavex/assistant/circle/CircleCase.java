package com.zentavex.assistant.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.fragment.CircleFragment;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the circle tests: the circle tab, popups, dialogs and list rows. */
public abstract class CircleCase extends AppTestCase {
	protected ActivityController<MainNewActivity> mainCtl;
	protected MainNewActivity main;
	protected CircleFragment circle;

	/** Opens MainNewActivity on its circle tab, as the tab bar does. */
	protected View openCircle() {
		// The circle fragment is looked up by the tag "circle"; if it has not been added, the
		// lookup gives null and the getView call below fails.
		mainCtl = openMain(3);
		main = mainCtl.get();
		circle = (CircleFragment) main.getSupportFragmentManager().findFragmentByTag("circle");
		return circle.getView();
	}

	/** Leaves the main screen for another and comes back to it. */
	protected void pauseAndResume() {
		// A pause and resume runs the fragment's resume path, which is where the tests expect
		// lists and state to reload.
		mainCtl.pause().resume();
		idle();
	}

	/** Clicks item {@code position} of the grid {@code id} in the popup last shown. */
	static void clickGridInPopup(int id, int position) {
		AdapterView<?> v = (AdapterView<?>) popup().getContentView().findViewById(id);
		// The row view is built from the adapter, so the click works even when the grid has no
		// laid-out children.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, v.getAdapter().getItemId(position));
		idle();
	}

	/** Presses the dialog button whose text is {@code text} in the latest dialog. */
	static void pressDialogButton(int text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The text is resolved in the dialog's own context so that it matches what the button
		// shows.
		String s = d.getContext().getString(text);
		find(d.getWindow().getDecorView(), Button.class, b -> s.equals(text(b))).performClick();
		idle();
	}

	/** The row view of adapter item {@code item} in a pull-to-refresh list (whose row 0 is its header). */
	static View row(PullToRefreshListView lv, int item) {
		ListView l = lv.getRefreshableView();
		// The ListView's adapter counts headers first. With one header, item 0 is at position 1.
		int pos = item + l.getHeaderViewsCount();
		return l.getAdapter().getView(pos, null, l);
	}

	/** The list position (headers included) of the row whose view {@code id} shows {@code text}, or -1. */
	static int positionOf(PullToRefreshListView lv, int id, String text) {
		ListView l = lv.getRefreshableView();
		// The loop starts after the headers, and the result is a list position, not an item index.
		for (int pos = l.getHeaderViewsCount(); pos < l.getAdapter().getCount(); pos++)
			if (text.equals(text(l.getAdapter().getView(pos, null, l), id)))
				return pos;
		return -1;
	}

	/** Waits for the row showing {@code text} in view {@code id} (a cached page may show first) and taps it. */
	static void tapRow(PullToRefreshListView lv, int id, String text) throws Exception {
		// The condition is > 0 rather than >= 0 because position 0 is the header. The position is
		// looked up again afterwards because the list may have been replaced while waiting.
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
		// This hands the finished activity's result code and data to the caller, as finishing
		// would in a running app.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}
}
