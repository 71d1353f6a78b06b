/*
 * Runs the paper screens against extra paper rows added to the API server that the tests run.
 * seniorBiologyPapers adds three senior biology papers and sets the app's grade and subject, and
 * most tests call it first so their lists come from those rows. Helpers open screens, pick
 * subjects or provinces and tap rows the way a user would. Tests then follow the started intents
 * into question lists, exams and results. The legacy home, the bank and province screens, the
 * fragment, a missing paper and a stopped server each have their own test.
 */
package com.zentavex.assistant.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.ExamDoingActivity;
import com.zentavex.assistant.activity.ExamResultActivity;
import com.zentavex.assistant.activity.HomeActivity;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.QueryQuestionListActivity;
import com.zentavex.assistant.activity.SpecialTopicActivity;
import com.zentavex.assistant.activity.TestPaperBankActivity;
import com.zentavex.assistant.activity.TestPaperProvicneActivity;
import com.zentavex.assistant.fragment.PaperFragment;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.PaperProvince;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.TestPaper;
import com.zentavex.assistant.widget.ViewFlow;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

/**
 * Test papers (J14, J15 and the legacy home's paper bank) on their own papers in the stand-in:
 * senior biology, 北京 9501 (questions 1001 A, 1002 B, 1009 A), 浙江 9502 and 9503 (1011, 1012, 1013).
 */
public class PaperJobsTest extends AppTestCase {

	/** Adds the papers to the running stand-in and makes senior biology the app's grade and subject. */
	static void seniorBiologyPapers() throws Exception {
		// Every row shares grade 3 and subject 8. The subject loop below selects subject 8, so the
		// app asks for exactly these papers.
		String paper = "{grade_id:3,subject_id:8,views:7,paper_difficulty:3,paper_id:";
		addRows("papers", "9501", paper + "9501,area_id:11,paper_name:'2024年北京市高考生物试卷',questions:[1001,1002,1009]}",
				paper + "9502,area_id:33,paper_name:'2024年浙江省高考生物试卷',questions:[1004,1008]}",
				paper + "9503,area_id:33,paper_name:'2023年浙江省高考生物试卷',questions:[1011,1012,1013]}");
		BaseApplication app = BaseApplication.getInstance();
		// Index 2 is the third grade in the app's list, and its subjects are searched for id 8.
		Grade senior = app.getGrades().get(2);
		app.setGrade(senior);
		for (Subject s : app.getSubjects(senior))
			if (s.getId() == 8)
				app.setSubject(s);
	}

	public static void click(AdapterView<?> list, int position) {
		// Passes a fresh row view and the adapter's own item id, matching what a real tap on that
		// row delivers.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Opens the title bar's subject popup and taps {@code name}. */
	public static void pickSubject(View subjectLayout, String name) {
		subjectLayout.performClick();
		GridView grid = (GridView) popup().getContentView();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Subject) grid.getAdapter().getItem(i)).getName().equals(name)) {
				click(grid, i);
				return;
			}
		// Fails with the wanted name when the popup holds no subject of that name.
		fail(name);
	}

	static ListView papersOf(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.papers_listview)).getRefreshableView();
	}

	/** Opens the papers tab of SpecialTopicActivity and picks 浙江 in its province popup. */
	static SpecialTopicActivity zhejiangPapers() throws Exception {
		SpecialTopicActivity a = open(SpecialTopicActivity.class, null);
		a.findViewById(R.id.tab_papers).performClick();
		final ListView papers = papersOf(a);
		// 1 + 3 counts the list's leading row plus the three papers, so row 1 is the first paper.
		waitFor(() -> papers.getAdapter().getCount() == 1 + 3);
		assertEquals("2024年北京市高考生物试卷", text(papers.getAdapter().getView(1, null, papers).findViewById(R.id.test_paper_item_name)));
		a.findViewById(R.id.papers_radiogroup).performClick();
		final GridView provinces = (GridView) popup().getContentView().findViewById(R.id.papers_popup_province);
		// Three province entries are expected, and index 2 must be 浙江 before it is tapped.
		waitFor(() -> provinces.getAdapter().getCount() == 3);
		assertEquals("浙江", ((PaperProvince) provinces.getAdapter().getItem(2)).getProvince());
		click(provinces, 2);
		assertEquals("浙江", text(a.findViewById(R.id.papers_by_area)));
		// After the pick, only the two 浙江 papers follow the leading row.
		waitFor(() -> papers.getAdapter().getCount() == 1 + 2);
		return a;
	}

	@Test
	public void j14PapersOfAProvinceOpenAPaperWithItsQuestions() throws Exception {
		seniorBiologyPapers();
		SpecialTopicActivity a = zhejiangPapers();
		// Row 2 is the second 浙江 paper, whose questions 1011 to 1013 load below.
		click(papersOf(a), 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Every paper entry checked in this class passes from = 4 in its intent.
		assertEquals(4, i.getIntExtra("from", 0));
		QueryQuestionListActivity q = open(QueryQuestionListActivity.class, i);
		final ListView questions = ((PullToRefreshListView) q.findViewById(R.id.query_list)).getRefreshableView();
		// The leading row plus three questions, so items 1 and 3 are the first and the last
		// question.
		waitFor(() -> questions.getAdapter().getCount() == 1 + 3);
		assertEquals("2023年浙江省高考生物试卷", text(q.mBarLeftText));
		assertEquals(1011, ((ExamQuestion) questions.getAdapter().getItem(1)).getId());
		assertEquals(1013, ((ExamQuestion) questions.getAdapter().getItem(3)).getId());
	}

	@Test
	public void paperBannerOnHomeOpensThatPaper() throws Exception {
		// No papers are added here, so the banner's paper comes from the server's default data.
		MainNewActivity main = open(MainNewActivity.class, null);
		// the flow starts at 5 x 1000; the paper is the third banner
		((ViewFlow) main.findViewById(R.id.viewflow_home_banner)).performItemClick(null, 5002, 5002);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(4, i.getIntExtra("from", 0));
		QueryQuestionListActivity q = open(QueryQuestionListActivity.class, i);
		final ListView questions = ((PullToRefreshListView) q.findViewById(R.id.query_list)).getRefreshableView();
		waitFor(() -> questions.getAdapter().getCount() > 2);
		assertEquals("2023年浙江省杭州市中考物理试卷", text(q.mBarLeftText));
	}

	@Test
	public void aProvinceWithNoPapersOfTheNewSubjectShowsNoData() throws Exception {
		seniorBiologyPapers();
		SpecialTopicActivity a = zhejiangPapers();
		// The no-data view sits beside the paper list under the same parent.
		final View noData = ((View) a.findViewById(R.id.papers_listview).getParent()).findViewById(R.id.netload_no_data);
		assertEquals(View.GONE, noData.getVisibility());
		// The subject is switched while the videos tab is showing, then the papers tab is
		// reopened. The papers must then reload for the new subject while the chosen province
		// stays.
		a.findViewById(R.id.tab_videos).performClick();
		pickSubject(a.mBarRightSubjectLayout, "数学");
		a.findViewById(R.id.tab_papers).performClick();
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("浙江", text(a.findViewById(R.id.papers_by_area)));
	}

	@Test
	public void paperFragmentGoesAllThenProvincesThenAProvincesPapers() throws Exception {
		seniorBiologyPapers();
		FragmentActivity host = open(FragmentActivity.class, null);
		PaperFragment f = new PaperFragment();
		// commitNow attaches the fragment at once, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		final ListView list = (ListView) f.getView().findViewById(R.id.test_paper_all_lv);
		waitFor(() -> list.getAdapter().getCount() == 3);
		final View noData = f.getView().findViewById(R.id.netload_no_data);
		pickSubject(f.mBarRightSubjectLayout, "数学"); // no senior maths papers
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// With no papers the list is empty as well as showing the no-data view.
		assertEquals(0, list.getAdapter().getCount());
		pickSubject(f.mBarRightSubjectLayout, "生物");
		waitFor(() -> list.getAdapter().getCount() == 3);
		f.getView().findViewById(R.id.test_paper_tab_right).performClick();
		// The same list swaps item type in place: provinces after the right tab is tapped, then
		// TestPaper items after a province is tapped.
		waitFor(() -> list.getAdapter().getItem(0) instanceof PaperProvince);
		// Row 1 is 浙江, and its label counts its two papers.
		assertEquals("2套试卷", text(list.getAdapter().getView(1, null, list).findViewById(R.id.test_paper_item_papernum)));
		click(list, 1);
		waitFor(() -> list.getAdapter().getItem(0) instanceof TestPaper);
		assertEquals(2, list.getAdapter().getCount());
		click(list, 0);
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(QueryQuestionListActivity.class.getName(), i.getComponent().getClassName());
		// Row 0 of 浙江's papers is 9502.
		assertEquals(9502, ((ExamPaper) i.getSerializableExtra("paper")).getPaperId());
		assertEquals(4, i.getIntExtra("from", 0));
	}

	@Test
	public void j15LegacyHomePaperBankExamGivesAScore() throws Exception {
		seniorBiologyPapers();
		HomeActivity home = open(HomeActivity.class, null);
		// The legacy home's left list has nine entries.
		assertEquals(9, ((ListView) home.findViewById(R.id.home_left_listview)).getAdapter().getCount());
		home.findViewById(R.id.home_paper).performClick();
		TestPaperBankActivity bank = next(home, TestPaperBankActivity.class);
		final ListView all = (ListView) bank.findViewById(R.id.test_paper_all_lv);
		waitFor(() -> all.getAdapter().getCount() == 3);
		bank.findViewById(R.id.common_title_bar_right_iv).performClick();
		Intent toHome = shadowOf(bank).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
		// Exact equality also proves that no flag other than clear-top is set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toHome.getFlags());

		click(all, 0);
		ExamDoingActivity exam = next(bank, ExamDoingActivity.class);
		// Every answer picks A. With the key A, B, A this gives 2 right out of 3, shown as 66%, so
		// the score is cut down rather than rounded to 67.
		answer(exam, "声音产生", R.id.exam_doing_answer_a, "1/3");
		answer(exam, "音叉", R.id.exam_doing_answer_a, "2/3");
		assertEquals(View.GONE, exam.findViewById(R.id.exam_doing_answer_group).getVisibility());
		assertEquals("单项选择题（0分）", text(exam.findViewById(R.id.exam_doing_type)));
		answer(exam, "光的直线传播", R.id.exam_doing_answer_a, "3/3");
		ExamResultActivity result = next(exam, ExamResultActivity.class);
		assertEquals("66%", text(result.findViewById(R.id.exam_result_score)));
		assertEquals("答对2题，共3题", text(result.findViewById(R.id.exam_result_total)));
		assertEquals(View.GONE, result.findViewById(R.id.exam_result_again).getVisibility());
	}

	@Test
	public void j15AFillInAfterAPassedChoiceCanBeSubmitted() throws Exception {
		seniorBiologyPapers();
		TestPaper paper = new TestPaper();
		paper.setPaperId(9503);
		paper.setPaperName("2023年浙江省高考生物试卷");
		final ExamDoingActivity exam = open(ExamDoingActivity.class, new Intent().putExtra("paper", new ExamPaper(paper)).putExtra("from", 4));
		// Waits for both the question text and the counter, so the test acts on the first question
		// only once it is showing.
		waitFor(() -> text(exam.findViewById(R.id.exam_doing_question)).contains("增大压强") && text(exam.mBarCenterText).equals("1/3"));
		// Passing skips the first question without answering it. The second question's submit
		// button must still read as submittable and be enabled.
		exam.findViewById(R.id.exam_question_pass).performClick();
		waitFor(() -> text(exam.findViewById(R.id.exam_doing_question)).contains("浮力") && text(exam.mBarCenterText).equals("2/3"));
		TextView submit = exam.findViewById(R.id.exam_question_submit);
		assertEquals(str(R.string.exam_question_can), text(submit));
		assertTrue(submit.isEnabled());
	}

	/** Waits for the question showing {@code content} as number {@code title}, picks a choice and submits. */
	static void answer(final ExamDoingActivity exam, final String content, int choice, final String title) throws Exception {
		// Checking both the text and the number guards against acting while the previous question
		// is still on screen.
		waitFor(() -> text(exam.findViewById(R.id.exam_doing_question)).contains(content) && text(exam.mBarCenterText).equals(title));
		exam.findViewById(choice).performClick();
		exam.findViewById(R.id.exam_question_submit).performClick();
	}

	@Test
	public void legacyProvinceScreenListsThatProvincesPapersForTheExam() throws Exception {
		seniorBiologyPapers();
		TestPaperBankActivity bank = open(TestPaperBankActivity.class, null);
		bank.findViewById(R.id.test_paper_tab_right).performClick();
		final ListView provinces = (ListView) bank.findViewById(R.id.test_paper_province_lv);
		// Two provinces, so row 1 is 浙江; the list of all papers is hidden while they show.
		waitFor(() -> provinces.getAdapter().getCount() == 2);
		assertEquals(View.GONE, bank.findViewById(R.id.test_paper_all_lv).getVisibility());
		click(provinces, 1);
		TestPaperProvicneActivity province = next(bank, TestPaperProvicneActivity.class);
		assertEquals("浙江", text(province.getTitleCenterTextView()));
		final ListView papers = (ListView) province.findViewById(R.id.test_paper_all_lv);
		waitFor(() -> papers.getAdapter().getCount() == 2);
		// Row 1 of 浙江's papers is 9503, and this screen starts the exam directly rather than the
		// question list.
		click(papers, 1);
		Intent i = shadowOf(province).getNextStartedActivity();
		assertEquals(ExamDoingActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(9503, ((ExamPaper) i.getSerializableExtra("paper")).getPaperId());
		assertEquals(4, i.getIntExtra("from", 0));
	}

	@Test
	public void aPaperGoneFromTheServerShowsItsMessage() throws Exception {
		// 9599 is not among the added papers, so the server answers with its not-found message.
		TestPaper gone = new TestPaper();
		gone.setPaperId(9599);
		gone.setPaperName("已下架的试卷");
		open(ExamDoingActivity.class, new Intent().putExtra("paper", new ExamPaper(gone)).putExtra("from", 4));
		waitFor(() -> "试卷不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so that the second wait needs a toast from the question list, not the one left by
		// the exam.
		ShadowToast.reset();
		open(QueryQuestionListActivity.class, new Intent().putExtra("paper", new ExamPaper(gone)).putExtra("from", 4));
		waitFor(() -> "试卷不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serverDownShowsLoadFailForSetsAndItsMessageForPapers() throws Exception {
		// Starting and at once stopping leaves no server answering, so the screen's requests fail.
		ApiServer.start(ApiServer.DEFAULT_SEED).stop();
		SpecialTopicActivity a;
		try {
			a = open(SpecialTopicActivity.class, null);
			final View fail = ((View) a.findViewById(R.id.video_bank_gv).getParent()).findViewById(R.id.netload_fail);
			// Video sets show the load-fail view, while the papers tab reports the same failure
			// with a network-error toast.
			waitFor(() -> fail.getVisibility() == View.VISIBLE);
			a.findViewById(R.id.tab_papers).performClick();
			waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The finally block restarts the server so later code and tests have one even if an
			// assertion here fails.
			ApiServer.start(ApiServer.DEFAULT_SEED);
		}
		final View videos = a.findViewById(R.id.video_bank_gv);
		((View) videos.getParent()).findViewById(R.id.netload_bn_refresh).performClick();
		// With the server back, the refresh button reloads the sets, and two of them arrive.
		waitFor(() -> ((ListView) videos).getAdapter().getCount() == 2);
	}
}
