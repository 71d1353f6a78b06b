/*
 * Opens the recommended-apps screen and checks its rows, the QR dialog each row opens and the view
 * intent started by its download button. open and tapAndDownload are shared by both tests. The
 * second test sets the app's channel metadata first, which changes the apps listed and the source
 * of the first app's QR code.
 */
package com.zentavex.assistant.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.*;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J50: the recommended apps, each with a QR code and a download link. */
public class AppRecommendActivityTest extends AppTestCase {

	static ListView open() {
		AppRecommendActivity a = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		return a.findViewById(R.id.app_recommend_listview);
	}

	/** Taps row {@code pos}, then "download" in the QR dialog; returns the QR view and the opened URL. */
	static Object[] tapAndDownload(ListView list, int pos) {
		PersonalFeedbackActivityTest.text(list, 0, R.id.app_recommend_text);
		// The row's own child view is passed as a tap would pass it, and the dialog it opens is
		// read as the latest one.
		list.performItemClick(list.getChildAt(pos), pos, pos);
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ImageView qr = root.findViewById(R.id.custom_dialog_qr);
		String download = list.getContext().getString(R.string.app_recommend_download);
		// The download button is found by its shown text, not by id.
		find(root, Button.class, b -> download.equals(text(b))).performClick();
		Intent view = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return new Object[] { qr, view.getDataString() };
	}

	@Test
	public void appIsListedWithAGeneratedQrCode() {
		ListView list = open();
		assertEquals(1, list.getCount());
		assertEquals(list.getContext().getString(R.string.app_recommend_2), PersonalFeedbackActivityTest.text(list, 0, R.id.app_recommend_text));
		Object[] r = tapAndDownload(list, 0);
		Bitmap qr = ((BitmapDrawable) ((ImageView) r[0]).getDrawable()).getBitmap();
		assertEquals(300, qr.getWidth());
		boolean dark = false;
		// Scans the middle row (y 150 of 300) for a pure black pixel. A generated code has dark
		// modules there, but a blank bitmap would not.
		for (int x = 0; x < 300 && !dark; x++)
			dark = qr.getPixel(x, 150) == 0xff000000;
		assertTrue(dark);
		assertEquals(list.getContext().getString(R.string.app_recommend_url_2), r[1]);
	}

	@Test
	public void storeChannelListsTheStoreAppFirstWithItsOwnCode() throws Exception {
		// The channel metadata is set on the package info before open(), so the screen built
		// afterwards sees the store channel.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", "yingyongbao_2");
		ListView list = open();
		assertEquals(2, list.getCount());
		Object[] r = tapAndDownload(list, 0);
		// In this channel, the first app's QR code comes from a drawable resource rather than a
		// generated bitmap.
		assertEquals(R.drawable.app_recommend_qr1, shadowOf(((ImageView) r[0]).getDrawable()).getCreatedFromResId());
		assertEquals(list.getContext().getString(R.string.app_recommend_url_1), r[1]);
		assertEquals(list.getContext().getString(R.string.app_recommend_url_2), tapAndDownload(list, 1)[1]);
	}
}
