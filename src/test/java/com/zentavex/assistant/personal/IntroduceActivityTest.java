/*
 * Drives the home banner's two targets, then swipes the introduction's pages and checks that the
 * dot row follows the page shown. The one test builds the home activity and reads which activities
 * its banner clicks start. It then builds the introduction from the started intent, sizes its page
 * view by hand, swipes forward twice and back once, and closes it with the title bar's back
 * button.
 */
package com.zentavex.assistant.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.*;
import com.zentavex.assistant.widget.ViewFlow;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import java.time.Duration;
import org.robolectric.Robolectric;

/** J51: the home banners open the app introduction (three pages with dots) and about us. */
public class IntroduceActivityTest extends AppTestCase {

	/**
	 * Swipes horizontally at y = 100. It sends a DOWN at fromX, then five MOVE events 20 ms apart
	 * and evenly spaced along the path, then an UP at 120 ms. For 400 to 80 the moves land at 336,
	 * 272, 208, 144 and 80.
	 */
	static void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 100, 0));
		// let the snap finish
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Applies the scroll position reached while the looper ran, so page and dots have settled
		// before the caller asserts.
		v.computeScroll();
	}

	@Test
	public void bannersOpenTheIntroductionAndAboutUs() {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		ViewFlow banners = main.findViewById(R.id.viewflow_home_banner);
		// the flow starts at 5 x 1000, the "zentavex" banner; "about" is the fifth
		banners.performItemClick(null, 5004, 5004);
		assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		banners.performItemClick(null, 5000, 5000);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());

		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, next).setup().visible().get();
		View pages = intro.findViewById(R.id.definedview);
		// Measures and lays out the page view at a fixed 480 x 800, so the drags below move
		// against a known page width.
		pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pages.layout(0, 0, 480, 800);
		LinearLayout dots = intro.findViewById(R.id.intro_dots);
		assertEquals(3, ((android.view.ViewGroup) pages).getChildCount());
		// The shown page's dot is the disabled one: page 0 at first, then 1, then 2, then back to
		// 1 after the drags below.
		assertFalse(dots.getChildAt(0).isEnabled());
		drag(pages, 400, 80);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		drag(pages, 400, 80);
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		drag(pages, 80, 400);
		assertFalse(dots.getChildAt(1).isEnabled());

		intro.findViewById(R.id.title_bar_back2).performClick();
		assertTrue(intro.isFinishing());
	}
}
