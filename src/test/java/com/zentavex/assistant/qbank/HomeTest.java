/*
 * Tests the home tab. It checks choosing a subject through the chooser the tab's label opens, and
 * the grade and subject each chooser button sets. It also checks the banner and featured video
 * that start other screens. The chooser runs as a separate activity and its result is handed back
 * to the home activity by hand. The banner is advanced by moving the looper clock forward and
 * drawing frames.
 */
package com.zentavex.assistant.qbank;

import static com.zentavex.assistant.qbank.QbankData.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.*;
import com.zentavex.assistant.util.HomeSubjectUtil;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J6 choosing the subject on the home tab, J7 the home banner and featured videos. */
public class HomeTest extends AppTestCase {

	/** Taps the home tab's subject label and leaves the chooser it opens by {@code button} (0: Back). */
	private static void chooseFromLabel(MainNewActivity main, int button) {
		// The label starts the chooser for a result, and that intent is used both to build the
		// chooser and to route its result back.
		click(main.getSupportFragmentManager().findFragmentByTag("home").getView(), R.id.home_choose_subject_tv);
		Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
		MoreSubjectActivity ms = Robolectric.buildActivity(MoreSubjectActivity.class, more).setup().get();
		if (button == 0) {
			ms.onBackPressed();
		} else {
			click(ms, button);
		}
		assertTrue(ms.isFinishing());
		// The two activities are built separately, so the chooser's result code and intent are
		// handed to main explicitly. Idling the main looper then runs what main posts in response.
		shadowOf(main).receiveResult(more, shadowOf(ms).getResultCode(), shadowOf(ms).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void subjectLabelOpensTheBankTabOfTheChosenSubject() throws Exception {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		String before = BaseApplication.getInstance().getSubject().getName();
		// Back leaves both the tab and the subject as they were.
		chooseFromLabel(main, 0);
		assertEquals("home", main.getTabHost().getCurrentTabTag());
		assertEquals(before, BaseApplication.getInstance().getSubject().getName());

		chooseFromLabel(main, R.id.more_junior_math_tv);
		assertEquals("query", main.getTabHost().getCurrentTabTag());
		View query = main.getSupportFragmentManager().findFragmentByTag("query").getView();
		ListView tree = query.findViewById(R.id.query_listview);
		waitFor(() -> tree.getAdapter().getCount() > 0);
		assertEquals("数学", text(query.findViewById(R.id.query_subject_sp)));
		assertEquals("初中数学同步练习", text(query.findViewById(R.id.query_bank_sp)));
	}

	@Test
	public void eachSubjectButtonChoosesItsOwnGradeAndSubject() {
		BaseApplication app = BaseApplication.getInstance();
		// primary maths once returned 21; the English buttons were once bound to the maths views
		int[][] cases = { { R.id.more_primary_math_tv, 12, 1 }, { R.id.more_senior_english_tv, 39, 3 } };
		for (int[] c : cases) {
			MoreSubjectActivity ms = Robolectric.buildActivity(MoreSubjectActivity.class).setup().get();
			ms.findViewById(c[0]).performClick();
			// A missing id extra reads as 1, which matches neither case.
			int id = shadowOf(ms).getResultIntent().getIntExtra("id", 1);
			assertEquals(c[1], id);
			HomeSubjectUtil.setAppSubject(app, id);
			assertEquals(c[2], app.getGrade().getId());
			// the subject's index is its place in the grade's list, which spinners and popups select by
			Subject s = app.getSubject();
			assertEquals(s.getName(), app.getSubjects(app.getGrade()).get(s.getIndex()).getName());
		}
	}

	@Test
	public void bannerAdvancesAndOpensItsTarget() throws Exception {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
		View flow = home.findViewById(R.id.viewflow_home_banner);
		tap(flow);
		assertEquals(IntroduceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Moves the main looper 5.5 s on so the banner's timed advance runs before the frames are
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		for (int i = 0; i < 2; i++) // two frames: the scroll ends, then the page changes
			main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		tap(flow);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
		// The next banner page opens a video set, 354, instead of the introduction.
		assertEquals(354, ((VideoSet) video.getSerializableExtra("videoSet")).getId());

		// A featured video thumbnail starts the player with its own set, 350.
		click(home, R.id.home_video_iv2);
		VideoSet set = (VideoSet) shadowOf(main).getNextStartedActivity().getSerializableExtra("videoSet");
		assertEquals(350, set.getId());
		assertEquals("安徽省高考化学", set.getTitle());
	}

	/**
	 * Sends a DOWN and an UP at the same point, 50 ms apart with no move between, so the view
	 * receives a tap and not a drag.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}
}
