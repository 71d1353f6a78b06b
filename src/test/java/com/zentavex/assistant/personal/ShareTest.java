/*
 * Opens a known question's detail screen and taps its share button. It then checks the social
 * share settings, each platform button in the share popup, and the app's own circle post form. The
 * question id ends the share URL, and the question text is carried into the circle post.
 */
package com.zentavex.assistant.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.CircleShareActivity;
import com.zentavex.assistant.activity.QuestionDetailActivity;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J52: a question shared to the social platforms, and into the app's own circle. */
public class ShareTest extends AppTestCase {

	/**
	 * Builds the detail screen from an ExamQuestion passed as the question extra, then opens the
	 * share popup. Its id, 1003, is the number that ends the expected share URL.
	 */
	static QuestionDetailActivity sharedQuestion() {
		ExamQuestion q = new ExamQuestion();
		q.setId(1003);
		q.setContent("用鼓槌敲鼓时，鼓面上的纸屑跳动，说明什么？");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("question", q);
		QuestionDetailActivity a = Robolectric.buildActivity(QuestionDetailActivity.class, i).setup().get();
		a.findViewById(R.id.video_player_share).performClick();
		return a;
	}

	@Test
	public void questionGoesToEachPlatformAndToTheCircle() {
		login("xiaoming", "123456");
		QuestionDetailActivity a = sharedQuestion();
		String url = "http://www.question-site.example/wap/question/1003";
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The share text is the share_content format string with the question URL filled in.
		assertEquals(a.getString(R.string.share_content, url), share.getShareContent());
		WeiXinShareContent wx = share.getShareMedia(WeiXinShareContent.class);
		assertEquals(a.getString(R.string.share_title), wx.getTitle());
		assertEquals(url, wx.getTargetUrl());
		// Moments shows the text as its title
		assertEquals(share.getShareContent(), share.getShareMedia(CircleShareContent.class).getTitle());

		// The buttons are tapped in turn and the last posted platform is read after each, so every
		// tap must change it.
		clickInPopup(R.id.share_weixin);
		assertEquals(SHARE_MEDIA.WEIXIN, share.getPostedPlatform());
		clickInPopup(R.id.share_friends);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPostedPlatform());
		clickInPopup(R.id.share_sina);
		assertEquals(SHARE_MEDIA.SINA, share.getPostedPlatform());
		clickInPopup(R.id.share_qq);
		assertEquals(SHARE_MEDIA.QQ, share.getPostedPlatform());

		clickInPopup(R.id.share_zentavex);
		// The in-app circle button starts the post form with from=share instead of posting through
		// the share service.
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(CircleShareActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("share", post.getStringExtra("from"));
		CircleShareActivity form = Robolectric.buildActivity(CircleShareActivity.class, post).setup().get();
		String text = ((EditText) form.findViewById(R.id.circle_post_content)).getText().toString();
		// The prefilled text carries both the URL and part of the question; the whole text is the
		// failure message.
		assertTrue(text, text.contains(url) && text.contains("鼓面上的纸屑跳动"));
	}
}
