package com.zentavex.assistant.qbank;

import static com.zentavex.assistant.qbank.QbankData.click;
import static com.zentavex.assistant.qbank.QbankData.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

	@Test
	public void moreSubjectsOpensTheBankTabOfTheChosenSubject() throws Exception {
		QbankData.add();
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
		click(home, R.id.home_more_subject_tv);
		Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
		MoreSubjectActivity ms = Robolectric.buildActivity(MoreSubjectActivity.class, more).setup().get();
		click(ms, R.id.more_senior_english_tv);
		assertTrue(ms.isFinishing());
		shadowOf(main).receiveResult(more, Activity.RESULT_OK, shadowOf(ms).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("query", main.getTabHost().getCurrentTabTag());
		View query = main.getSupportFragmentManager().findFragmentByTag("query").getView();
		ListView tree = query.findViewById(R.id.query_listview);
		waitFor(() -> tree.getAdapter().getCount() > 0);
		assertEquals("英语", text(query.findViewById(R.id.query_subject_sp)));
		assertEquals("高中英语语法", text(query.findViewById(R.id.query_bank_sp)));
	}

	@Test
	public void eachSubjectButtonChoosesItsOwnGradeAndSubject() {
		BaseApplication app = BaseApplication.getInstance();
		int[][] cases = { { R.id.more_primary_math_tv, 12, 1 }, { R.id.more_senior_math_tv, 32, 3 },
				{ R.id.more_senior_english_tv, 39, 3 }, { R.id.more_junior_english_tv, 25, 2 } };
		for (int[] c : cases) {
			MoreSubjectActivity ms = Robolectric.buildActivity(MoreSubjectActivity.class).setup().get();
			ms.findViewById(c[0]).performClick();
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

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		for (int i = 0; i < 2; i++) // two frames: the scroll ends, then the page changes
			main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		tap(flow);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(354, ((VideoSet) video.getSerializableExtra("videoSet")).getId());

		click(home, R.id.home_video_iv2);
		VideoSet set = (VideoSet) shadowOf(main).getNextStartedActivity().getSerializableExtra("videoSet");
		assertEquals(350, set.getId());
		assertEquals("安徽省高考化学", set.getTitle());
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}
}
