/*
 * Drives the practice screen for the leaf 基本用法 the way a user would, and checks what the app shows
 * and stores after each step. Before each test the @Before method adds the question data and sets
 * the app subject to 39. practise opens the exam screen on the leaf, and answer and goOn step
 * through its questions. The tests then follow on into the result, unfinished, wrong-answer-book
 * and draft screens. The app keeps the progress made between screens, so step order within a test
 * matters: what was answered before leaving decides what the unfinished list and the wrong book
 * show later.
 */
package com.zentavex.assistant.qbank;

import static com.zentavex.assistant.qbank.QbankData.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.*;
import com.zentavex.assistant.db.UnfinishedDBManager;
import com.zentavex.assistant.util.HomeSubjectUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.widget.FingerDrawView;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10 practice and result, J11 unfinished exercises, J12 the wrong-answer book, J16 scratch pad and brightness. */
public class PracticeTest extends AppTestCase {

	/**
	 * Runs before every test, so each test sees bank 930 with its tree and questions. Subject 39
	 * is set first so that every screen built afterwards reads it.
	 */
	@Before
	public void seniorEnglish() throws Exception {
		QbankData.add();
		HomeSubjectUtil.setAppSubject(BaseApplication.getInstance(), 39);
	}

	/** The practice of 基本用法 as the exam screen starts it, showing its first question. */
	static ExamDoingActivity practise() throws Exception {
		// The paper names leaf 93111 of bank 930. These are the ids QbankData gives to the seven
		// questions Q1 to Q7, so the screen serves them page by page.
		ExamPaper paper = new ExamPaper();
		paper.setKnowledgePoint("基本用法");
		paper.setKnowledgePointId(QbankData.LEAF);
		paper.setBankId(930);
		paper.setBankName("高中英语语法");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDoingActivity.class).putExtra("paper", paper).putExtra("from", 1);
		return shown(Robolectric.buildActivity(ExamDoingActivity.class, intent).setup().get());
	}

	/**
	 * waitFor polls until the question view has text, so callers can read the title and the
	 * question as soon as this returns.
	 */
	static ExamDoingActivity shown(ExamDoingActivity d) throws Exception {
		waitFor(() -> text(d, R.id.exam_doing_question).length() > 0);
		return d;
	}

	/** Picks a choice (0 = A) and submits, or with -1 taps "can't". */
	static void answer(ExamDoingActivity d, int choice) {
		// A negative choice only taps the can't button, which answers without a submit. Any other
		// value indexes a two-entry array, so only 0 (A) and 1 (B) are valid, and B is the right
		// answer to every question in QbankData.
		if (choice < 0) {
			click(d, R.id.exam_question_cannt);
			return;
		}
		d.findViewById(new int[] { R.id.exam_doing_answer_a, R.id.exam_doing_answer_b }[choice]).performClick();
		click(d, R.id.exam_question_submit);
	}

	static void goOn(ExamDoingActivity d) throws Exception {
		// The current text is kept so the wait ends only once a different question is drawn. Q1 to
		// Q8 each carry their own number, so their texts differ.
		String shown = text(d, R.id.exam_doing_question);
		click(d, R.id.exam_question_next);
		waitFor(() -> !text(d, R.id.exam_doing_question).equals(shown));
	}

	@Test
	public void practiseALeafAndSeeTheResult() throws Exception {
		// The personal center leads to the exam screen's own tree. Its three rows are 时态, 一般现在时
		// and 一般过去时.
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(pc, R.id.personal_center_exam);
		ExamActivity exam = next(pc, ExamActivity.class);
		ListView tree = exam.findViewById(R.id.query_listview);
		waitFor(() -> tree.getAdapter().getCount() == 3);
		// Tapping row 1 expands 一般现在时, which makes row 2 its leaf 基本用法. Tapping that leaf starts
		// the practice.
		tree.performItemClick(null, 1, 1);
		tree.performItemClick(null, 2, 2);
		ExamDoingActivity d = shown(next(exam, ExamDoingActivity.class));
		// The title counts a page of five of the leaf's seven questions. Submit stays disabled
		// until a choice is picked.
		assertEquals("1/5", text(d, R.id.common_title_bar_center_text));
		assertFalse(d.findViewById(R.id.exam_question_submit).isEnabled());
		click(d, R.id.exam_doing_answer_b);
		assertTrue(d.findViewById(R.id.exam_question_submit).isEnabled());
		// B is right for Q1, so the praising slogan shows and the analysis is revealed.
		click(d, R.id.exam_question_submit);
		assertEquals("还不错，继续努力！", text(d, R.id.exam_doing_answer_slogan));
		assertTrue(d.findViewById(R.id.exam_doing_analysis_content).isShown());
		assertEquals("用 is", text(d, R.id.exam_doing_analysis_content));
		click(d, R.id.exam_doing_analysis_video);
		// The video tap starts a screen whose videoId extra is 9401, the question id of Q1.
		assertEquals(9401, shadowOf(d).getNextStartedActivity().getIntExtra("videoId", 0));
		goOn(d);
		answer(d, 0); // wrong
		assertEquals("还要加油哦！", text(d, R.id.exam_doing_answer_slogan));
		goOn(d);
		// Can't counts as not right and has its own slogan.
		answer(d, -1);
		assertEquals("别灰心，多练习就会进步！", text(d, R.id.exam_doing_answer_slogan));
		// Q4 and Q5 are answered right, which makes 3 right of 5: Q1, Q4 and Q5.
		for (int i = 0; i < 2; i++) {
			goOn(d);
			answer(d, 1);
		}
		// After the last question, the next button reads 查看结果 and leads to the result screen.
		assertEquals("查看结果", text(d, R.id.exam_question_next));
		click(d, R.id.exam_question_next);

		ExamResultActivity r = next(d, ExamResultActivity.class);
		// 3 of 5 gives 60%. The result screen shows the same slogan as a right answer.
		assertEquals("60%", text(r, R.id.exam_result_score));
		assertEquals("答对3题，共5题", text(r, R.id.exam_result_total));
		assertEquals("还不错，继续努力！", text(r, R.id.exam_result_slogan_text));
		assertEquals(View.VISIBLE, r.findViewById(R.id.exam_result_again).getVisibility());
		((GridView) r.findViewById(R.id.exam_result_list)).performItemClick(null, 2, 2);
		// Grid item 2 reopens question 3 for review, with the answer group visible.
		ExamDoingActivity review = shown(next(r, ExamDoingActivity.class));
		assertEquals("3/5", text(review, R.id.common_title_bar_center_text));
		assertEquals(View.VISIBLE, review.findViewById(R.id.exam_doing_answer_group).getVisibility());
		click(r, R.id.exam_result_check_wrong);
		// Check wrong passes from 6 and the two missed questions, Q2 (wrong) and Q3 (can't).
		Intent wrong = shadowOf(r).getNextStartedActivity();
		assertEquals(6, wrong.getIntExtra("from", 0));
		assertEquals(2, ((java.util.List<?>) wrong.getSerializableExtra("questions")).size());
		// Going back from the result also finishes the practice screen beneath it.
		r.onBackPressed();
		assertTrue(d.isFinishing());
	}

	@Test
	public void nextPracticeTakesTheNextPageAndAllRightHasNoWrongToCheck() throws Exception {
		// The first practice is left at once. The second starts at Q6, on a page holding only Q6
		// and Q7 of the seven, hence 1/2.
		practise().onBackPressed();
		ExamDoingActivity d = practise();
		assertEquals("1/2", text(d, R.id.common_title_bar_center_text));
		assertTrue(text(d, R.id.exam_doing_question).startsWith("Q6"));
		answer(d, 1);
		goOn(d);
		answer(d, 1);
		// With both answers right the score is 100%, and check wrong starts nothing but shows a
		// toast.
		click(d, R.id.exam_question_next);
		ExamResultActivity r = next(d, ExamResultActivity.class);
		assertEquals("100%", text(r, R.id.exam_result_score));
		click(r, R.id.exam_result_check_wrong);
		assertNull(shadowOf(r).getNextStartedActivity());
		assertEquals("太棒了，没有错题！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leftPracticeResumesFromTheUnfinishedList() throws Exception {
		// The controller is kept so the exam screen can be paused and resumed later. Its notice
		// badge starts at 0 unfinished practices.
		ActivityController<ExamActivity> ec = Robolectric.buildActivity(ExamActivity.class).setup();
		assertEquals("0", text(ec.get(), R.id.common_title_bar_notice_tv));
		ExamDoingActivity d = practise();
		answer(d, 1);
		goOn(d);
		// Leaving after answering Q1 and reaching Q2 stores an unfinished practice. Pausing and
		// resuming the exam screen reads it into the badge.
		d.onBackPressed();
		ec.pause().resume();
		assertEquals("1", text(ec.get(), R.id.common_title_bar_notice_tv));

		ec.get().findViewById(R.id.common_title_bar_notice_group).performClick();
		UnfinishedActivity un = next(ec.get(), UnfinishedActivity.class);
		ListView list = un.findViewById(R.id.unfinished_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("高中英语语法-基本用法", text(row.findViewById(R.id.unfinished_item_knowledge)));
		// The row joins bank and point with a dash and shows the position reached, 2 of 5.
		assertEquals("2/5", text(row.findViewById(R.id.unfinished_item_percent)));
		list.performItemClick(null, 0, 0);
		ExamDoingActivity resumed = shown(next(un, ExamDoingActivity.class));
		assertEquals("2/5", text(resumed, R.id.common_title_bar_center_text));
		assertTrue(text(resumed, R.id.exam_doing_question).startsWith("Q2"));
		// The practice resumes at Q2, and grade 3, the grade of bank 930, is left with no
		// unfinished record.
		assertEquals(0, UnfinishedDBManager.getInstance(un).queryCountByGradeid(3));
	}

	@Test
	public void wrongBookViewsAndRedoesItsQuestions() throws Exception {
		// Q1 answered with A (wrong) and Q2 answered with can't both go into the wrong book. Its
		// single row for 基本用法 therefore counts 2.
		ExamDoingActivity d = practise();
		answer(d, 0);
		goOn(d);
		answer(d, -1);
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(pc, R.id.personal_center_clear_error);
		Intent bookIntent = shadowOf(pc).getNextStartedActivity();
		// The book is built from the intent the personal center starts, through a controller so
		// that it can be paused and resumed.
		ActivityController<WrongAnswerBookActivity> bc = Robolectric.buildActivity(WrongAnswerBookActivity.class, bookIntent).setup();
		ListView list = bc.get().findViewById(R.id.wrong_book_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("高中英语语法-基本用法", text(row.findViewById(R.id.wrong_book_item_title)));
		assertEquals("2题", text(row.findViewById(R.id.wrong_book_item_count)));

		// Tapping the row opens a dialog. Its 查看 entry shows the two questions with their answers,
		// starting at 1/2.
		list.performItemClick(null, 0, 0);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, t -> "查看".equals(text(t))).performClick();
		ExamDoingActivity view = shown(next(bc.get(), ExamDoingActivity.class));
		assertEquals("1/2", text(view, R.id.common_title_bar_center_text));
		assertEquals(View.VISIBLE, view.findViewById(R.id.exam_doing_answer_group).getVisibility());

		// 重做 shows the submit group for a fresh answer. Answering B removes that question, so
		// after pause and resume the row counts 1.
		list.performItemClick(null, 0, 0);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, t -> "重做".equals(text(t))).performClick();
		ExamDoingActivity redo = shown(next(bc.get(), ExamDoingActivity.class));
		assertEquals(View.VISIBLE, redo.findViewById(R.id.exam_doing_submit_group).getVisibility());
		answer(redo, 1); // right: out of the book
		bc.pause().resume();
		waitFor(() -> text(list.getAdapter().getView(0, null, list).findViewById(R.id.wrong_book_item_count)).equals("1题"));
	}

	@Test
	public void emptyUnfinishedAndWrongBookShowNoData() throws Exception {
		// No practice has been done in this test, so each screen shows the no-data view.
		for (Class<? extends android.app.Activity> c : new Class[] { UnfinishedActivity.class, WrongAnswerBookActivity.class }) {
			android.app.Activity a = Robolectric.buildActivity(c).setup().get();
			waitFor(() -> a.findViewById(R.id.netload_no_data).getVisibility() == View.VISIBLE);
		}
	}

	/** The width of the ink the pad paints when the screen draws it. */
	static float inkWidth(View pad) {
		// Draws the pad onto a bitmap-backed canvas. Robolectric's canvas shadow records the drawn
		// paths, and the bounds of the first path give the ink width.
		Canvas screen = new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888));
		pad.draw(screen);
		RectF ink = new RectF();
		shadowOf(screen).getDrawnPath(0).computeBounds(ink, true);
		return ink.width();
	}

	@Test
	public void scratchPadAndBrightnessFromTheMoreMenu() throws Exception {
		// Brightness starts at 200 of 255.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		ExamDoingActivity d = practise();
		click(d, R.id.common_title_bar_share_iv);
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		View bright = menu.getContentView().findViewById(R.id.exam_doing_popup_bright);
		// One tap raises it by 50 to 250. The window attribute holds the value as a fraction of
		// 255.
		bright.performClick();
		assertEquals(250 / 255f, d.getWindow().getAttributes().screenBrightness, 0.001);
		bright.performClick(); // past 255 it starts again at 50
		assertEquals(50 / 255f, d.getWindow().getAttributes().screenBrightness, 0.001);

		// The fav item of the popup opens the draft pad.
		menu.getContentView().findViewById(R.id.exam_doing_popup_fav).performClick();
		DraftActivity draft = next(d, DraftActivity.class);
		FingerDrawView pad = draft.findViewById(R.id.draft_fingerdraw);
		long t = SystemClock.uptimeMillis();
		// A stroke from (10,10) to (80,60) spans 80 − 10 = 70 pixels across.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
		assertEquals(70, inkWidth(pad), 0.1);
		// Clearing leaves the drawn path with no width, and closing finishes the draft screen.
		click(draft, R.id.draft_clear);
		assertEquals(0, inkWidth(pad), 0.1);
		click(draft, R.id.draft_close);
		assertTrue(draft.isFinishing());
	}
}
