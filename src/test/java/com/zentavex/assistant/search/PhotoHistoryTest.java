/*
 * Exercises the photo-search history: the record list, the detail of one record, swipe deletion
 * and paging. Records come from PhotoSearchTest's photo and result helpers, or are inserted
 * straight into PicRecordDBManager. openHistory then opens the list from the personal center and
 * lays out its rows, so tests can reach them by child index. swipeLeft feeds a row a touch gesture
 * that uncovers the control the first test taps to delete it.
 */
package com.zentavex.assistant.search;

import static com.zentavex.assistant.search.PhotoSearchTest.photo;
import static com.zentavex.assistant.search.PhotoSearchTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.CircleAskActivity;
import com.zentavex.assistant.activity.PersonalCenterActivity;
import com.zentavex.assistant.activity.PictureRecordActivity;
import com.zentavex.assistant.activity.PictureRecordDetailActivity;
import com.zentavex.assistant.activity.QuestionDetailActivity;
import com.zentavex.assistant.db.PicRecordDBManager;
import com.zentavex.assistant.db.PicRecord_ExamQuestionDBManager;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.PictureRecord;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** J18: photo-search history (PictureRecordActivity, PictureRecordDetailActivity). */
public class PhotoHistoryTest extends AppTestCase {

	static PictureRecordActivity openHistory() {
		// The list is opened the way the personal center does it, by replaying the intent it
		// starts.
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pc.findViewById(R.id.personal_center_camera_record).performClick();
		PictureRecordActivity rec = Robolectric.buildActivity(PictureRecordActivity.class,
				shadowOf(pc).getNextStartedActivity()).setup().get();
		// populateItems lays the rows out as children, which the getChildAt calls rely on.
		shadowOf((ListView) rec.findViewById(R.id.picture_record_listview)).populateItems();
		return rec;
	}

	static void swipeLeft(ListView lv, int position) {
		// A child index matches an adapter position only while the list is at its top, as these
		// short lists are.
		View row = lv.getChildAt(position);
		// The gesture starts at 80% of the row's width, halfway down the row.
		float x = row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of 50 px each, then the up event 250 px left of the start and 60 ms after the
		// down.
		for (int i = 1; i <= 5; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - 50 * i, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 250, y, 0));
	}

	@Test
	public void historyOpensDetailAndSwipeDeletes() throws Exception {
		File a = photo("h/a.jpg", 1601), b = photo("h/b.jpg", 1602);
		// Photo a is searched first and b second. The first question of b's result is kept to
		// match against later.
		result(a, 10);
		ExamQuestion firstOfB = (ExamQuestion) ((ListView) result(b, 10).findViewById(R.id.search_result)).getAdapter().getItem(0);

		PictureRecordActivity rec = openHistory();
		ListView list = rec.findViewById(R.id.picture_record_listview);
		// Both records fit on one page, so the more button stays hidden.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, rec.findViewById(R.id.picture_record_more_tv).getVisibility());
		TextView title = list.getChildAt(1).findViewById(R.id.picture_record_title_tv);
		// Row 1 is b's record, and its title begins with the first six characters of that
		// question's content.
		assertTrue(title.getText().toString().startsWith(firstOfB.getContent().substring(0, 6)));

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(rec).getNextStartedActivity();
		// The detail is opened on b's photo path.
		assertEquals(b.getPath(), open.getStringExtra("picpath"));
		ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the rows' render with pictures never ends: they show their first draw
		PictureRecordDetailActivity detail = Robolectric.buildActivity(PictureRecordDetailActivity.class, open).setup().get();
		ListView questions = detail.findViewById(R.id.picture_record_detail_listview);
		// The detail lists b's four saved questions, numbered from 1, and shows the photo.
		assertEquals(4, questions.getAdapter().getCount());
		TextView first = questions.getAdapter().getView(0, null, questions).findViewById(R.id.query_item_content);
		assertTrue(first.getText().toString().startsWith("1."));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.picture_record_detail_iv).getVisibility());
		shadowOf(questions).performItemClick(0);
		Intent q = shadowOf(detail).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), q.getComponent().getClassName());
		// Tapping row 0 opens the question detail for the same question as b's first search
		// result.
		assertEquals(firstOfB.getId(), ((ExamQuestion) q.getSerializableExtra("question")).getId());
		detail.findViewById(R.id.picture_record_to_circleask).performClick();
		Intent ask = shadowOf(detail).getNextStartedActivity();
		assertEquals(CircleAskActivity.class.getName(), ask.getComponent().getClassName());
		// The ask-in-circle button passes the photo path on.
		assertEquals(b.getPath(), ask.getStringExtra("toCircleAskPic"));

		// The id of a's record (row 0) is kept so its question links can be checked after
		// deletion.
		int picA = ((PictureRecord) list.getAdapter().getItem(0)).getPicId();
		swipeLeft(list, 0);
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		// After the swipe, the first child of the row's second child deletes the record. Only b
		// remains, in the list and in the record table, and a's linked questions are gone.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(b.getPath(), ((PictureRecord) list.getAdapter().getItem(0)).getPicPath());
		assertEquals(1, PicRecordDBManager.getInstance(rec).getAllPicRecords().size());
		assertTrue(PicRecord_ExamQuestionDBManager.getInstance(rec).getExamQuestionByPicid(picA).isEmpty());
	}

	@Test
	public void emptyHistoryShowsNoDataAndLongOnePagesByTen() throws Exception {
		PictureRecordActivity empty = openHistory();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.netload_no_data).getVisibility());

		// One photo file is shared by twelve records inserted directly.
		File pic = photo("h/page.jpg", 0);
		for (int i = 1; i <= 12; i++) {
			PictureRecord r = new PictureRecord();
			r.setPicId(i);
			r.setPicPath(pic.getPath());
			r.setPicContent("record " + i);
			r.setPicTime(i);
			r.setPicIsResult(2);
			PicRecordDBManager.getInstance(RuntimeEnvironment.getApplication()).insert(r);
		}
		PictureRecordActivity rec = openHistory();
		ListView list = rec.findViewById(R.id.picture_record_listview);
		View more = rec.findViewById(R.id.picture_record_more_tv);
		assertEquals(View.GONE, rec.findViewById(R.id.netload_no_data).getVisibility());
		// The first page holds 10 of the 12 records, with the more button shown. One tap loads the
		// remaining 2 and hides the button.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void missingPhotoIsHiddenAndAPopupFollows() throws Exception {
		File gone = photo("h/gone.jpg", 1601);
		result(gone, 10);
		// The photo is deleted after its search, so the record points at a missing file.
		assertTrue(gone.delete());
		PictureRecordActivity rec = openHistory();
		ListView list = rec.findViewById(R.id.picture_record_listview);
		// The row hides its image but keeps the space it takes.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.picture_record_img_search_iv).getVisibility());
		shadowOf(list).performItemClick(0);
		PictureRecordDetailActivity detail = Robolectric.buildActivity(PictureRecordDetailActivity.class,
				shadowOf(rec).getNextStartedActivity()).setup().get();
		// The detail hides the photo but still lists the four questions, and a popup with a back
		// button follows.
		assertEquals(View.GONE, detail.findViewById(R.id.picture_record_detail_iv).getVisibility());
		assertEquals(4, ((ListView) detail.findViewById(R.id.picture_record_detail_listview)).getAdapter().getCount());
		waitFor(() -> popup() != null);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		assertNotNull(popup.getContentView().findViewById(R.id.picture_not_exist_back));
	}
}
