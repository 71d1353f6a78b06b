/*
 * Checks that each home-page entry to zxing's scanner starts CaptureActivity and logs the matching
 * event. The new home's scanner icon comes first, then the legacy HomeFragment's scan icon and a
 * leftward swipe on its sliding layout. Each getNextStartedActivity call consumes one start, and
 * the final events string fixes both the order and the number of events logged.
 */
package com.zentavex.assistant.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.fragment.HomeFragment;
import com.zentavex.assistant.fragment.HomeNewFragment;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J20: the home pages open zxing's scanner screen and report it to analytics. */
public class ScanTest extends AppTestCase {

	@Test
	public void homeScannerIconsAndLeftSlideOpenCapture() {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		HomeNewFragment home = (HomeNewFragment) main.getSupportFragmentManager().findFragmentByTag("home");
		home.getView().findViewById(R.id.home_scanner_iv).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("[event_QR_code]", MobclickAgent.events.toString());

		HomeFragment legacy = new HomeFragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_new_content, legacy).commitNow();
		legacy.getView().findViewById(R.id.iv_home_scan).performClick();
		View page = legacy.getView().findViewById(R.id.silding_layout);
		// Runs the tasks queued on the main looper by the attach and the click before the swipe
		// reads the page's width.
		shadowOf(Looper.getMainLooper()).idle();
		// A negative dx swipes left across 60% of the width, the mirror image of the photo-search
		// swipe.
		PhotoSearchTest.swipe(page, -page.getWidth() * 0.6f);
		// Two starts are expected, one from the scan icon and one from the swipe.
		for (int i = 0; i < 2; i++)
			assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("[event_QR_code, event_scan, event_scan]", MobclickAgent.events.toString());
	}
}
