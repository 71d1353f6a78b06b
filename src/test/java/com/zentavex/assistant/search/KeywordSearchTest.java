/*
 * Runs SearchActivity from the places that open it. It checks what narrows a search, how results
 * and the no-hit dialog appear, and how search history is kept for each context. open builds the
 * screen from a caller's intent and waits for its hot-word grid. search types a keyword and waits
 * for either outcome, and items and rows read list contents. History written by one search is read
 * back by later screens, so each test depends on the order of its searches.
 */
package com.zentavex.assistant.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.QueryQuestionListActivity;
import com.zentavex.assistant.activity.QuestionDetailActivity;
import com.zentavex.assistant.activity.SearchActivity;
import com.zentavex.assistant.db.SearchHistoryDBManager;
import com.zentavex.assistant.fragment.HomeNewFragment;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J19: keyword search (SearchActivity) from its callers. */
public class KeywordSearchTest extends AppTestCase {

	/**
	 * A null adapter yields an empty list instead of failing.
	 */
	static List<String> items(ListAdapter a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getCount(); i++)
			l.add((String) a.getItem(i));
		return l;
	}

	static int rows(SearchActivity s, int list) {
		return ((ListView) s.findViewById(list)).getAdapter().getCount();
	}

	static SearchActivity open(Intent it) throws Exception {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, it).setup().get();
		// The grid's adapter is set once the hot words load, which marks the screen as ready.
		waitFor(() -> ((GridView) s.findViewById(R.id.search_top)).getAdapter() != null);
		return s;
	}

	/** SearchActivity as the home page's search box opens it. */
	static SearchActivity openFromHome() throws Exception {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		HomeNewFragment home = (HomeNewFragment) main.getSupportFragmentManager().findFragmentByTag("home");
		home.getView().findViewById(R.id.home_search_tv).performClick();
		// The home search box starts SearchActivity, and the started intent is replayed into a new
		// activity.
		return open(shadowOf(main).getNextStartedActivity());
	}

	/** Types the keyword, taps search and waits for the answer (results or the no-result dialog). */
	static void search(SearchActivity s, String keyword) throws Exception {
		ListView results = s.findViewById(R.id.search_result_list);
		// The count taken before the search lets the wait tell new results from old ones. The wait
		// also ends as soon as an alert dialog exists.
		int before = results.getAdapter().getCount();
		((EditText) s.findViewById(R.id.search_keyword)).setText(keyword);
		s.findViewById(R.id.search_go).performClick();
		waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() != before
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void searchFromKnowledgePointIsNarrowedAndRemembered() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		// Knowledge point 111 of bank 1, with the app's current subject and grade, is what the
		// list screen passes on to search.
		ExamPaper kp = new ExamPaper(1, "初中物理同步练习", 111, "声音的产生", app.getSubject(), app.getGrade());
		QueryQuestionListActivity list = Robolectric.buildActivity(QueryQuestionListActivity.class,
				new Intent().putExtra("paper", kp)).setup().get();
		list.findViewById(R.id.common_title_bar_search_iv).performClick();
		SearchActivity s = open(shadowOf(list).getNextStartedActivity());
		assertTrue(((EditText) s.findViewById(R.id.search_keyword)).getHint().toString().contains("声音的产生"));
		List<String> top = items(((GridView) s.findViewById(R.id.search_top)).getAdapter());
		// Hot words follow the subject: 浮力 is listed, 有理数 is not.
		assertTrue(top.contains("浮力") && !top.contains("有理数"));

		// The spaces are trimmed, so the history keeps only 声.
		search(s, " 声 ");
		ListView results = s.findViewById(R.id.search_result_list);
		// "声" is in 8 physics questions, 6 of them under this knowledge point
		assertEquals(6, results.getAdapter().getCount());
		// While results are shown, the keyword group is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.search_keyword_group).getVisibility());
		ListView history = s.findViewById(R.id.search_history);
		assertEquals("[声]", items(history.getAdapter()).toString());

		// The detail receives the same question as result row 2.
		shadowOf(results).performItemClick(2);
		Intent detail = shadowOf(s).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ExamQuestion) results.getAdapter().getItem(2)).getId(),
				((ExamQuestion) detail.getSerializableExtra("question")).getId());

		// Back returns to the keyword view instead of closing the screen. Picking the history
		// entry then searches again, with the same 6 hits and no second entry.
		s.onBackPressed();
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_keyword_group).getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		// populateItems lays out the history rows so the click can reach row 0.
		shadowOf(history).populateItems();
		shadowOf(history).performItemClick(0);
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(6, results.getAdapter().getCount());
		assertEquals(1, history.getAdapter().getCount());
	}

	@Test
	public void emptyKeywordIsRefusedAndNoHitShowsDialog() throws Exception {
		SearchActivity s = openFromHome();
		// Opening from home logs the search input event.
		assertTrue(MobclickAgent.events.contains("event_search_input"));
		((EditText) s.findViewById(R.id.search_keyword)).setText("   ");
		s.findViewById(R.id.search_go).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, rows(s, R.id.search_history));

		// the bank the question bank tab passes narrows the search: 浮力 is only in bank 2
		search(s, "浮力");
		assertEquals(1, rows(s, R.id.search_result_list));
		SearchActivity bank1 = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("subject_id", 3).putExtra("subject", "物理").putExtra("bank_id", 1).putExtra("bank", "初中物理同步练习"));
		// Bank 1 has no 浮力 question, so the dialog shows and the result list stays hidden.
		search(bank1, "浮力");
		assertEquals("此知识点的题目不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, bank1.findViewById(R.id.search_result_list).getVisibility());
	}

	@Test
	public void historyIsKeptPerKnowledgePointAndCleared() throws Exception {
		SearchActivity home = openFromHome();
		search(home, "光");
		search(home, "浮力");
		// A new home screen reads both keywords back in the order they were searched.
		assertEquals("[光, 浮力]", items(((ListView) openFromHome().findViewById(R.id.search_history)).getAdapter()).toString());
		SearchActivity kp = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("knowledge_id", 111).putExtra("knowledge", "声音的产生"));
		// The knowledge point keeps its own history, which is empty here.
		assertEquals(0, rows(kp, R.id.search_history));

		home.findViewById(R.id.search_history_clear).performClick();
		assertEquals(0, rows(home, R.id.search_history));
		// After clearing, the store is empty too for the arguments 2, 3, 0.
		assertTrue(SearchHistoryDBManager.getInstance(home).getSearchHistoryList(2, 3, 0).isEmpty());
	}
}
