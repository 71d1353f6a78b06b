/*
 * Drives the photo search from start to finish under Robolectric. A swipe on the new home page or
 * the legacy camera icon starts the capture intent. takePhoto plays the camera: it writes a JPEG
 * at the requested output path, returns RESULT_OK and checks that CropActivity follows. The
 * cropped file then goes to SearchResultActivity, and the tests check the result list, the
 * no-match message and retake, the rows kept in the picture databases, and the hand-off to
 * CircleAskActivity. photo makes input files whose exact byte length picks the stub server's
 * matches, and result opens a result screen directly.
 */
package com.zentavex.assistant.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.CircleAskActivity;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.QuestionDetailActivity;
import com.zentavex.assistant.activity.SearchResultActivity;
import com.zentavex.assistant.crop.CropActivity;
import com.zentavex.assistant.db.PicRecordDBManager;
import com.zentavex.assistant.db.PicRecord_ExamQuestionDBManager;
import com.zentavex.assistant.fragment.HomeFragment;
import com.zentavex.assistant.fragment.HomeNewFragment;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.PictureRecord;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

/** J17: search questions by photo (camera → crop → SearchResultActivity). */
public class PhotoSearchTest extends AppTestCase {

	/** A JPEG photo at {@code path} under external storage, padded to {@code size} bytes (the server's match rule reads the size). */
	static File photo(String path, int size) throws Exception {
		// Rooted at Environment.getExternalStorageDirectory, so the path built here equals the one
		// takePhoto expects from the capture intent.
		File f = new File(Environment.getExternalStorageDirectory(), path);
		// mkdirs creates folders such as p or zentavex on first use; its return value is ignored,
		// so a folder that already exists does not matter.
		f.getParentFile().mkdirs();
		// A 300 by 200 solid blue bitmap gives a real, decodable JPEG for the crop screen to load.
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// With size 0 the file keeps its natural compressed length; a positive size makes
		// setLength cut or extend the file to exactly that many bytes, e.g. 1600 yields a
		// 1600-byte file whatever the JPEG compressed to.
		if (size > 0)
			try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
				r.setLength(size);
			}
		return f;
	}

	/** SearchResultActivity as CropActivity opens it, after its upload finished. */
	static SearchResultActivity result(File f, int from) throws Exception {
		// The data is a bare path parsed as a Uri, matching the crop test, which reads the search
		// intent's getData().toString() back as a file path.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.setData(Uri.parse(f.getPath())).putExtra("from", from);
		SearchResultActivity sr = Robolectric.buildActivity(SearchResultActivity.class, it).setup().get();
		// Polls until the loading view is GONE, so callers see the finished upload's list or its
		// no-data state.
		waitFor(() -> sr.findViewById(R.id.netload_loading).getVisibility() == View.GONE);
		return sr;
	}

	/**
	 * Sends one DOWN, five MOVEs and one UP along the view's horizontal midline, spanning dx
	 * pixels centred on the view: with loc x 0, width 1000 and dx 600 the gesture runs from x 200
	 * to 800. A positive dx drags right, a negative one left.
	 */
	static void swipe(View v, float dx) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		float x = loc[0] + v.getWidth() / 2f - dx / 2, y = loc[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// MOVE i lands at x + dx*i/5, 10 ms apart, so the fifth MOVE already reaches the end point
		// that the UP at 60 ms repeats.
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/** Plays the camera: writes the photo where the capture intent asks and returns RESULT_OK; returns the next screen. */
	static Intent takePhoto(Activity host) throws Exception {
		// getNextStartedActivityForResult consumes the pending launch, so each call takes exactly
		// one camera start from the host.
		Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "zentavex/temp.jpg").getPath(), out.getPath());
		// The photo is written at its natural size before the result is delivered, so the file
		// exists when the host reacts to RESULT_OK.
		photo("zentavex/temp.jpg", 0);
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
		// The host must answer RESULT_OK by starting CropActivity with the same output Uri as its
		// data.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(out, next.getData());
		return next;
	}

	@Test
	public void homeSlideTakesPhotoCropsSearchesAndRecords() throws Exception {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		HomeNewFragment home = (HomeNewFragment) main.getSupportFragmentManager().findFragmentByTag("home");
		View page = home.getView().findViewById(R.id.home_parent_layout);
		// A rightward swipe of 60% of the page width must start the camera and log
		// event_pic_search.
		swipe(page, page.getWidth() * 0.6f);
		assertTrue(MobclickAgent.events.contains("event_pic_search"));

		CropActivity crop = Robolectric.buildActivity(CropActivity.class, takePhoto(main)).setup().get();
		View frame = crop.findViewById(R.id.crop_view);
		frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
		crop.findViewById(R.id.crop_ok).performClick();
		Intent search = shadowOf(crop).getNextStartedActivity();
		// The crop screen passes from 10; result() lets the other tests pass 10 or 11 directly.
		assertEquals(10, search.getIntExtra("from", 0));
		File cropped = new File(search.getData().toString());
		// The crop must produce a non-empty file smaller than an uncropped natural-size JPEG of
		// the same bitmap, which photo("x.jpg", 0) writes for comparison.
		assertTrue(cropped.length() > 0 && cropped.length() < photo("x.jpg", 0).length());

		SearchResultActivity sr = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		ListView list = sr.findViewById(R.id.search_result);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(View.GONE, sr.findViewById(R.id.search_result_no_data_group).getVisibility());
		// The adapter's last item is not a question (its id is -1), so the question count is the
		// count minus one.
		int questions = list.getAdapter().getCount() - 1;
		assertEquals(-1, ((ExamQuestion) list.getAdapter().getItem(questions)).getId());

		List<PictureRecord> records = PicRecordDBManager.getInstance(sr).getAllPicRecords();
		assertEquals(1, records.size());
		assertEquals(cropped.getPath(), records.get(0).getPicPath());
		List<ExamQuestion> kept = PicRecord_ExamQuestionDBManager.getInstance(sr).getExamQuestionByPicid(records.get(0).getPicId());
		// At most three matched questions are stored against the record: 5 questions keep 3, 2
		// keep 2.
		assertEquals(Math.min(3, questions), kept.size());

		// Position 1 opens the detail of kept.get(1), so list positions line up with the stored
		// order here.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(sr).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(kept.get(1).getId(), ((ExamQuestion) detail.getSerializableExtra("question")).getId());
	}

	@Test
	public void pictureWithNoMatchShowsServerMessageAndRetakes() throws Exception {
		// A 1600-byte upload is expected to match nothing.
		SearchResultActivity sr = result(photo("p/none.jpg", 1600), 10);
		assertEquals("没有找到相关题目，换一张图片试试", ((TextView) sr.findViewById(R.id.search_result_nodata)).getText().toString());
		assertEquals(View.VISIBLE, sr.findViewById(R.id.search_result_no_data_group).getVisibility());
		assertEquals(0, ((ListView) sr.findViewById(R.id.search_result)).getAdapter().getCount());
		// A search with no match stores no picture record.
		assertTrue(PicRecordDBManager.getInstance(sr).getAllPicRecords().isEmpty());

		// Retake starts the camera again from the result screen; once takePhoto has returned the
		// crop intent, the result screen is finishing.
		sr.findViewById(R.id.search_result_retake).performClick();
		takePhoto(sr);
		assertTrue(sr.isFinishing());
	}

	@Test
	public void otherPicturesAreNotRecordedAndAskInCircleTakesThePhoto() throws Exception {
		// Sizes 1601 and 1602 with from 11 open two result screens side by side.
		File a = photo("p/a.jpg", 1601), b = photo("p/b.jpg", 1602);
		SearchResultActivity sa = result(a, 11), sb = result(b, 11);
		ListView la = sa.findViewById(R.id.search_result), lb = sb.findViewById(R.id.search_result);
		// 1601 and 1602 bytes "recognise" different stored questions
		assertEquals(4, la.getAdapter().getCount());
		assertTrue(((ExamQuestion) la.getAdapter().getItem(0)).getId() != ((ExamQuestion) lb.getAdapter().getItem(0)).getId());
		// Unlike the from 10 search in the first test, these searches store no record.
		assertTrue(PicRecordDBManager.getInstance(sa).getAllPicRecords().isEmpty());

		// Clicking position 3 (the last of the four items) and the circle-ask button each start
		// CircleAskActivity with the original photo path, so the loop takes two intents in turn.
		shadowOf(la).performItemClick(3);
		sa.findViewById(R.id.search_result_to_circleask).performClick();
		for (int i = 0; i < 2; i++) {
			Intent ask = shadowOf(sa).getNextStartedActivity();
			assertEquals(CircleAskActivity.class.getName(), ask.getComponent().getClassName());
			assertEquals(a.getPath(), ask.getStringExtra("toCircleAskPic"));
		}
	}

	@Test
	public void legacyHomeCameraIconOpensCameraThenCrop() throws Exception {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		HomeFragment home = new HomeFragment();
		// commitNow attaches the fragment synchronously, so getView is non-null on the next line.
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_new_content, home).commitNow();
		home.getView().findViewById(R.id.iv_home_camera).performClick();
		takePhoto(main);
		// Comparing the whole list's toString checks that only this one event was logged.
		assertEquals("[event_pic_search]", MobclickAgent.events.toString());
	}
}
