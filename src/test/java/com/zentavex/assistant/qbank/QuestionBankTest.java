/*
 * Checks the bank tab of the home screen: the chosen bank's knowledge tree, the paged question
 * list a leaf opens, and the detail screen with its praise button. bankTab builds the home screen
 * on a subject and switches to tab 1, and query reaches the tree fragment's view. leafList walks
 * the tree to 基本用法, and detail opens one of its rows. Tests that need questions add QbankData
 * first. The tree and the list load asynchronously, so each step waits for the adapter count it
 * expects.
 */
package com.zentavex.assistant.qbank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.*;
import com.zentavex.assistant.db.BankDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.HomeSubjectUtil;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J8 browsing the bank's knowledge tree and paged question list, J9 a question's detail and praise. */
public class QuestionBankTest extends AppTestCase {

	/** The bank tab of the home screen for senior English, with its tree loaded. */
	static MainNewActivity bankTab(int subject) {
		// The subject is set before the activity is built, so the tab loads that subject's banks.
		HomeSubjectUtil.setAppSubject(BaseApplication.getInstance(), subject);
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		main.getTabHost().setCurrentTab(1);
		// Idling the main looper lets the tab switch and the query fragment's view be created
		// before callers look them up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static View query(MainNewActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("query").getView();
	}

	/** The question list of the leaf 基本用法 with its first page loaded. */
	static QueryQuestionListActivity leafList() throws Exception {
		MainNewActivity main = bankTab(39);
		ListView tree = query(main).findViewById(R.id.query_listview);
		// Same walk as the exam screen: row 1 expands 一般现在时, and row 2 then becomes its leaf 基本用法.
		waitFor(() -> tree.getAdapter().getCount() == 3);
		tree.performItemClick(null, 1, 1);
		tree.performItemClick(null, 2, 2);
		QueryQuestionListActivity list = next(main, QueryQuestionListActivity.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.query_list)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 6); // the pull header and 5 questions
		return list;
	}

	/** Opens row {@code row} of the list in the detail screen and waits for its content. */
	static ActivityController<QuestionDetailActivity> detail(QueryQuestionListActivity list, int row) throws Exception {
		((PullToRefreshListView) list.findViewById(R.id.query_list)).getRefreshableView().performItemClick(null, row, row);
		// The list starts the detail for a result, so the intent comes from the for-result record
		// and the detail is built from it.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		ActivityController<QuestionDetailActivity> d = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup();
		// A question without analysis still shows the empty-text string, so this wait also ends
		// for Q2.
		waitFor(() -> text(d.get(), R.id.question_analysis_text).length() > 0);
		return d;
	}

	@Test
	public void treeLeafOpensAPagedQuestionList() throws Exception {
		QbankData.add();
		ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the rows' render with pictures never ends: they show their first draw
		MainNewActivity main = bankTab(39);
		View query = query(main);
		ListView tree = query.findViewById(R.id.query_listview);
		waitFor(() -> tree.getAdapter().getCount() == 3);
		assertEquals("高中英语语法", text(query.findViewById(R.id.query_bank_sp)));
		// After the tab loads, both banks of grade 3, subject 5 are in the local bank table.
		assertEquals(2, BankDBManager.getInstance(BaseApplication.getInstance()).queryByGS(3, 5).size());
		// Row 1, 一般现在时, counts 8: seven questions under 基本用法 and one under 第三人称单数.
		assertEquals("8题", text(tree.getAdapter().getView(1, null, tree).findViewById(R.id.exam_item_question_num)));

		tree.performItemClick(null, 2, 2); // 一般过去时 has no questions
		assertNull(shadowOf(main).getNextStartedActivity());
		tree.performItemClick(null, 1, 1); // expands 一般现在时
		// Expanding the section inserts its two leaves: 3 + 2 = 5 rows.
		assertEquals(5, tree.getAdapter().getCount());
		assertEquals("基本用法", text(tree.getAdapter().getView(2, null, tree).findViewById(R.id.exam_item_point)));
		assertEquals("7题", text(tree.getAdapter().getView(2, null, tree).findViewById(R.id.exam_item_question_num)));

		tree.performItemClick(null, 2, 2);
		QueryQuestionListActivity list = next(main, QueryQuestionListActivity.class);
		assertEquals("基本用法", text(list, R.id.common_title_bar_left_tv));
		PullToRefreshListView pull = list.findViewById(R.id.query_list);
		ListView rows = pull.getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 6);
		// Row 0 is the pull header, so row 1 is the first question, numbered 1.
		assertTrue(text(rows.getAdapter().getView(1, null, rows).findViewById(R.id.query_item_content)).startsWith("1."));
		// A refresh loads the second page, Q6 and Q7, which brings the rows to 1 + 7 = 8.
		pull.setRefreshing();
		waitFor(() -> rows.getAdapter().getCount() == 8);
		tasksOf(pull::setRefreshing); // past the last page nothing more comes
		waitFor(() -> rows.getAdapter().getCount() == 8);
	}

	@Test
	public void aHeadingAfterAnOpenedSectionStaysOnce() throws Exception {
		QbankData.add();
		// Bank 931 gets its own tree: heading 记叙文 with section 主旨 holding two leaves, followed by
		// a second heading 说明文.
		addRows("knowledge", "\"knowledge_id\":9320,", "{knowledge_id:9320,bank_id:931,pid:0,no:'U1',text:'记叙文'}",
				"{knowledge_id:9321,bank_id:931,pid:9320,no:'1.1',text:'主旨'}",
				"{knowledge_id:93211,bank_id:931,pid:9321,no:'1.1.1',text:'标题'}",
				"{knowledge_id:93212,bank_id:931,pid:9321,no:'1.1.2',text:'段落'}",
				"{knowledge_id:9330,bank_id:931,pid:0,no:'U2',text:'说明文'}");
		View query = query(bankTab(39));
		ListView tree = query.findViewById(R.id.query_listview);
		waitFor(() -> tree.getAdapter().getCount() == 3);
		// The bank name opens a popup list.
		query.findViewById(R.id.query_bank_sp).performClick();
		ListView banks = popup().getContentView().findViewById(R.id.popup_listview);
		banks.performItemClick(null, 1, 1); // 高中英语阅读
		// With everything closed, the tree shows 记叙文, 主旨 and 说明文, so the second heading sits at
		// row 2.
		waitFor(() -> "说明文".equals(pointAt(tree, 2)));
		tree.performItemClick(null, 1, 1); // opens 主旨
		// Opening 主旨 moves 说明文 to row 4. Closing it must bring 说明文 back to row 2 with 3 rows, not
		// add a second copy.
		assertEquals(5, tree.getAdapter().getCount());
		assertEquals("说明文", pointAt(tree, 4));
		tree.performItemClick(null, 1, 1); // and closes it
		assertEquals(3, tree.getAdapter().getCount());
		assertEquals("说明文", pointAt(tree, 2));
	}

	static String pointAt(ListView tree, int row) {
		return text(tree.getAdapter().getView(row, null, tree).findViewById(R.id.exam_item_point));
	}

	@Test
	public void emptyBankShowsTheLoadFailView() throws Exception {
		View query = query(bankTab(38)); // senior politics has no bank
		// Nothing was added for subject 38, so no bank loads and the fail view shows.
		waitFor(() -> query.findViewById(R.id.netload_fail).getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailShowsTheQuestionAndPraisesItOnce() throws Exception {
		QbankData.add();
		// The praise is made as a logged-in user.
		login("wangfang", "654321");
		QueryQuestionListActivity list = leafList();
		ActivityController<QuestionDetailActivity> shown = detail(list, 1);
		QuestionDetailActivity d = shown.get();
		assertTrue(text(d, R.id.question_content_text).startsWith("Q1"));
		assertEquals("B", text(d, R.id.question_answer_text));
		assertEquals("用 is", text(d, R.id.question_analysis_text));
		assertEquals(View.VISIBLE, d.findViewById(R.id.question_video_group).getVisibility());
		// the relative picture of the content was fetched by NetworkImageGetter
		ImageSpan[] pics = ((Spanned) ((TextView) d.findViewById(R.id.question_content_text)).getText()).getSpans(0, 100, ImageSpan.class);
		// Q1's content carries one img tag, so it gets one image span whose drawable has a
		// non-zero width.
		assertEquals(1, pics.length);
		assertTrue(pics[0].getDrawable().getBounds().width() > 0);

		TextView zan = d.findViewById(R.id.video_player_zan);
		// Q1 starts with praises 1.
		assertEquals("1", text(zan));
		zan.performClick();
		waitFor(() -> text(zan).equals("2"));
		tasksOf(zan::performClick); // a second praise is not sent
		waitFor(() -> text(zan).equals("2"));
		// Neither tap shows a toast.
		assertEquals(0, ShadowToast.shownToastCount());
		for (int i = 0; i < 2; i++) { // another screen and back: the praise is checked again, the count holds
			tasksOf(() -> shown.pause().stop().restart().start().resume());
		}
		waitFor(() -> text(zan).equals("2"));
		// Reading page 1 (size 5) of the leaf again returns the stored question with praise 2 and
		// the praised flag 1.
		ExamQuestion q = DataManager.getInstance().getQuestionList(QbankData.LEAF, 5, 1).getData().get(0);
		assertEquals(2, q.getPrais());
		assertEquals(1, q.getIsPrais());

		d.onBackPressed(); // the praise goes back to the list
		ExamQuestion back = (ExamQuestion) shadowOf(d).getResultIntent().getSerializableExtra("question");
		assertEquals(1, back.getIsPrais());
		assertEquals(2, back.getPrais());

		QuestionDetailActivity d2 = detail(list, 2).get(); // Q2 has no analysis
		assertEquals(BaseApplication.getInstance().getString(R.string.common_empty), text(d2, R.id.question_analysis_text));
	}
}
