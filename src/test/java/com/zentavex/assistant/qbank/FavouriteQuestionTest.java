/*
 * Covers favouriting a question from its detail screen and finding it in the favourites list,
 * grouped by knowledge point. It also covers the empty states and a guest's tap. The collect
 * button's state is read from the resource its left drawable was created from. The favourites list
 * is reached through the personal centre after the app subject is set.
 */
package com.zentavex.assistant.qbank;

import static com.zentavex.assistant.qbank.QbankData.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.*;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.HomeSubjectUtil;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J13 favourite questions: the toggle on the detail screen and the list by knowledge point. */
public class FavouriteQuestionTest extends AppTestCase {

	/**
	 * Returns the resource id the collect label's left drawable was created from, which tells the
	 * plain and selected favourite icons apart.
	 */
	static int icon(QuestionDetailActivity d) {
		return shadowOf(((TextView) d.findViewById(R.id.video_player_collect)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	static FavQuestionActivity favList() {
		return favList(39);
	}

	/**
	 * Sets the app subject before building the personal centre, then follows its
	 * favourite-question row to the list; favList() uses subject 39.
	 */
	static FavQuestionActivity favList(int subject) {
		HomeSubjectUtil.setAppSubject(BaseApplication.getInstance(), subject);
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(pc, R.id.personal_center_fav_question);
		return next(pc, FavQuestionActivity.class);
	}

	@Test
	public void favouriteAQuestionAndFindItUnderItsKnowledgePoint() throws Exception {
		QbankData.add();
		login("xiaoming", "123456");
		QuestionDetailActivity d = QuestionBankTest.detail(QuestionBankTest.leafList(), 4).get();
		// Waits for the plain icon first, so the click below toggles from a known off state.
		waitFor(() -> icon(d) == R.drawable.video_player_favroite);
		click(d, R.id.video_player_collect);
		waitFor(() -> icon(d) == R.drawable.video_player_favroite_selected);

		FavQuestionActivity fav = favList();
		ListView points = fav.findViewById(R.id.knowlege_list);
		// One knowledge point, whose row shows one question.
		waitFor(() -> points.getAdapter().getCount() == 1);
		View row = points.getAdapter().getView(0, null, points);
		assertEquals("基本用法", text(row.findViewById(R.id.fav_item_point)));
		assertEquals("1题", text(row.findViewById(R.id.fav_item_question_num)));
		points.performItemClick(null, 0, 0);
		QueryQuestionListActivity list = next(fav, QueryQuestionListActivity.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.query_list)).getRefreshableView();
		// Position 0 is not a question, so the one favourite, 9404, sits at position 1 of two.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals(9404, ((ExamQuestion) rows.getAdapter().getItem(1)).getId());

		// The detail screen from the start of the test is still alive, so tapping collect again
		// toggles the same question off.
		click(d, R.id.video_player_collect); // and off again
		waitFor(() -> icon(d) == R.drawable.video_player_favroite);
		assertEquals(2, DataManager.getInstance().checkFav("question", 9404).status);
	}

	@Test
	public void noFavouritesShowsNoData() throws Exception {
		QbankData.add();
		login("lihua", "abc123");
		FavQuestionActivity fav = favList();
		waitFor(() -> fav.findViewById(R.id.netload_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aSubjectWithNoBankShowsNoData() throws Exception {
		login("lihua", "abc123");
		FavQuestionActivity fav = favList(38); // senior politics has no bank
		waitFor(() -> fav.findViewById(R.id.netload_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aGuestsFavouriteTapsGoToEnter() throws Exception {
		QbankData.add();
		// There is no login here, so the detail screen is opened as a guest.
		QuestionDetailActivity d = QuestionBankTest.detail(QuestionBankTest.leafList(), 3).get();
		click(d, R.id.video_player_collect);
		assertEquals(EnterActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
