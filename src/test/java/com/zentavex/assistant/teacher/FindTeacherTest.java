/*
 * Exercises the teachers tab against the stub server. openTab installs a fake location fix and
 * returns the tab's query page. markers waits for the map overlays, and at finds one by exact
 * latitude. The tests cover the map popup and the detail screen (including the server-side view
 * count), the list's order and grade/subject filters with pull-up paging, and a guest whose
 * contact and add-friend taps lead to EnterActivity. choose drives the filter popup's grids, and
 * userOf builds a User that holds only a uid, for lookups.
 */
package com.zentavex.assistant.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.ChatActivity;
import com.zentavex.assistant.activity.CircleFriendAddMsgActivity;
import com.zentavex.assistant.activity.EnterActivity;
import com.zentavex.assistant.activity.MessageActivity;
import com.zentavex.assistant.activity.TeacherDetailActivity;
import com.zentavex.assistant.fragment.TeacherCircleFragment;
import com.zentavex.assistant.fragment.TeacherQueryFragment;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.LoginManager;
import com.zentavex.assistant.manage.TeacherManager;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.TeacherInfo;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J43: find a tutor on the map or in the filtered list, and the tutor's details. */
public class FindTeacherTest extends AppTestCase {

	/** The teachers tab of the main screen, with the device at this position; returns its query page. */
	static TeacherQueryFragment openTab(double lat, double lng, String city) {
		BDLocation loc = new BDLocation();
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setCity(city);
		// The fix is installed before the tab is opened, so the page starts with this position.
		LocationClient.setLocation(loc);
		// Index 1 of the tab's fragments is the query page; TeacherValidateTest treats index 0 as
		// the teacher centre.
		return (TeacherQueryFragment) ((TeacherCircleFragment) mainTab(2, "teacher")).fragments[1];
	}

	/** Waits for the map to settle on the located position and its markers to come; returns them by latitude. */
	static List<Marker> markers(TeacherQueryFragment q) throws Exception {
		BaiduMap map = ((MapView) q.getView().findViewById(R.id.ft_mapview)).getMap();
		// Advances the main looper 1600 ms so that delayed map work runs before the overlays are
		// polled.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		waitFor(() -> !map.getOverlays().isEmpty());
		List<Marker> out = new ArrayList<Marker>();
		// Every overlay is cast to Marker; any other overlay type would throw ClassCastException.
		for (Overlay o : map.getOverlays())
			out.add((Marker) o);
		// The list keeps getOverlays order, so callers find markers with at and never by index.
		return out;
	}

	/**
	 * Compares latitudes with exact double equality, so the argument must be the very literal
	 * stored, e.g. 30.27. Returns null when nothing matches, which tests use to assert that a
	 * teacher is absent.
	 */
	static Marker at(List<Marker> markers, double lat) {
		for (Marker m : markers)
			if (m.getPosition().latitude == lat)
				return m;
		return null;
	}

	@Test
	public void mapShowsTheTeachersInViewAndOpensTheirDetails() throws Exception {
		newUser("ft");
		TeacherQueryFragment q = openTab(30.28, 120.14, "杭州市");
		List<Marker> markers = markers(q);
		// teachers 4 and 5 are in the Hangzhou box; teacher 6 (Beijing) is not
		assertTrue(at(markers, 30.27) != null && at(markers, 30.29) != null);
		assertEquals(null, at(markers, 39.984));

		// Teacher 4's view total is read before the details open, so the wait below can expect
		// exactly one more.
		int views = TeacherManager.getInstance().getCenterInfo(4).getData().getCheckTotal();
		((MapView) q.getView().findViewById(R.id.ft_mapview)).getMap().performMarkerClick(at(markers, 30.27));
		View popup = q.getView().findViewById(R.id.ft_map_popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("张老师（物理）", text(popup, R.id.ft_item_name));
		assertEquals("授课科目：初中物理,高中物理", text(popup, R.id.ft_item_teach_subject));
		// Tapping the popup must start TeacherDetailActivity, and that intent is then run.
		popup.performClick();
		Intent open = started(q.getActivity(), TeacherDetailActivity.class);

		TeacherDetailActivity detail = Robolectric.buildActivity(TeacherDetailActivity.class, open).setup().get();
		View d = detail.getWindow().getDecorView();
		assertEquals("张老师（物理）", text(d, R.id.ft_item_name));
		assertEquals("编号：4", text(d, R.id.ft_item_teacher_number));
		assertEquals("类型：公校教师", text(d, R.id.ft_item_type));
		assertEquals("教龄：12年", text(d, R.id.ft_item_teach_age));
		assertEquals("课时费：150元/小时", text(d, R.id.ft_item_teach_expense));
		assertEquals("电话：13900000004", text(d, R.id.ft_item_phone));
		// the view is counted on the server (add_teacher_info_check)
		waitFor(() -> TeacherManager.getInstance().getCenterInfo(4).getData().getCheckTotal() == views + 1);

		detail.findViewById(R.id.ft_item_contact_me).performClick();
		Intent chat = started(detail, ChatActivity.class);
		// The chat intent carries teacher 4 as a User whose push id is push-4.
		assertEquals("push-4", ((User) chat.getSerializableExtra("user")).getPush_user_id());
		detail.findViewById(R.id.teacher_info_add_friend).performClick();
		Intent add = started(detail, CircleFriendAddMsgActivity.class);
		assertEquals(4, add.getIntExtra("userId", 0));
		q.getView().findViewById(R.id.common_title_bar_messagelist).performClick();
		started(q.getActivity(), MessageActivity.class);
	}

	static void choose(GridView grid, int position) {
		// Clicks with a null view and an id equal to the position, enough for the grid's item
		// listener.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void listFiltersAndPages() throws Exception {
		// eleven junior-maths teachers of a city of their own, fees 200, 199, ... 190
		String city = "页城" + System.nanoTime() % 100000;
		// Each pass signs up a new account (which becomes the current user), moves it to the city
		// and posts teacher info with fee 200 - k: k from 0 to 10 gives 200 down to 190.
		for (int k = 0; k < 11; k++) {
			assertEquals(0, LoginManager.getInstance().sigin(city + "t" + k, PASSWORD, "1").status);
			assertEquals(0, DataManager.getInstance().updateUser("city", city).status);
			TeacherInfo info = new TeacherInfo();
			info.setUsername("老师" + k);
			info.setTeach_cost("" + (200 - k));
			info.setTeach_subjects("[{\"grade\":2,\"subject\":2}]");
			assertEquals(0, TeacherManager.getInstance().updateTeacherInfo(RuntimeEnvironment.getApplication(), info).status);
		}
		TeacherQueryFragment q = openTab(31.0, 121.0, city + "市");
		// Lets the tab's delayed start-up work run before switching from the map to the list.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		q.getView().findViewById(R.id.common_title_bar_maporlist).performClick();
		PullToRefreshListView ptr = q.getView().findViewById(R.id.ft_listview);
		ListView list = ptr.getRefreshableView();
		// A count of 11 is one leading item plus the first ten teachers, so teacher k sits at
		// position k + 1; the second page adds the eleventh.
		waitFor(() -> list.getAdapter().getCount() == 11);

		// The default order puts the highest fee first: position 1 holds 200.
		assertEquals(200, ((Teacher) list.getAdapter().getItem(1)).getTeachCost());
		// populateItems builds the child views so getChildAt works without a real layout pass.
		shadowOf(list).populateItems();
		assertEquals("老师0", text(list.getChildAt(1), R.id.ft_item_name));
		list.getChildAt(1).findViewById(R.id.ft_item_contact_me).performClick();
		started(q.getActivity(), EnterActivity.class);
		shadowOf(list).performItemClick(2);
		// Position 2 opens teacher 1 (fee 199), which confirms the one-item offset.
		assertEquals("老师1", ((Teacher) shadowOf(q.getActivity()).getNextStartedActivity().getSerializableExtra("teacher")).getUsername());
		// the first pull-up brings the second page
		pullUp(ptr);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals(190, ((Teacher) list.getAdapter().getItem(11)).getTeachCost());

		q.getView().findViewById(R.id.ft_list_radiogroup).performClick();
		View filters = popup().getContentView();
		// Order option 1 sorts by fee ascending, as the label checked next shows: position 1
		// becomes 190.
		choose((GridView) filters.findViewById(R.id.ft_popup_orderby), 1);
		waitFor(() -> ((Teacher) list.getAdapter().getItem(1)).getTeachCost() == 190);
		assertEquals("价格最低", text(q.getView(), R.id.ft_list_orderby));
		pullUp(ptr);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// After the re-sort the second page brings the highest fee, 200, to position 11.
		assertEquals(200, ((Teacher) list.getAdapter().getItem(11)).getTeachCost());
		// a third page is empty: the list stays as it is
		pullUp(ptr);
		// Waits until the widget's child at index 2 is no longer visible, which marks the load of
		// the empty page as finished.
		waitFor(() -> ptr.getChildAt(2).getVisibility() != View.VISIBLE);
		assertEquals(12, list.getAdapter().getCount());
		// An empty later page keeps the list and does not show the no-data view, unlike the empty
		// first page below.
		assertFalse(q.getView().findViewById(R.id.netload_no_data).getVisibility() == View.VISIBLE);

		// no one teaches junior history here: the first page is empty
		choose((GridView) filters.findViewById(R.id.ft_popup_grade), 2);
		choose((GridView) filters.findViewById(R.id.ft_popup_subject), 7);
		waitFor(() -> q.getView().findViewById(R.id.netload_no_data).getVisibility() == View.VISIBLE);
		assertEquals("初中", text(q.getView(), R.id.ft_list_grade));
		assertEquals("历史", text(q.getView(), R.id.ft_list_subject));
	}

	@Test
	public void aGuestsContactTapGoesToEnter() throws Exception {
		// No newUser here, so the page is used as a guest.
		TeacherQueryFragment q = openTab(30.28, 120.14, "杭州市");
		List<Marker> markers = markers(q);
		((MapView) q.getView().findViewById(R.id.ft_mapview)).getMap().performMarkerClick(at(markers, 30.29));
		assertEquals("刘老师（数学）", text(q.getView(), R.id.ft_item_name));
		q.getView().findViewById(R.id.ft_item_contact_me).performClick();
		started(q.getActivity(), EnterActivity.class);

		// Teacher 5 is fetched from the server by uid and passed in as an extra, bypassing the
		// map.
		Teacher t = TeacherManager.getInstance().getTeacherInfo(userOf(5)).getData();
		TeacherDetailActivity detail = Robolectric
				.buildActivity(TeacherDetailActivity.class, new Intent().putExtra("teacher", t)).setup().get();
		detail.findViewById(R.id.ft_item_contact_me).performClick();
		started(detail, EnterActivity.class);
		detail.findViewById(R.id.teacher_info_add_friend).performClick();
		started(detail, EnterActivity.class);
	}

	static User userOf(int uid) {
		User u = new User();
		u.setUid(uid);
		return u;
	}
}
