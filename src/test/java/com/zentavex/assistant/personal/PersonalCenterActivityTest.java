/*
 * Exercises the personal centre. It covers the screens its rows start for a signed-in user and for
 * a guest, and the clear-cache dialog against real files, image-cache entries and database rows.
 * It also checks the version label and the share and rate rows. Each test builds the activity with
 * Robolectric and inspects through shadows what it starts, shows or deletes. The click helper
 * pairs one tap with one read of the next started activity, so the order of taps must match the
 * order of expected screens.
 */
package com.zentavex.assistant.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.*;
import com.zentavex.assistant.db.UnfinishedDBManager;
import com.zentavex.assistant.db.WrongBookDBManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

/** J45 hub, J46 clearing the cache, J47 update check, J49 recommend and rate, J51 about us. */
public class PersonalCenterActivityTest extends AppTestCase {

	/**
	 * Taps view id and returns the class name of the next activity the shadow recorded.
	 * getNextStartedActivity returns null when nothing was started, so a tap that starts nothing
	 * ends the test with a NullPointerException.
	 */
	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void hubOpensFromHomeAndLeadsToEachScreen() throws Exception {
		login("xiaoming", "123456");
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		// The home settings icon starts the personal centre, and its intent is replayed into a
		// real activity below.
		main.findViewById(R.id.home_user_setting_iv1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		final PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class, next).setup().get();
		assertEquals("小明", ((TextView) pc.findViewById(R.id.personal_center_user_name)).getText().toString());
		final TextView teacher = pc.findViewById(R.id.personal_center_become_teacher);
		// The rows are only tapped once the become-teacher label equals its string resource, so it
		// has settled before any row is checked.
		waitFor(() -> teacher.getText().toString().equals(pc.getString(R.string.personal_center_become_teacher)));
		// rows and screens are parallel arrays: tapping rows[i] must start screens[i], so both
		// need the same length and order.
		int[] rows = { R.id.personal_center_user_layout, R.id.personal_center_fav_question, R.id.personal_center_fav_video,
				R.id.personal_center_clear_error, R.id.personal_center_exam, R.id.personal_center_camera_record,
				R.id.personal_center_become_teacher, R.id.personal_center_app_recommend };
		Class<?>[] screens = { PersonalCenterDetailActivity.class, FavQuestionActivity.class, FavVideoActivity.class,
				WrongAnswerBookActivity.class, ExamActivity.class, PictureRecordActivity.class, TeacherValidateActivity.class,
				AppRecommendActivity.class };
		for (int i = 0; i < rows.length; i++)
			assertEquals(screens[i].getName(), click(pc, rows[i]));

		pc.findViewById(R.id.personal_center_about_us).performClick();
		// About us is built from the started intent, so its title-bar text can be checked, not
		// just its class name.
		Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(pc).getNextStartedActivity()).setup().get();
		assertEquals(pc.getString(R.string.about_us), ((TextView) about.findViewById(R.id.common_title_bar_left_tv)).getText().toString());
	}

	@Test
	public void guestIsSentToEnterForFavouritesAndTeaching() throws Exception {
		// With a guest login the teacher row reads 请先登录 instead of the become-teacher text.
		MyUtil.saveTouristLogin(RuntimeEnvironment.getApplication());
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		waitFor(() -> "请先登录".equals(text(pc, R.id.personal_center_become_teacher)));
		assertEquals(EnterActivity.class.getName(), click(pc, R.id.personal_center_fav_question));
		assertEquals(EnterActivity.class.getName(), click(pc, R.id.personal_center_become_teacher));
	}

	@Test
	public void clearCacheClearsWhatIsTicked() throws Exception {
		ImageViewerTest.freshImageLoader();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// Seeds every kind of cached data so each tick box has something to delete. That is two
		// files in the external cache dir, one two-byte image entry keyed by its URL, and two rows
		// each in the unfinished and wrong-book tables.
		File[] files = { new File(pc.getExternalCacheDir(), "a1"), new File(pc.getExternalCacheDir(), "b2") };
		for (File f : files)
			assertTrue(f.createNewFile());
		String pic = "http://api.app.example//data/avatar/9.png";
		DiskCache disk = ImageLoader.getInstance().getDiskCache();
		disk.save(pic, new ByteArrayInputStream(new byte[] { 1, 2 }), null);
		UnfinishedDBManager unfinished = UnfinishedDBManager.getInstance(pc);
		WrongBookDBManager wrong = WrongBookDBManager.getInstance(pc);
		for (int i = 1; i <= 2; i++) {
			ContentValues v = new ContentValues();
			v.put("bankname", "bank" + i);
			unfinished.insert(v);
			v = new ContentValues();
			v.put("qid", i);
			wrong.insert(v);
		}

		pc.findViewById(R.id.personal_center_clear_cache).performClick();
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String sure = pc.getString(R.string.clear_cache_sure);
		// The confirm button is found by its text. It stays disabled until at least one box is
		// ticked and is disabled again when the last tick is cleared.
		Button confirm = find(root, Button.class, b -> sure.equals(text(b)));
		assertFalse(confirm.isEnabled());
		CheckBox data = root.findViewById(R.id.clear_cache_data);
		data.setChecked(true);
		assertTrue(confirm.isEnabled());
		data.setChecked(false);
		assertFalse(confirm.isEnabled());

		// data and wrong book only
		data.setChecked(true);
		((CheckBox) root.findViewById(R.id.clear_cache_wrong_book)).setChecked(true);
		confirm.performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		// The toast names what was cleared: data and wrong book, but not the picture cache. The
		// toast itself is the failure message.
		assertTrue(toast, toast.contains("缓存数据") && toast.contains("错题本") && !toast.contains("图片缓存"));
		assertFalse(files[0].exists() || files[1].exists());
		assertEquals(0, wrong.queryCount());
		// Kinds left unticked survive: both unfinished rows and the image entry remain for the
		// second pass to clear.
		assertEquals(2, unfinished.queryCount());
		assertTrue(disk.get(pic).exists());

		// then pictures and unfinished
		pc.findViewById(R.id.personal_center_clear_cache).performClick();
		// A second tap opens a new dialog, so its root and confirm button are looked up again.
		root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((CheckBox) root.findViewById(R.id.clear_cache_pic)).setChecked(true);
		((CheckBox) root.findViewById(R.id.clear_cache_unfinished)).setChecked(true);
		find(root, Button.class, b -> sure.equals(text(b))).performClick();
		assertEquals(0, unfinished.queryCount());
		assertFalse(disk.get(pic).exists());
	}

	@Test
	public void versionRowShowsTheAppVersion() {
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		TextView version = pc.findViewById(R.id.personal_center_version_update);
		// The label is the version-update format string filled with 1.0.
		assertEquals(pc.getString(R.string.personal_center_version_update, "1.0"), version.getText().toString());
	}

	@Test
	public void recommendSharesTheAppAndRateOpensTheStore() {
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pc.findViewById(R.id.personal_center_recommend).performClick();
		// The share settings are read back from the service under com.umeng.share, which must be
		// the descriptor the activity configures.
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		assertEquals(pc.getString(R.string.personal_center_share_content), share.getShareContent());
		WeiXinShareContent wx = share.getShareMedia(WeiXinShareContent.class);
		assertEquals(pc.getString(R.string.personal_center_share_title), wx.getTitle());
		assertEquals(pc.getString(R.string.personal_center_share_url), wx.getTargetUrl());
		// Back closes the share board, not the screen
		pc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(pc.isFinishing());

		pc.findViewById(R.id.personal_center_give_encourage).performClick();
		Intent market = shadowOf(pc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Rate opens a VIEW intent on the market URI built from the app's own package name.
		assertEquals("market://details?id=" + pc.getPackageName(), market.getDataString());
	}
}
