/*
 * Tests the nearby-people screen: it queries only once the location client has a fix with an
 * address, then lists people by distance or filters them by the viewer's district or grade, chosen
 * from the title bar's popup. Users are placed by storing positions a given number of metres north
 * of one fixed point, so the server's distance labels and ordering can be checked against known
 * distances. The screen and its list are kept in a field between open and mode.
 */
package com.zentavex.assistant.activity;

import static com.zentavex.assistant.activity.SocialFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J38: finding people near the position the location device gives, in the same district or grade, or all. */
public class CircleFriendNearbyActivityTest extends AppTestCase {
	/** Metres per degree of latitude. */
	static final double M = 6371000 * Math.PI / 180;
	/**
	 * A fixed test point; placed users share its longitude, so their distances come from latitude
	 * alone.
	 */
	static final double LAT = 12.5, LNG = 45.0;
	private CircleFriendNearbyActivity screen;

	/**
	 * A fix at the test point with the given address; an empty address is used to show that such a
	 * fix starts no query.
	 */
	static BDLocation fix(String address) {
		BDLocation l = new BDLocation();
		l.setLatitude(LAT);
		l.setLongitude(LNG);
		l.setAddrStr(address);
		l.setCity("测试市");
		return l;
	}

	/** A user located {@code metres} north of the test position. */
	static User at(double metres, String... fields) {
		User u = newUser("u", fields);
		// Dividing by M converts metres to degrees: 50 m is about 0.00045° with M about 111195 m
		// per degree; the position is stored for the user just created.
		assertEquals(0, FriendManager.getInstance().personInfo("" + (LAT + metres / M), "" + LNG, "测试路").status);
		return u;
	}

	private ListView open() {
		// Idling the main looper lets the screen's start-up work run before the list is read.
		screen = Robolectric.buildActivity(CircleFriendNearbyActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ((PullToRefreshListView) screen.findViewById(R.id.friend_nearby_listview)).getRefreshableView();
	}

	/** Opens the "..." popup and picks a mode in it. */
	private void mode(int id) {
		// The popup must be showing before a mode can be picked from its content view.
		screen.findViewById(R.id.common_title_bar_more_iv).performClick();
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(id).performClick();
	}

	/**
	 * With no fix, and with a fix whose address is empty, no loading indicator shows and the
	 * adapter holds only its one fixed row.
	 */
	@Test
	public void noRequestBeforeAFixWithAnAddress() throws Exception {
		newUser("u");
		for (BDLocation l : new BDLocation[] { null, fix("") }) {
			LocationClient.setLocation(l);
			ListView list = open();
			assertEquals(View.GONE, screen.findViewById(R.id.netload_loading).getVisibility());
			assertEquals(1, list.getAdapter().getCount());
		}
	}

	@Test
	public void nearbyWithDistancesThenDistrictGradeAndAll() throws Exception {
		// The nanoTime suffixes make district and grade unique to this run so users from other
		// tests never match; the grade falls between 100000 and 100099999.
		String district = "测试区" + System.nanoTime();
		String grade = "" + (100000 + System.nanoTime() % 100000000);
		// near shares the viewer's district and mid shares its grade, so each filter below should
		// yield exactly one of them.
		User near = at(50, "district", district), mid = at(350, "grade", grade), far = at(950), farther = at(2500);
		User me = newUser("u", "district", district, "grade", grade);
		LocationClient.setLocation(fix("测试市测试路1号"));

		final ListView list = open();
		// Position 0 is the fixed row, so people start at 1, and more than 4 rows means at least
		// the fixed row and the four placed users have loaded.
		waitFor(() -> list.getAdapter().getCount() > 4);
		User[] order = { near, mid, far, farther };
		String[] labels = { "100米内", "400米内", "1公里内", "2.5公里" };
		for (int k = 0; k < 4; k++) {
			assertEquals(order[k].getNick(), text(row(list, k + 1), R.id.friend_nearby_nick_tv));
			assertEquals(labels[k], text(row(list, k + 1), R.id.friend_nearby_distance_tv));
		}
		// Position 2 is mid, the second nearest.
		list.performItemClick(row(list, 2), 2, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CircleFriendDetailAddActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(mid.getUid(), detail.getIntExtra("userId", 0));

		mode(R.id.nearby_district_rb);
		// Two rows: the fixed row and near.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(near.getNick(), text(row(list, 1), R.id.friend_nearby_nick_tv));
		mode(R.id.nearby_grade_rb);
		waitFor(() -> list.getAdapter().getCount() == 2 && text(row(list, 1), R.id.friend_nearby_nick_tv).equals(mid.getNick()));
		mode(R.id.nearby_all_rb);
		waitFor(() -> list.getAdapter().getCount() > 5);
		// nobody left in the grade: an empty list, not the rows of "all"
		as(mid);
		// updateUser changes the acting user, so the test switches to mid to move mid to grade 1
		// and then switches back to the viewer.
		assertEquals(0, DataManager.getInstance().updateUser("grade", "1").status);
		as(me);
		mode(R.id.nearby_grade_rb);
		// Only the fixed row remains.
		waitFor(() -> list.getAdapter().getCount() == 1);

		// The popup's exit entry finishes the screen.
		mode(R.id.nearby_exit_tv);
		assertTrue(screen.isFinishing());
	}
}
