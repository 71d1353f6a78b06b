/*
 * Drives the video screens end to end: the set lists on SpecialTopicActivity, its two fragments
 * and the older VideoBankActivity, the player VideoPlayActivity with its controls, tabs, praise,
 * favourite, share and comments, and FavVideoActivity. The tests that play a video follow one
 * order. players() registers the URLs and starts collecting the players the app makes, an activity
 * is opened, surfaceReady() hands the video view its surface, and the test then waits for a player
 * to reach STARTED. Effects on the server are read back through DataManager after the screen shows
 * them, so a screen that changes without the backend changing still fails.
 */
package com.zentavex.assistant.video;

import static com.zentavex.assistant.paper.PaperJobsTest.click;
import static com.zentavex.assistant.paper.PaperJobsTest.pickSubject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.FavVideoActivity;
import com.zentavex.assistant.activity.HomeActivity;
import com.zentavex.assistant.activity.SpecialTopicActivity;
import com.zentavex.assistant.activity.VideoBankActivity;
import com.zentavex.assistant.activity.VideoPlayActivity;
import com.zentavex.assistant.fragment.SpecialFragment;
import com.zentavex.assistant.fragment.SpecialTopicFragment;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.view.Video;
import com.zentavex.assistant.view.VideoComment;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.assistant.widget.IMediaController;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.Store;

/**
 * Video jobs J21-J24 on the stand-in's junior physics sets 301 (videos 2001-2003) and 302 (2004, 2005).
 * Robolectric's MediaPlayer is the decoder: each test tells it about the URLs it may play.
 */
public class VideoJobsTest extends AppTestCase {

	static String mp4(int id) {
		return "http://media.example:88/video/" + id + ".mp4";
	}

	/** Tells the host's player about {@code urls} (prepared at once) and returns the players the app makes. */
	static List<ShadowMediaPlayer> players(String... urls) {
		// Each URL gets media info of 300000 ms with a preparation delay of 0, so the shadow
		// player prepares at once; a URL left out here is not one the shadow knows how to play.
		for (String url : urls)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(300000, 0));
		final List<ShadowMediaPlayer> made = new ArrayList<ShadowMediaPlayer>();
		// The create listener is static and replaces any earlier one. It appends each new shadow
		// in creation order, so made.get(0) is the first player the screen built and made.get(1)
		// the one built after a switch. The list fills while the app works, which is why tests
		// poll its size with waitFor.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
		return made;
	}

	/** The host gives the video view its surface. */
	static void surfaceReady(VideoPlayActivity v) {
		// The fake holder's callbacks do not fire on their own; calling surfaceCreated is what
		// gives the screen a surface for its player, and tests do it before waiting for STARTED.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v.findViewById(R.id.video_play_videoview)))
				.getFakeSurfaceHolder();
		// The callbacks are copied first because a callback may add or remove holder callbacks
		// while it runs, which would break iteration over the live list.
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			c.surfaceCreated(holder);
	}

	/**
	 * Returns the resource id that a TextView's left compound drawable was created from, or 0 when
	 * it has none; tests compare it with R.drawable ids to read the favourite and praise state.
	 */
	static int icon(View v) {
		android.graphics.drawable.Drawable d = ((TextView) v).getCompoundDrawables()[0];
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** Taps set {@code row} in SpecialTopicActivity's video list and opens the player it starts. */
	static VideoPlayActivity openSet(int row) throws Exception {
		// Row 0 is set 301 and row 1 set 302. Waiting for both rows before clicking keeps the tap
		// from landing on a list that is still loading.
		SpecialTopicActivity a = open(SpecialTopicActivity.class, null);
		final ListView sets = (ListView) a.findViewById(R.id.video_bank_gv);
		waitFor(() -> sets.getAdapter().getCount() == 2);
		click(sets, row);
		// The tap only records an Intent, so the player screen is started by hand from the next
		// started activity.
		return open(VideoPlayActivity.class, shadowOf(a).getNextStartedActivity());
	}

	/** Shows the player's comment tab and waits for its list. */
	static ListView commentTab(VideoPlayActivity v) throws Exception {
		v.findViewById(R.id.video_player_comment_rb).performClick();
		idle();
		final ListView comments = (ListView) v.findViewById(R.id.video_player_comment_lv);
		// Waiting for a non-null adapter covers the time the comments take to arrive after the tab
		// is shown.
		waitFor(() -> comments.getAdapter() != null);
		return comments;
	}

	/** The comment box under the player's fragment. */
	static EditText input(VideoPlayActivity v) {
		// Takes the first EditText under the fragment's view, so the comment box must be the first
		// text box there for the comment tests to type into it.
		return find(v.findViewById(R.id.video_player_fragment), EditText.class, e -> true);
	}

	@Test
	public void j21VideoSetsFollowTheSubjectAndOpenThePlayer() throws Exception {
		SpecialTopicActivity a = open(SpecialTopicActivity.class, null);
		final ListView sets = (ListView) a.findViewById(R.id.video_bank_gv);
		waitFor(() -> sets.getAdapter().getCount() == 2);
		// getView with a null convertView builds a fresh row, so the texts are read without laying
		// out or scrolling the list; row 1 is set 302.
		View row = sets.getAdapter().getView(1, null, sets);
		assertEquals("初中物理·光现象精讲", text(row.findViewById(R.id.video_bank_set_title_tv)));
		assertEquals("初中物理", text(row.findViewById(R.id.video_bank_item_type_tv)));
		// The no-data view is looked up from the list's parent, so it has to stay a sibling of the
		// list.
		final View noData = ((View) sets.getParent()).findViewById(R.id.netload_no_data);
		// There are no junior maths sets, so this switch must empty the list and show the no-data
		// view; switching back must bring both physics sets back and hide it.
		pickSubject(a.mBarRightSubjectLayout, "数学");
		waitFor(() -> noData.getVisibility() == View.VISIBLE && sets.getAdapter().getCount() == 0);
		assertEquals("数学", text(a.mBarRightSubjectText));
		pickSubject(a.mBarRightSubjectLayout, "物理");
		waitFor(() -> noData.getVisibility() == View.GONE && sets.getAdapter().getCount() == 2);
		click(sets, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(302, ((VideoSet) i.getSerializableExtra("videoSet")).getId());
	}

	@Test
	public void specialFragmentsListTheSetsToo() throws Exception {
		// A plain FragmentActivity hosts each fragment, so its list loads with no activity code of
		// its own. commitNow attaches the fragment synchronously, so getView is non-null on the
		// next lines.
		FragmentActivity host = open(FragmentActivity.class, null);
		SpecialFragment special = new SpecialFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, special).commitNow();
		final ListView sets = (ListView) special.getView().findViewById(R.id.video_bank_gv);
		waitFor(() -> sets.getAdapter().getCount() == 2);
		click(sets, 0);
		assertEquals(301, ((VideoSet) shadowOf(host).getNextStartedActivity().getSerializableExtra("videoSet")).getId());
		final View noData = special.getView().findViewById(R.id.netload_no_data);
		pickSubject(special.mBarRightSubjectLayout, "数学"); // no junior maths sets
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, sets.getAdapter().getCount());
		pickSubject(special.mBarRightSubjectLayout, "物理");
		waitFor(() -> sets.getAdapter().getCount() == 2);

		FragmentActivity host2 = open(FragmentActivity.class, null);
		SpecialTopicFragment topic = new SpecialTopicFragment();
		host2.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topic).commitNow();
		// Draining the main looper runs the work the second fragment posted while it attached,
		// before its list is read.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView inner = (ListView) topic.getView().findViewById(R.id.video_bank_gv);
		waitFor(() -> inner.getAdapter().getCount() == 2);
	}

	@Test
	public void j22PlaysTheSetCountsTheViewAndDrivesTheControls() throws Exception {
		final List<ShadowMediaPlayer> made = players(mp4(2001), mp4(2002));
		// The play count is read before the screen opens, so the later wait proves that playing
		// video 2001 raised it on the server.
		final int views = DataManager.getInstance().getVideoList(301).getData().get(0).getPlayNum();
		final VideoPlayActivity v = openSet(0);
		surfaceReady(v);
		waitFor(() -> made.size() == 1 && made.get(0).getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(mp4(2001)), made.get(0).getDataSource());
		assertEquals("初中物理·声现象精讲", text(v.findViewById(R.id.video_player_title_tv)));
		final ListView list = (ListView) v.findViewById(R.id.video_player_list_lv);
		// The list holds one row more than the three videos of set 301.
		assertEquals(1 + 3, list.getAdapter().getCount());
		waitFor(() -> DataManager.getInstance().getVideoList(301).getData().get(0).getPlayNum() > views);

		FrameLayout frame = (FrameLayout) v.findViewById(R.id.video_player_video_frame);
		// The media controller is the last child added to the video frame. The test relies on its
		// first child being play/pause and its last child being the full-screen button.
		IMediaController bar = (IMediaController) frame.getChildAt(frame.getChildCount() - 1);
		bar.getChildAt(0).performClick();
		assertEquals(State.PAUSED, made.get(0).getState());
		// Pausing must leave the controller on screen, not hide it.
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.getChildAt(0).performClick();
		assertEquals(State.STARTED, made.get(0).getState());
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());

		// With the extra row first, row 2 is the second video, 2002, and playing it needs a second
		// player.
		click(list, 2);
		waitFor(() -> made.size() == 2 && made.get(1).getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(mp4(2002)), made.get(1).getDataSource());
	}

	@Test
	public void j22FavouritePraiseOnceRelatedVideosAndShare() throws Exception {
		// Favourite and praise need a logged-in user.
		newUser("vid");
		final List<ShadowMediaPlayer> made = players(mp4(2001), mp4(2002));
		final VideoPlayActivity v = openSet(0);
		surfaceReady(v);
		final View fav = v.findViewById(R.id.video_player_collect), zan = v.findViewById(R.id.video_player_zan);
		waitFor(() -> icon(fav) == R.drawable.video_player_favroite);
		fav.performClick();
		waitFor(() -> icon(fav) == R.drawable.video_player_favroite_selected);
		// Status 0 confirms that the backend stored the favourite, not only that the icon changed.
		assertEquals(0, DataManager.getInstance().checkFav("video", 2001).status);

		final int praises = Integer.parseInt(text(zan));
		zan.performClick();
		waitFor(() -> text(zan).equals("" + (praises + 1)));
		assertEquals(R.drawable.video_zan_selected, icon(zan));
		// Clearing earlier toasts makes the count cover only the second tap. That tap must stay
		// silent and leave the stored praise count at one more than before.
		ShadowToast.reset();
		tasksOf(zan::performClick);
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(praises + 1, DataManager.getInstance().getVideoList(301).getData().get(0).getPrais());
		// opened again without is_praise (server-api.md: then the app asks): the check marks it praised, the count holds
		Video again = DataManager.getInstance().getVideoList(301).getData().get(0);
		// again is read back from DataManager, so its praise count already includes the earlier
		// praise; that is why the second screen must show praises + 1.
		again.setIsPrais(-1);
		// This second player is opened straight from an Intent, while v stays open and is used
		// again below.
		final View zan2 = open(VideoPlayActivity.class, new Intent().putExtra("video", again)).findViewById(R.id.video_player_zan);
		waitFor(() -> icon(zan2) == R.drawable.video_zan_selected);
		assertEquals("" + (praises + 1), text(zan2));

		v.findViewById(R.id.video_player_relation_rb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView related = (ListView) v.findViewById(R.id.video_player_relation_lv);
		// Four related rows, the other junior physics videos, are expected; row 0 is 2002.
		waitFor(() -> related.getAdapter().getCount() == 4);
		click(related, 0);
		// Picking a related video makes a second player, which must play 2002.
		waitFor(() -> made.size() == 2);
		assertEquals(DataSource.toDataSource(mp4(2002)), made.get(1).getDataSource());

		v.findViewById(R.id.video_player_share).performClick();
		clickInPopup(R.id.share_weixin);
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		assertEquals(SHARE_MEDIA.WEIXIN, share.getPostedPlatform());
		// The shared link must name the video now playing, 2002, not 2001, which the screen opened
		// with.
		assertTrue(share.getShareContent().endsWith("http://www.videoshare.example/wap/question/2002"));
	}

	@Test
	public void aQuestionsVideoIsFoundByTheQuestion() throws Exception {
		final List<ShadowMediaPlayer> made = players(mp4(2001));
		// The videoId extra carries question 1001 here, and the screen must resolve it to that
		// question's video, 2001.
		VideoPlayActivity v = open(VideoPlayActivity.class, new Intent().putExtra("videoId", 1001));
		surfaceReady(v);
		waitFor(() -> made.size() == 1 && made.get(0).getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(mp4(2001)), made.get(0).getDataSource());
	}

	@Test
	public void aFlashVideoWithoutFlashPlayerLeadsToTheMarket() throws Exception {
		Video flash = new Video();
		flash.setId(2001);
		flash.setTitle("声音的产生（动画）");
		flash.setUrl("http://media.example:88/video/2001.swf");
		VideoPlayActivity v = open(VideoPlayActivity.class, new Intent().putExtra("video", flash));
		android.webkit.WebView web = (android.webkit.WebView) v.findViewById(R.id.video_play_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		// A .swf URL is shown in the WebView and the video frame is hidden, so no MediaPlayer is
		// made.
		assertEquals(View.GONE, v.findViewById(R.id.video_player_video_frame).getVisibility());
		assertEquals("file:///android_asset/go_market.html", shadowOf(web).getLastLoadedUrl());
		// The page calls into the object registered as "android". The test calls goMarket the same
		// way through reflection, and setAccessible is needed when the bridge's class is not
		// public.
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		java.lang.reflect.Method goMarket = bridge.getClass().getMethod("goMarket");
		goMarket.setAccessible(true);
		goMarket.invoke(bridge);
		// Draining the looper runs any work goMarket posted before the market Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.adobe.flashplayer", shadowOf(v).getNextStartedActivity().getDataString());
	}

	@Test
	public void playerErrorsShowTheirTextAndAStalledVideoIsRetriedOnce() throws Exception {
		// Opening 2004, the first video of set 302, makes setDataSource throw IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(mp4(2004)), new IOException("refused"));
		// Video 2005 is registered under the URL the app requests, including the double slash,
		// because DataSource equality needs that exact string.
		final List<ShadowMediaPlayer> made = players("http://api.app.example//data/video/2005.mp4");
		VideoPlayActivity v = openSet(1);
		surfaceReady(v);
		final TextView error = (TextView) v.findViewById(R.id.video_player_error_msg);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("视频播放出错", text(error));
		// Only the failed player for 2004 exists when the error first shows.
		assertEquals(1, made.size());
		// Ten seconds on, the stalled video is tried again with one new player. Ten more seconds
		// add none, so it is retried only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, made.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, made.size());

		// Row 2 is 2005, the second video of set 302. It plays, and the earlier error text must be
		// hidden.
		click((ListView) v.findViewById(R.id.video_player_list_lv), 2);
		waitFor(() -> made.size() == 3 && made.get(2).getState() == State.STARTED);
		assertEquals(View.GONE, error.getVisibility());
		// An error reported while the video plays must replace the text with the network failure
		// message.
		made.get(2).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_TIMED_OUT);
		assertEquals("网络连接失败，无法播放", text(error));
	}

	@Test
	public void legacyVideoBankSetWithNoVideosSaysSo() throws Exception {
		// Adds set 3904, with no videos, which appears as row 1 of the bank grid.
		Store store = addRows("video_sets", "3904", "{set_id:3904,grade_id:3,subject_id:1,title:'高中语文·文言文阅读',views:18,pic_url:'',desc:'制作中'}");
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.home_video).performClick();
		VideoBankActivity bank = next(home, VideoBankActivity.class);
		final GridView sets = (GridView) bank.findViewById(R.id.video_bank_gv);
		waitFor(() -> sets.getAdapter() != null && sets.getAdapter().getCount() == 2);
		assertEquals("高中语文·文言文阅读", text(sets.getAdapter().getView(1, null, sets).findViewById(R.id.video_bank_set_title_tv)));
		click(sets, 1);
		// The player is built, not opened, so that its setup can run inside the synchronized
		// block.
		ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(bank).getNextStartedActivity());
		// the server holds its answer until the screen is up, as a real network does
		synchronized (store) {
			// Store.call is synchronized on the store, so holding this lock keeps the server from
			// answering the video request until setup has returned.
			player.setup();
		}
		waitFor(() -> "暂无视频".equals(ShadowToast.getTextOfLatestToast()));
		// The toast alone is not enough: the screen must also hold no video.
		assertNull(player.get().getVideo());
	}

	@Test
	public void j23CommentsGoOnTopWithTheUsersNickAndPhoto() throws Exception {
		User me = newUser("vid");
		// Set 350's first video may already have comments, so counts are taken relative to before.
		Video video = DataManager.getInstance().getVideoList(350).getData().get(0);
		final VideoPlayActivity v = open(VideoPlayActivity.class, new Intent().putExtra("video", video));
		final ListView comments = commentTab(v);
		final int before = comments.getAdapter().getCount();
		EditText input = input(v);
		// Each submit must add exactly one row. Waiting after each one keeps the two submits from
		// overlapping.
		for (String c : new String[] { "化学平衡讲得透彻", "第二遍看懂了" }) {
			final int n = comments.getAdapter().getCount();
			input.setText(c);
			v.findViewById(R.id.video_player_comment_submit).performClick();
			waitFor(() -> comments.getAdapter().getCount() == n + 1);
		}
		// Row 0 is the newest comment, the second one sent, shown with the user's nick and photo.
		View top = comments.getAdapter().getView(0, null, comments);
		assertEquals(me.getNick(), text(top.findViewById(R.id.video_player_comment_username)));
		assertEquals("第二遍看懂了", text(top.findViewById(R.id.video_player_comment_text)));
		assertEquals(me.getPhoto(), ((VideoComment) comments.getAdapter().getItem(0)).getUserPic());
		assertEquals("", input.getText().toString());
		List<VideoComment> saved = DataManager.getInstance().getVideoCommentList(video.getId()).getData();
		// Both comments are checked on the server as well, not only in the list.
		assertEquals(before + 2, saved.size());
		assertTrue(saved.toString(), contents(saved).containsAll(java.util.Arrays.asList("化学平衡讲得透彻", "第二遍看懂了")));
	}

	/**
	 * Collects the comment texts, so containsAll can ignore their order and any earlier comments.
	 */
	static List<String> contents(List<VideoComment> comments) {
		List<String> l = new ArrayList<String>();
		for (VideoComment c : comments)
			l.add(c.getContent());
		return l;
	}

	@Test
	public void aGuestsCommentIsRefusedWithTheServersMessage() throws Exception {
		Video video = DataManager.getInstance().getVideoList(350).getData().get(0);
		final VideoPlayActivity v = open(VideoPlayActivity.class, new Intent().putExtra("video", video));
		final ListView comments = commentTab(v);
		int before = comments.getAdapter().getCount();
		input(v).setText("游客的评论");
		v.findViewById(R.id.video_player_comment_submit).performClick();
		// A guest's comment is refused with the server's message and must leave the list as it
		// was.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, comments.getAdapter().getCount());
	}

	@Test
	public void j24FavouriteVideosOpenInThePlayerAndCancelRemovesTheRow() throws Exception {
		newUser("vid");
		// The favourites are added through DataManager, so only the list screen and the player are
		// under test.
		DataManager.getInstance().submitFavority("video", 2002);
		DataManager.getInstance().submitFavority("video", 2004);
		// Only 2002 is registered, so opening favourite row 0 must start a player for it.
		final List<ShadowMediaPlayer> made = players(mp4(2002));
		FavVideoActivity favs = open(FavVideoActivity.class, null);
		final ListView list = (ListView) favs.findViewById(R.id.video_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("声音的传播", text(list.getAdapter().getView(0, null, list).findViewById(R.id.fav_video_title)));
		final View noData = favs.findViewById(R.id.netload_no_data);
		tasksOf(() -> pickSubject(favs.mBarRightSubjectLayout, "语文"));
		assertEquals(2, list.getAdapter().getCount()); // the answer is in; the list changes when it is handed over
		waitFor(() -> noData.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 0);
		pickSubject(favs.mBarRightSubjectLayout, "物理");
		waitFor(() -> noData.getVisibility() == View.GONE && list.getAdapter().getCount() == 2);
		click(list, 0);
		final VideoPlayActivity v = open(VideoPlayActivity.class, shadowOf(favs).getNextStartedActivity());
		surfaceReady(v);
		// A player opened from the favourites must show the favourite as already selected.
		waitFor(() -> made.size() == 1 && icon(v.findViewById(R.id.video_player_collect)) == R.drawable.video_player_favroite_selected);
		assertEquals(DataSource.toDataSource(mp4(2002)), made.get(0).getDataSource());

		// Cancelling row 1, video 2004, must drop it from the list and from the server, leaving
		// only 2002.
		list.getAdapter().getView(1, null, list).findViewById(R.id.fav_video_button).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		List<Video> left = DataManager.getInstance().getFavVideos(2, 3).getData();
		assertEquals(1, left.size());
		assertEquals(2002, left.get(0).getId());
	}

	@Test
	public void favouriteVideosOfAGuestAndOfSomeoneWithNone() throws Exception {
		// A guest gets the login toast. After newUser, a user with no favourites sees the no-data
		// view.
		open(FavVideoActivity.class, null);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		newUser("vid");
		final FavVideoActivity favs = open(FavVideoActivity.class, null);
		waitFor(() -> favs.findViewById(R.id.netload_no_data).getVisibility() == View.VISIBLE);
	}
}
