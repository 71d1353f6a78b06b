/*
 * Runs the circle's ask screens end to end: posting from the plus popup or with a photo from
 * search, and browsing the list filtered by grade and subject with paging. It also covers
 * answering, adopting, deleting and editing on the detail screen. Data is made through DataManager
 * under accounts switched with newUser and as. The screens are driven by Robolectric clicks and
 * waits. openAsk taps an ask by title in the circle list and keeps the detail Intent and its
 * answer list in fields. returnResult later hands the detail's result back to the circle, so a
 * test can check the list row at the position that Intent carries.
 */
package com.zentavex.assistant.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.activity.CircleAskActivity;
import com.zentavex.assistant.activity.CircleAskDetailActivity;
import com.zentavex.assistant.activity.EnterActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Circle questions: ask (J25), browse (J26), answer (J27), adopt (J28), delete and edit (J29). */
public class CircleAskTest extends CircleCase {

	/**
	 * The ask list's adapter counts one row beyond the asks (11 for a page of ten), so a count
	 * above 1 means at least one ask has loaded.
	 */
	private PullToRefreshListView askList(View root) throws Exception {
		final PullToRefreshListView lv = (PullToRefreshListView) root.findViewById(R.id.answer_list);
		waitFor(() -> lv.getRefreshableView().getAdapter().getCount() > 1);
		return lv;
	}

	@Test
	public void askFromPlusPopupShowsInTheFilteredList() throws Exception {
		// The uid suffix ties the title to this account, so the row can be found by its title
		// alone.
		final String title = "辩证法是什么" + newUser("asker").getUid();
		View root = openCircle();
		askList(root);
		root.findViewById(R.id.common_title_bar_circle_iv).performClick();
		clickInPopup(R.id.circle_popup_ask);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CircleAskActivity.class.getName(), next.getComponent().getClassName());

		final CircleAskActivity ask = Robolectric.buildActivity(CircleAskActivity.class, next).setup().get();
		((Spinner) ask.findViewById(R.id.circle_post_grade)).setSelection(10); // 高二, id 11
		// Runs the grade spinner's selection handler before the subject is chosen.
		idle();
		((Spinner) ask.findViewById(R.id.circle_post_subject)).setSelection(8); // 政治, id 9
		((EditText) ask.findViewById(R.id.circle_post_title)).setText(title);
		((EditText) ask.findViewById(R.id.circle_post_content)).setText("请举一个例子");
		ask.findViewById(R.id.common_title_bar_ask_submit_iv).performClick();
		waitFor(() -> ask.isFinishing());
		// The post is confirmed by its toast once the form has finished.
		assertEquals(ask.getString(R.string.screens_post_ok), toast());

		pauseAndResume(); // the list reloads for the posted grade and subject
		final View loading = root.findViewById(R.id.netload_loading);
		// netload_loading goes GONE when the reload has finished, so the rows below are the new
		// ones.
		waitFor(() -> loading.getVisibility() == View.GONE);
		PullToRefreshListView lv = (PullToRefreshListView) root.findViewById(R.id.answer_list);
		assertEquals(title, text(row(lv, 0), R.id.ask_title));
		View first = row(lv, 0);
		assertEquals("请举一个例子", text(first, R.id.ask_content));
		assertEquals("高二", text(first, R.id.circle_ask_grade));
		assertEquals("政治", text(first, R.id.circle_ask_subject));
		// The filter labels show the posted grade and subject.
		assertEquals("高二", text(root, R.id.circle_share_query_grade));
		assertEquals("政治", text(root, R.id.circle_share_query_subject));
		// count - 1 leaves out the extra row, so every loaded ask is checked for the posted grade.
		for (int i = 0; i < lv.getRefreshableView().getAdapter().getCount() - 1; i++)
			assertEquals("高二", text(row(lv, i), R.id.circle_ask_grade));
	}

	@Test
	public void browseByGradeAndSubjectWithPaging() throws Exception {
		newUser("pager");
		// Eleven asks in the same grade and subject, one more than a page of ten.
		for (int i = 1; i <= 11; i++)
			assertEquals(0, DataManager.getInstance().submitCircleAsk(12, 8, "细胞" + i, "第" + i + "问", "", null, null, null, 0).status);
		View root = openCircle();
		final PullToRefreshListView lv = askList(root);
		// Opens the filter popup whose grade and subject grids are clicked next; each click
		// reloads the list.
		root.findViewById(R.id.answer_find_group).performClick();
		final View loading = root.findViewById(R.id.netload_loading);
		clickGridInPopup(R.id.circle_grade_gridview, 12); // 高三
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("高三", text(root, R.id.circle_share_query_grade));
		clickGridInPopup(R.id.circle_subject_gridview, 8); // 生物
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("生物", text(root, R.id.circle_share_query_subject));
		// 11 = the ten asks of page 1 and the extra row; mode BOTH allows the pull up.
		assertEquals(11, lv.getRefreshableView().getAdapter().getCount());
		assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode());
		// The same grade and subject asked of DataManager directly also come back as one page of
		// ten.
		List<CircleAsk> cached = DataManager.getInstance().getAskLists(12, 8, "", 0, 0, 10, 0).getData();
		assertEquals(10, cached.size());

		pullUp(lv);
		// 12 = all eleven asks and the extra row.
		waitFor(() -> lv.getRefreshableView().getAdapter().getCount() == 12);
		for (int i = 0; i < 11; i++)
			assertEquals("生物", text(row(lv, i), R.id.circle_ask_subject));
	}

	/** Taps the row of the ask titled {@code title} in the circle's ask list and returns the detail screen it opens. */
	private CircleAskDetailActivity openAsk(String title) throws Exception {
		// The detail is started for a result from main, so its Intent is read with
		// getNextStartedActivityForResult and kept for returnResult.
		final PullToRefreshListView lv = askList(openCircle());
		tapRow(lv, R.id.ask_title, title);
		detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		final CircleAskDetailActivity d = Robolectric.buildActivity(CircleAskDetailActivity.class, detailIntent).setup().get();
		answers = (PullToRefreshListView) d.findViewById(R.id.ask_answer_listview);
		return d;
	}

	/**
	 * Set by each openAsk and read by the helpers and asserts after it; a second openAsk replaces
	 * both.
	 */
	private Intent detailIntent;
	private PullToRefreshListView answers;

	/** Posts an ask as {@code asker} and {@code n} answers to it by new users; returns its id. */
	private static int askWithAnswers(User asker, String title, int n) {
		// Each answer is saved by a new account with the asker's uid, so every answer has its own
		// user.
		as(asker);
		int id = Integer.parseInt(DataManager.getInstance().submitCircleAsk(10, 5, title, "内容", "", null, null, null, 0).getData());
		for (int i = 1; i <= n; i++) {
			newUser("ans");
			assertEquals(0, DataManager.getInstance().saveAskAnswer(id, "回答" + i, null, asker.getUid()).status);
		}
		// Logs the asker back in, since the loop left the last answerer current.
		as(asker);
		return id;
	}

	@Test
	public void answerWithTextThenWithPhoto() throws Exception {
		User asker = newUser("q");
		int id = askWithAnswers(asker, "光的折射" + asker.getUid(), 0);
		newUser("a");
		final CircleAskDetailActivity d = openAsk("光的折射" + asker.getUid());
		EditText input = (EditText) d.findViewById(R.id.ask_answer_text);
		shadowOf(d).setCurrentFocus(input); // the user types in it
		input.setText("折射角小于入射角");
		d.findViewById(R.id.ask_answer_send).performClick();
		// Success is seen by its toast; the input is then cleared and the new answer fills the
		// first row.
		waitFor(() -> "回答成功".equals(toast()));
		assertEquals("", input.getText().toString());
		assertEquals("折射角小于入射角", text(row(answers, 0), R.id.answer_content));
		assertEquals(d.getString(R.string.ask_answer_num, 1), text(d, R.id.ask_detail_answer_num));

		// The camera Intent carries the output file's Uri. picture writes an image there before
		// the result is delivered, as if the camera had saved it.
		d.findViewById(R.id.ask_answer_camera).performClick();
		Intent camera = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(d).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		d.findViewById(R.id.ask_answer_send).performClick();
		// 4 = two answers and the two rows the adapter adds, as waitForAnswers counts them.
		waitFor(() -> answers.getRefreshableView().getAdapter().getCount() == 4);
		assertEquals(d.getString(R.string.ask_answer_num, 2), text(d, R.id.ask_detail_answer_num));
		List<AskAnswer> saved = DataManager.getInstance().getAskAnswerList(id, 1, 10).getData();
		assertEquals(2, saved.size());
		// The photo answer is second in the server's list and carries an uploaded small picture.
		assertTrue(saved.get(1).getAnswerSmallPic().startsWith("http://api.app.example//data/answer/"));

		// Back on the detail, then returnResult passes its result to main, which updates the
		// circle row at the Intent's position.
		d.onBackPressed();
		returnResult(main, detailIntent, d);
		assertEquals(d.getString(R.string.ask_answer_num, 2), text(row((PullToRefreshListView) circle.getView()
				.findViewById(R.id.answer_list), detailIntent.getIntExtra("position", -1)), R.id.ask_answer_num));
	}

	@Test
	public void aPhotoOnlyAnswerWithNoFocusedViewIsSent() throws Exception {
		User asker = newUser("q");
		askWithAnswers(asker, "小孔成像" + asker.getUid(), 0);
		newUser("a");
		final CircleAskDetailActivity d = openAsk("小孔成像" + asker.getUid());
		// No view has focus here, unlike the test above, and a photo-only answer must still be
		// sent.
		assertNull(d.getCurrentFocus());
		d.findViewById(R.id.ask_answer_camera).performClick();
		Intent camera = shadowOf(d).getNextStartedActivityForResult().intent;
		picture(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(d).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		d.findViewById(R.id.ask_answer_send).performClick();
		waitFor(() -> d.getString(R.string.ask_answer_num, 1).equals(text(d, R.id.ask_detail_answer_num)));
	}

	@Test
	public void emptyAnswerIsRefusedAndAGuestIsSentToEnter() throws Exception {
		User asker = newUser("q");
		askWithAnswers(asker, "游客看题" + asker.getUid(), 0);
		// Saving a tourist login makes the current user a guest before the detail opens.
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		CircleAskDetailActivity d = openAsk("游客看题" + asker.getUid());
		// With no text and no picture the send stops at this toast; once there is text, the guest
		// is sent to EnterActivity instead.
		d.findViewById(R.id.ask_answer_send).performClick();
		assertEquals("回答内容或图片 不能为空", toast());
		((EditText) d.findViewById(R.id.ask_answer_text)).setText("我来答");
		d.findViewById(R.id.ask_answer_send).performClick();
		assertEquals(EnterActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	private void waitForAnswers(int n) throws Exception {
		// Answer rows plus the two extra rows of the adapter.
		waitFor(() -> answers.getRefreshableView().getAdapter().getCount() == n + 2);
	}

	@Test
	public void askerAdoptsOneAnswerOnly() throws Exception {
		User asker = newUser("q");
		int id = askWithAnswers(asker, "采纳" + asker.getUid(), 2);
		CircleAskDetailActivity d = openAsk("采纳" + asker.getUid());
		waitForAnswers(2);
		assertEquals(d.getString(R.string.ask_answer_adopt_no), text(d, R.id.ask_detail_adopt));
		// The point of the first answer's user, at adapter position 2, read before adopting so the
		// raise of 5 can be checked.
		int before = ((AskAnswer) answers.getRefreshableView().getAdapter().getItem(2)).getAnswerUser().getPoint();
		// Tapping an answer as the asker opens the adopt dialog.
		tap(answers, 2);
		pressDialogButton(R.string.answer_adopt);
		waitFor(() -> d.getString(R.string.ask_answer_adopt_yes).equals(text(d, R.id.ask_detail_adopt)));
		View adopted = row(answers, 0);
		assertEquals(View.VISIBLE, adopted.findViewById(R.id.answer_adopt).getVisibility());
		// The first answer row now shows the adopt mark and its user's point raised by 5.
		assertEquals(d.getString(R.string.circle_user_point, before + 5), text(adopted, R.id.answer_user_score));
		AskAnswer first = (AskAnswer) answers.getRefreshableView().getAdapter().getItem(2);
		assertEquals(first.getAnswerId(), DataManager.getInstance().getAskView(id).getData().getAdoptAnswerId());

		// After one answer is adopted, tapping another opens no dialog, so the number of shown
		// dialogs stays the same.
		int dialogs = ShadowDialog.getShownDialogs().size();
		tap(answers, 3);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		d.onBackPressed();
		returnResult(main, detailIntent, d);
		// The circle row at the detail's position shows the ask as adopted.
		assertEquals(d.getString(R.string.ask_answer_adopt_yes), text(row((PullToRefreshListView) circle.getView()
				.findViewById(R.id.answer_list), detailIntent.getIntExtra("position", -1)), R.id.ask_answer_adopt));
	}

	@Test
	public void answererDeletesOwnAnswerAndAskerDeletesTheAsk() throws Exception {
		User asker = newUser("q");
		int id = askWithAnswers(asker, "删除" + asker.getUid(), 2);
		// The new account stays logged in as the viewer, so only this third answer belongs to it.
		newUser("mine");
		assertEquals(0, DataManager.getInstance().saveAskAnswer(id, "我的回答", null, asker.getUid()).status);
		CircleAskDetailActivity d = openAsk("删除" + asker.getUid());
		waitForAnswers(3);
		// A viewer who isn't the asker sees no delete button on the ask or on other users'
		// answers.
		assertEquals(View.GONE, d.findViewById(R.id.ask_detail_delete).getVisibility());
		assertEquals(View.GONE, row(answers, 0).findViewById(R.id.answer_delete).getVisibility());
		// Row 2 is the third answer, the viewer's own.
		View mine = row(answers, 2);
		assertEquals("我的回答", text(mine, R.id.answer_content));
		mine.findViewById(R.id.answer_delete).performClick();
		pressDialogButton(R.string.circle_delete_item_confirm);
		waitForAnswers(2);
		assertEquals(d.getString(R.string.ask_answer_num, 2), text(d, R.id.ask_detail_answer_num));
		assertEquals(2, DataManager.getInstance().getAskAnswerList(id, 1, 10).getData().size());
		returnResult(main, detailIntent, d);
		PullToRefreshListView list = (PullToRefreshListView) circle.getView().findViewById(R.id.answer_list);
		int pos = detailIntent.getIntExtra("position", -1);
		// The circle row's answer count follows the deletion.
		assertEquals(d.getString(R.string.ask_answer_num, 2), text(row(list, pos), R.id.ask_answer_num));

		// As the asker, the ask's own delete button is shown; confirming it finishes the detail.
		as(asker);
		final CircleAskDetailActivity own = openAsk("删除" + asker.getUid());
		own.findViewById(R.id.ask_detail_delete).performClick();
		pressDialogButton(R.string.circle_delete_item_confirm);
		waitFor(() -> own.isFinishing());
		list = (PullToRefreshListView) circle.getView().findViewById(R.id.answer_list);
		// Counted before the result is handed back; that result removes the deleted ask's row, one
		// fewer.
		int rows = list.getRefreshableView().getAdapter().getCount();
		returnResult(main, detailIntent, own);
		assertEquals(rows - 1, list.getRefreshableView().getAdapter().getCount());
		// rows - 2 is the new count less the extra row, so every remaining ask is checked.
		for (int i = 0; i < rows - 2; i++)
			assertNotEquals("删除" + asker.getUid(), text(row(list, i), R.id.ask_title));
		// Reading the deleted ask from the server now gives a non-zero status.
		assertNotEquals(0, DataManager.getInstance().getAskView(id).status);
	}

	@Test
	public void deletingOrAnsweringAVanishedAskShowsTheServerMessage() throws Exception {
		User asker = newUser("q");
		int id = askWithAnswers(asker, "消失" + asker.getUid(), 0);
		newUser("late");
		assertEquals(0, DataManager.getInstance().saveAskAnswer(id, "迟到的回答", null, asker.getUid()).status);
		CircleAskDetailActivity d = openAsk("消失" + asker.getUid());
		waitForAnswers(1);
		as(asker);
		// The asker deletes the ask on the server while the detail stays open; the delete and
		// answer below are also sent as the asker.
		assertEquals(0, DataManager.getInstance().deleteAsk(id, 0, 2).status);
		row(answers, 0).findViewById(R.id.answer_delete).performClick();
		pressDialogButton(R.string.circle_delete_item_confirm);
		waitFor(() -> "内容不存在".equals(toast()));
		// 3 = the one answer and the two extra rows: a failed call leaves the list unchanged.
		assertEquals(3, answers.getRefreshableView().getAdapter().getCount());
		// Reset so the wait below sees the answer's own toast, not the earlier one.
		ShadowToast.reset();
		((EditText) d.findViewById(R.id.ask_answer_text)).setText("还能回答吗");
		d.findViewById(R.id.ask_answer_send).performClick();
		waitFor(() -> "内容不存在".equals(toast()));
		assertEquals(3, answers.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void askWithSearchPhotoThenEditIt() throws Exception {
		User asker = newUser("edit");
		// Writes an image to the cache file handed over in toCircleAskPic, as the search screen
		// would.
		File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "search_crop.png"));
		Intent fromSearch = new Intent(RuntimeEnvironment.getApplication(), CircleAskActivity.class)
				.putExtra("toCircleAskPic", photo.getPath());
		final CircleAskActivity ask = Robolectric.buildActivity(CircleAskActivity.class, fromSearch).setup().get();
		// The pictures strip starts with two children once the search photo is added.
		assertEquals(2, ((android.view.ViewGroup) ask.findViewById(R.id.circle_post_pics)).getChildCount());
		((EditText) ask.findViewById(R.id.circle_post_title)).setText("拍照题" + asker.getUid());
		((EditText) ask.findViewById(R.id.circle_post_content)).setText("这道题不会");
		ask.findViewById(R.id.common_title_bar_ask_submit_iv).performClick();
		waitFor(() -> ask.isFinishing());

		CircleAskDetailActivity d = openAsk("拍照题" + asker.getUid());
		CircleAsk posted = (CircleAsk) detailIntent.getSerializableExtra("circleAsk");
		assertEquals(1, posted.getPicBig().length);
		// The ask was posted with the one photo, uploaded as its big picture.
		assertTrue(posted.getPicBig()[0].startsWith("http://api.app.example//data/ask/"));
		d.findViewById(R.id.ask_detail_edit).performClick();
		Intent edit = shadowOf(d).getNextStartedActivity();
		// Edit opens CircleAskActivity again, filled with the ask's content and pictures.
		final CircleAskActivity editor = Robolectric.buildActivity(CircleAskActivity.class, edit).setup().get();
		EditText content = (EditText) editor.findViewById(R.id.circle_post_content);
		assertEquals("这道题不会", content.getText().toString());
		assertEquals(2, ((android.view.ViewGroup) editor.findViewById(R.id.circle_post_pics)).getChildCount());
		content.setText("这道题还是不会");
		editor.findViewById(R.id.common_title_bar_ask_submit_iv).performClick();
		waitFor(() -> editor.isFinishing());
		CircleAsk saved = DataManager.getInstance().getAskView(posted.getId()).getData();
		assertEquals("这道题还是不会", saved.getContent());
		// Saving the edit keeps the ask's grade.
		assertEquals(posted.getGrade().getId(), saved.getGrade().getId());
		// (Robolectric's legacy BitmapFactory decodes even a missing file, so the kept picture goes up again here.)
		assertEquals(1, saved.getPicBig().length);
	}
}
