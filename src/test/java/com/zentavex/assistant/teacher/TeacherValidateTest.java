/*
 * Walks the teacher verification flow. label drives PersonalCenterActivity through pause and
 * resume until its become-teacher label shows the expected text. TeacherValidateActivity rejects
 * an empty submit, then sends the filled form with two certificate pictures. The stub server's
 * store.checkTeacher then moves the user through the check states, each of which changes the
 * label's text and whether it is enabled. verifiedTeacher makes an already checked user and
 * installs it as the application's teacher; two tests use it, one for the teacher centre's links
 * and one for the teachers tab's fragment state after pause/resume and tab switches.
 */
package com.zentavex.assistant.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.MessageActivity;
import com.zentavex.assistant.activity.PersonalCenterActivity;
import com.zentavex.assistant.activity.TeacherDetailActivity;
import com.zentavex.assistant.activity.TeacherValidateActivity;
import com.zentavex.assistant.fragment.TeacherCenterFragment;
import com.zentavex.assistant.fragment.TeacherCircleFragment;
import com.zentavex.assistant.fragment.TeacherQueryFragment;
import com.zentavex.assistant.manage.TeacherManager;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.TeacherInfo;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

/** J44: become a verified teacher, the personal-centre label for each check state, the teacher centre. */
public class TeacherValidateTest extends AppTestCase {

	/** The label after PersonalCenterActivity has asked teacher_info again (on resume). */
	static TextView label(ActivityController<PersonalCenterActivity> pc, String expected) throws Exception {
		// Pausing and resuming makes the activity ask again; waitFor then polls until the label
		// reads as expected.
		pc.pause().resume();
		TextView tv = pc.get().findViewById(R.id.personal_center_become_teacher);
		waitFor(() -> expected.equals(tv.getText().toString()));
		return tv;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void applyThenTheLabelFollowsTheCheck() throws Exception {
		User me = newUser("tv");
		BDLocation fix = new BDLocation();
		fix.setLatitude(22.543);
		fix.setLongitude(114.057);
		fix.setAddrStr("深圳市福田区");
		// This fix's latitude later picks out the new teacher's own marker on the map.
		LocationClient.setLocation(fix);
		ActivityController<PersonalCenterActivity> pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		TextView become = label(pc, "成为老师");
		assertTrue(become.isEnabled());
		become.performClick();
		Intent next = shadowOf(pc.get()).getNextStartedActivity();
		// Become-teacher opens the form with type 1, the same type the centre's personal-info link
		// uses.
		assertEquals(1, next.getIntExtra("type", 0));
		TeacherValidateActivity v = Robolectric.buildActivity(TeacherValidateActivity.class, next).setup().get();
		Spinner grade = v.findViewById(R.id.teacher_validate_grade);
		// The grade spinner gets its adapter only after the form's options load, so fields are set
		// after that.
		waitFor(() -> grade.getAdapter() != null);

		v.findViewById(R.id.teacher_validate_submit).performClick();
		// Submitting before any field is filled must show the submit_empty toast and keep the
		// screen open.
		assertEquals(v.getString(R.string.submit_empty), ShadowToast.getTextOfLatestToast());

		type(v, R.id.teacher_validate_name, "吴明");
		type(v, R.id.teacher_validate_display, "吴老师（化学）");
		type(v, R.id.teacher_validate_mobile, "13912345678");
		type(v, R.id.teacher_validate_year, "5");
		type(v, R.id.teacher_validate_cost, "120");
		((Spinner) v.findViewById(R.id.teacher_validate_type)).setSelection(2);
		grade.setSelection(2);
		// Idling lets the subject spinner refresh for the chosen grade; its item 3 must then be
		// 化学.
		shadowOf(Looper.getMainLooper()).idle();
		Spinner subject = v.findViewById(R.id.teacher_validate_subject);
		assertEquals("化学", subject.getAdapter().getItem(3));
		subject.setSelection(3);
		// Only cards a and c are picked, which is why authB is null on the server below.
		pickPicture(v, R.id.teacher_validate_card_a, "card_a.png");
		pickPicture(v, R.id.teacher_validate_card_c, "card_c.png");
		v.findViewById(R.id.teacher_validate_submit).performClick();
		// A successful submit finishes the form, so the wait ends only after the server accepted
		// it.
		waitFor(() -> v.isFinishing());
		assertEquals(v.getString(R.string.screens_teacher_sent), ShadowToast.getTextOfLatestToast());

		Teacher sent = TeacherManager.getInstance().getTeacherInfo(me).getData();
		// After the submit the server reports user type 4 for the applicant.
		assertEquals(4, sent.getUserType());
		assertEquals("吴老师（化学）", sent.getDisplayName());
		assertEquals("专职教师", sent.getTeachType().name);
		assertEquals("高中化学", sent.getTeachSubjects().get(0).getGrade().name + sent.getTeachSubjects().get(0).getSubject().name);
		assertEquals("13912345678", sent.getMobile());
		// Both uploaded pictures must be stored under /data/auth/ on the server.
		assertTrue(sent.getAuthA()[0].contains("/data/auth/") && sent.getAuthC()[0].contains("/data/auth/"));
		assertEquals(null, sent.getAuthB());

		// While the check is pending the label is disabled; state 2 re-enables it for a new
		// application, and state 1 disables it again and updates the application's teacher to
		// isCheck 1.
		assertFalse(label(pc, "认证审核中").isEnabled());
		ApiServer.start(ApiServer.DEFAULT_SEED).store.checkTeacher(me.getUid(), 2);
		assertTrue(label(pc, "认证未通过，请重新申请").isEnabled());
		ApiServer.start(ApiServer.DEFAULT_SEED).store.checkTeacher(me.getUid(), 1);
		assertFalse(label(pc, "已认证老师").isEnabled());
		assertEquals(1, BaseApplication.getInstance().getTeacher().getIsCheck());
		// verified, the teacher's centre leads to the map, which shows their marker at the fix
		TeacherCircleFragment circle = mainTab(2, "teacher");
		// Nearby on the centre switches to the query page after the looper idles; nearby on the
		// query page then shows the map.
		circle.fragments[0].getView().findViewById(R.id.tc_nearby_group).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		circle.fragments[1].getView().findViewById(R.id.tc_nearby_group).performClick();
		assertTrue(FindTeacherTest.at(FindTeacherTest.markers((TeacherQueryFragment) circle.fragments[1]), 22.543) != null);
	}

	/** A new user who applied as 郑老师 (junior maths) and was verified, logged in as LoginActivity keeps a teacher. */
	static User verifiedTeacher() throws Exception {
		User me = newUser("tcc");
		TeacherInfo info = new TeacherInfo();
		info.setUsername("郑好");
		info.setDisplayname("郑老师（数学）");
		info.setTeach_subjects("[{\"grade\":2,\"subject\":2}]");
		assertEquals(0, TeacherManager.getInstance().updateTeacherInfo(RuntimeEnvironment.getApplication(), info).status);
		// The check is set to 1 before the teacher is fetched, so the installed Teacher is already
		// verified.
		ApiServer.start(ApiServer.DEFAULT_SEED).store.checkTeacher(me.getUid(), 1);
		// as LoginActivity does for a user of type 4
		BaseApplication.getInstance().setTeacher(TeacherManager.getInstance().getTeacherInfo(me).getData());
		return me;
	}

	@Test
	public void theCentreOfAVerifiedTeacher() throws Exception {
		User me = verifiedTeacher();
		TeacherCircleFragment circle = mainTab(2, "teacher");
		Activity main = circle.getActivity();
		View c = ((TeacherCenterFragment) circle.fragments[0]).getView();
		assertEquals("郑老师（数学）", ((TextView) c.findViewById(R.id.tc_display_name)).getText().toString());
		c.findViewById(R.id.tc_personal_info_group).performClick();
		// Personal info opens the form with type 1, certificate info with type 2.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
		c.findViewById(R.id.tc_cert_info_group).performClick();
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
		c.findViewById(R.id.tc_view_info_group).performClick();
		Intent mine = shadowOf(main).getNextStartedActivity();
		// View info passes the teacher's own Teacher, whose details are then opened once.
		assertEquals(me.getUid(), ((Teacher) mine.getSerializableExtra("teacher")).getUid());
		// opening my details counts a view
		Robolectric.buildActivity(TeacherDetailActivity.class, mine).setup();

		c.findViewById(R.id.tc_nearby_group).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View q = ((TeacherQueryFragment) circle.fragments[1]).getView();
		TextView views = q.findViewById(R.id.tc_views);
		// The count reaches the query page asynchronously, so the test polls for exactly one view.
		waitFor(() -> "被浏览1次".equals(views.getText().toString()));
		q.findViewById(R.id.tc_unanswer_num).performClick();
		Intent unanswered = shadowOf(main).getNextStartedActivity();
		assertEquals(MainNewActivity.class.getName(), unanswered.getComponent().getClassName());
		// The unanswered count reopens MainNewActivity at tab index 3.
		assertEquals(3, unanswered.getIntExtra("index", 0));
		q.findViewById(R.id.tc_message_num).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		q.findViewById(R.id.tc_nearby_group).performClick();
		// Nearby on the query page must show the map group.
		assertEquals(View.VISIBLE, q.findViewById(R.id.ft_mapview_group).getVisibility());
	}

	@Test
	public void backOnTheTabOnlyTheCentreShowsAndItsPagesAreNotAddedAgain() throws Exception {
		verifiedTeacher();
		// openMain returns the controller, so the test can drive pause and resume itself.
		ActivityController<MainNewActivity> mc = openMain(2);
		TeacherCircleFragment circle = (TeacherCircleFragment) mc.get().getSupportFragmentManager().findFragmentByTag("teacher");
		Fragment centre = circle.fragments[0], query = circle.fragments[1];
		centre.getView().findViewById(R.id.tc_nearby_group).performClick();
		idle();
		mc.pause().resume();
		idle();
		// Although nearby had switched to the query page, after resume only the centre shows.
		assertFalse(centre.isHidden());
		assertTrue(query.isHidden());
		mc.get().getTabHost().setCurrentTab(0);
		idle();
		mc.get().getTabHost().setCurrentTab(2);
		idle();
		// After leaving tab 2 and returning, the child manager still holds exactly the two pages,
		// so none was added again.
		assertEquals(2, circle.getChildFragmentManager().getFragments().size());
	}
}
