/*
 * Shows one exercise question received in the launching intent: its content, answer and analysis
 * are rendered as HTML, an attached video can be loaded and played, and the user can share,
 * favorite and praise the question. Work is split into numbered tasks started with startTask. For
 * each task id, onTaskInBackground does the data or parsing work and stores results in fields, and
 * onTaskComplete reads those fields and status codes into the views. Favorite and praise state are
 * kept on the question object as -1/0/1 style flags, and isChaged makes goback return the updated
 * question to the caller. Screen rotation is handled by a sensor listener built on each resume and
 * by onConfigurationChanged, which toggles full-screen video.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.UmengUtil;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.view.Video;
import com.zentavex.assistant.widget.IMediaController;
import com.zentavex.assistant.widget.VideoView;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

/**
 * 【习题】详情页面
 *
 */
public class QuestionDetailActivity extends MyBaseActivity {

	/**
	 * Task ids passed to startTask; each one selects a matching branch in both onTaskInBackground
	 * and onTaskComplete.
	 */
	private final static int TASK_INIT_QUESTION = 1;
	private final static int TASK_GET_VIDEO = 2;
	private final static int TASK_CHECK_FAVORITE = 3;
	private final static int TASK_UPDATE_FAVORITE = 4;
	private final static int TASK_PRAISE = 5;
	private final static int TASK_CHECK_PRAISE = 6;
	
	private View mQuestionGroup;
	private View mVideoGroup;
	private View mAnswerGroup;
	private View mAnalysisGroup;

	private TextView mContentTv;
	private TextView mAnswerTv;
	private TextView mAnalysisTv;

	private VideoView mVideoView;
	private ProgressBar mProgressbar;
	private TextView mErrorMsg;
	private ImageView mVideoPicIv;
	private ImageView mBigPlayPause;
	private View mVideoBarGroup;
	private TextView mShareTv;
	private TextView mfavoriteTv;
	private TextView mZanTv;
	private TextView mProgressBarMsg;

	private Video mVideo;
	private ExamQuestion mQuestion;

	private IMediaController mIMediaController;
	private OrientationEventListener mOrientationListener;
	private NetworkImageGetter mImageGetter;
	/**
	 * Built in the TASK_INIT_QUESTION background branch and applied to the text views only in its
	 * completion branch.
	 */
	private Spanned mContentSp, mAnswerSp, mAnalysisSp;

	/**
	 * Last bucketed sensor angle (0, 90, 180 or 270), so changeOrientation(int) runs only when the
	 * bucket changes.
	 */
	private int oldOrientation;
	/**
	 * Set as soon as the user starts a favorite or praise request, not on server success; goback
	 * uses it to decide whether to return a result.
	 */
	private boolean isChaged;

	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Praise state from the last TASK_CHECK_PRAISE; completion acts only on 0 or 1, and the field
	 * keeps its previous value when the response had no data.
	 */
	private int mCheckZan;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail_layout);
		// 构造初始化菜单
		initTitleBar(R.string.question_detail);
		// Every later step reads this question, so the activity expects it under the "question"
		// extra.
		mQuestion = (ExamQuestion) getIntent().getSerializableExtra("question");
		initViews();
		// 添加第三方平台
		UmengUtil.addPlatform(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to the page re-renders the text and requests the
		// video and HTML tasks again.
		initData();
		// 初始化屏幕方向监听器
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Example: a raw 250 falls in the 240–300 band and becomes 270; a raw 225 matches
				// no band and keeps the old value, so the gaps between bands act as hysteresis.
				int orien = getOrientation(orientation, oldOrientation);
				if (orien != oldOrientation) {
					changeOrientation(orien);
					oldOrientation = orien;
					LogUtil.d("orientation=" + orien);
				}
			}

			private int getOrientation(int orientation, int old) {
				int res = 0;
				// The listener reports -1 when the device lies flat, and -1 is below 30, so a flat
				// device counts as upright (0).
				if (orientation > 330 || orientation < 30) {
					res = 0;
				} else if (orientation < 300 && orientation > 240) {
					res = 270;
				} else if (orientation < 210 && orientation > 150) {
					res = 180;
				} else if (orientation < 120 && orientation > 60) {
					res = 90;
				} else {
					res = old;
				}
				return res;
			}
		};
		user = BaseApplication.getInstance().getUser_2();
		mOrientationListener.enable();

		// 访问习题次数统计
		MobclickAgent.onEvent(this, "event_question");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		// After returning from another activity, favorite and praise are re-checked for a
		// signed-in non-guest user so the icons match the current account.
		user = BaseApplication.getInstance().getUser_2();
		if(user != null && !user.isGuest()){
			startTask(TASK_CHECK_FAVORITE);
			startTask(TASK_CHECK_PRAISE);
		}
		super.onRestart();
	}

	@Override
	protected void onPause() {
		mOrientationListener.disable();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.d("onConfigurationChanged -----");
		int[] screen = UIUtil.getDisplaySize(QuestionDetailActivity.this);
		// Landscape hides the title bar and question text and scales the video to the whole
		// display; portrait restores them.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen();
			mVideoView.setVideoScale(screen[0], screen[1]);
		} else {
			// Size is read before quitFullScreen, while the view still has its landscape size, to
			// keep the aspect ratio: a 1920x1080 view on a display whose first size is 1080 gives
			// 1080*1080/1920 = 607. The width check avoids dividing by zero before layout.
			int width = mVideoView.getWidth();
			int height = mVideoView.getHeight();
			quitFullScreen();
			if (width > 0) {
				mVideoView.setVideoScale(screen[0], (screen[0] * height) / width);
			}
		}
	}

	private void setFullScreen() {
		mTitleBarView.setVisibility(View.GONE);
		mQuestionGroup.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// In full screen the controller button shows the normal-screen icon, and the full-screen
		// icon otherwise.
		mIMediaController.changeBgOnOritationChanged(R.drawable.video_player_norscreen);
		mIMediaController.show();
	}

	private void quitFullScreen() {
		mTitleBarView.setVisibility(View.VISIBLE);
		mQuestionGroup.setVisibility(View.VISIBLE);
		// The full-screen flag is cleared through the window attributes, and FLAG_LAYOUT_NO_LIMITS
		// is cleared as well.
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		mIMediaController.changeBgOnOritationChanged(R.drawable.video_player_fullscreen);
		mIMediaController.show();
	}

	private void initViews() {
		mQuestionGroup = findViewById(R.id.question_by_land);
		mVideoGroup = findViewById(R.id.question_video_group);
		mAnswerGroup = findViewById(R.id.question_answer_group);
		mAnalysisGroup = findViewById(R.id.question_analysis_group);
		mVideoBarGroup = findViewById(R.id.question_video_bar_group);

		mVideoView = (VideoView) findViewById(R.id.question_videoview);

		mContentTv = (TextView) findViewById(R.id.question_content_text);
		mAnswerTv = (TextView) findViewById(R.id.question_answer_text);
		mAnalysisTv = (TextView) findViewById(R.id.question_analysis_text);

		mProgressbar = (ProgressBar) findViewById(R.id.question_progressBar);
		mErrorMsg = (TextView) findViewById(R.id.question_error_msg);
		mVideoPicIv = (ImageView) findViewById(R.id.question_video_pic);
		mBigPlayPause = (ImageView) findViewById(R.id.video_play_pause);
		mProgressBarMsg = (TextView) findViewById(R.id.question_progressBar_msg);

		mfavoriteTv = (TextView) findViewById(R.id.video_player_collect);
		mShareTv = (TextView) findViewById(R.id.video_player_share);
		mZanTv = (TextView) findViewById(R.id.video_player_zan);

		mIMediaController = new IMediaController(QuestionDetailActivity.this);
		// The cast requires question_video_group to be a FrameLayout in the layout.
		mIMediaController.setAnchorView((FrameLayout) mVideoGroup);
		mIMediaController
				.setOnChangeOrientationListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The controller's orientation button flips the requested orientation
						// between portrait and landscape.
						changeOrientation();
					}
				});
		mIMediaController.setBigPlayBtn(mBigPlayPause);
		mIMediaController.setProgressbar(mProgressbar);
		mIMediaController.setProgressbarMsg(mProgressBarMsg);

		mVideoView.setMediaController(mIMediaController);
		int[] size = UIUtil.getDisplaySize(QuestionDetailActivity.this);
		// 设置播放器窗口大小
		mVideoView.setLayoutParams(new LinearLayout.LayoutParams(size[0],
				(int) (size[0] * 0.69f)));
		mVideoPicIv.setMinimumHeight((int) (size[0] * 0.69f));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				LogUtil.d("video prepared");
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				// changeOrientation(0) returns to portrait if landscape had been requested when
				// playback finished.
				mVideoView.seekTo(0);// 保证再次播放时从头开始
				mIMediaController.reset();// 重置控制器
				changeOrientation(0);
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(final MediaPlayer mp, final int what,
					final int extra) {
				// Errors are not shown for URLs ending in "swf"; returning false leaves the error
				// unmarked as handled.
				if (!mVideo.getUrl().endsWith("swf")) {
					showError(what, extra);
				}
				return false;
			}
		});
		mVideoView
				.setOnStateChangedListener(new VideoView.OnStateChangedListener() {
					@Override
					public void onStateChanged(MediaPlayer mp, int state) {
						// 开始播放
						if (state == 3) {
							mProgressbar.setVisibility(View.GONE);
							mVideoPicIv.setVisibility(View.GONE);
							mProgressBarMsg.setVisibility(View.GONE);
						}
					}
				});

		mShareTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The question page address is built from the question id and used as the share
				// text, the share link and the popup content.
				UmengUtil.setShareContent(QuestionDetailActivity.this,
						getString(R.string.share_title),
						getString(R.string.share_content,
								"http://www.question-site.example/wap/question/" + mQuestion.getId()),
						"http://www.question-site.example/wap/question/" + mQuestion.getId(), null);
				PopupWindow share = UmengUtil.initSharePopup(
						QuestionDetailActivity.this,
						mGrade,
						MyUtil.makeContent(mQuestion, 0, false,
								"http://www.question-site.example/wap/question/" + mQuestion.getId(),
								getString(R.string.share_view)));
				UmengUtil.showShare(share, getRootView());
				MobclickAgent
						.onEvent(getBaseContext(), "event_question_share");
			}
		});
		mfavoriteTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getBaseContext(), "event_question_collect");
				// The favorite request is sent only when checkLogin passes.
				if(MyUtil.checkLogin(QuestionDetailActivity.this)){
					startTask(TASK_UPDATE_FAVORITE);
					isChaged=true;
				}
			}
		});
		mZanTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getBaseContext(), "event_question_praise");
				// Praise is sent only when not already praised; no path removes a praise.
				if(mQuestion.getIsPrais() != 1){
					startTask(TASK_PRAISE);
					isChaged = true;
				}
			}
		});
		// Draws the first icons from the question flags; updatePraise also starts
		// TASK_CHECK_PRAISE when the praise state is neither 0 nor 1.
		updateFav();
		updatePraise();
	}

	private View getRootView() {
		// First child of the content frame, which is the root of the inflated layout, used as the
		// parent for the share popup.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 手动调整屏幕方向
	 */
	protected void changeOrientation() {
		// Only portrait and landscape are handled; any other configuration value leaves the
		// request unchanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 切换横屏
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 切换竖屏
		}
	}

	/**
	 * 自动调整屏幕方向
	 * 
	 * @param or 设备旋转角度
	 */
	protected void changeOrientation(final int or) {
		// Only an upright reading does anything, and only to undo a landscape request, so the
		// sensor alone never forces landscape.
		if (or == 0) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the share SSO handler registered for this request code so
		// third-party sign-in callbacks can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// goback runs first so the result is set before the default back handling.
		goback();
		super.onBackPressed();
	}

	@Override
	protected void goback() {
		// A result is set only after a favorite or praise action; otherwise the caller gets the
		// default result.
		if(isChaged){
			Intent data = new Intent();
			data.putExtra("question", mQuestion);
			setResult(RESULT_OK,data);
		}
		super.goback();
	}

	private void initData() {
		mImageGetter = new NetworkImageGetter(QuestionDetailActivity.this, mImageLoader);
		// The video area is shown here but hidden again in the TASK_GET_VIDEO completion if
		// loading fails.
		if (mQuestion.getHasVideo() == 1) {
			mVideoGroup.setVisibility(View.VISIBLE);
		}
		// A non-empty knowledge point replaces the left title bar text.
		if (mQuestion.getKnowlegePoint() != null
				&& !"".equals(mQuestion.getKnowlegePoint())) {
			mBarLeftText.setText(mQuestion.getKnowlegePoint());
		}

		if (mQuestion != null) {
			if (mQuestion.getHasVideo() == 1) {
				startTask(TASK_GET_VIDEO);
			} 
			// Plain HTML without images is shown at once; TASK_INIT_QUESTION later rebuilds the
			// spans with the image getter and replaces this text.
			mContentTv.setText(Html.fromHtml(mQuestion.getContent()));
			mAnswerTv.setText(Html.fromHtml(mQuestion.getAnswer()));
			mAnalysisTv.setText(Html.fromHtml(mQuestion.getAnalysis()));
			LogUtil.d("TASK_INIT_QUESTION");
			startTask(TASK_INIT_QUESTION);
		}
	}

	/**
	 * 显示错误信息
	 * 
	 * @param what
	 * @param extra
	 */
	private void showError(int what, int extra) {
		mErrorMsg.setVisibility(View.VISIBLE);
		mProgressbar.setVisibility(View.GONE);
		mProgressBarMsg.setVisibility(View.GONE);
		// An extra above -1004 (e.g. -110) shows the connection message; -1004 or lower shows the
		// generic player error.
		if (extra > -1004) {
			mErrorMsg.setText(getString(R.string.player_error_connect));
		} else {
			mErrorMsg.setText(getString(R.string.player_error));
		}
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		return super.onTaskStart(taskId, bundle);
	}
	
	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		switch (taskId) {
		case TASK_INIT_QUESTION:
			// An empty answer or analysis is replaced by mEmpty before parsing, and embedded
			// images are loaded through mImageGetter.
			mContentSp = Html.fromHtml(MyUtil.makeContent(mQuestion, 0, false),mImageGetter, null);
			mAnswerSp = Html.fromHtml(
					("".equals(mQuestion.getAnswer()) ? mEmpty : mQuestion
							.getAnswer()), mImageGetter, null);
			mAnalysisSp = Html.fromHtml(("".equals(mQuestion.getAnalysis()) ? mEmpty
					: mQuestion.getAnalysis()), mImageGetter, null);
			break;

		case TASK_GET_VIDEO:
			DataManager manager = DataManager.getInstance();
			ReturnData<List<Video>> vd = manager
					.getVideoById(mQuestion.getId());
			// Success needs status 0 and non-null data, and the first video in the list is used;
			// otherwise Status(-1) makes completion show a toast and hide the video area.
			if (vd.status == 0 && vd.getData() != null) {
				mVideo = vd.getData().get(0);
				return new Status(vd);
			} else {
				return new Status(-1);
			}
		case TASK_CHECK_FAVORITE:
			manager = DataManager.getInstance();
			ReturnData<String> rd = manager.checkFav("question",
					mQuestion.getId());
			return new Status(rd);

		case TASK_UPDATE_FAVORITE:
			manager = DataManager.getInstance();
			// Toggles the favorite: removes it when it is currently 1, and adds it for any other
			// value.
			if (mQuestion.getIsFavorit() == 1) {
				rd = manager.removeFav("question", mQuestion.getId());
			} else {
				rd = manager.submitFavority("question", mQuestion.getId());
			}
			return new Status(rd);
		case TASK_PRAISE:
			manager = DataManager.getInstance();
			rd = manager.praiseQuestion("1", mQuestion.getId());
			return new Status(rd);
		case TASK_CHECK_PRAISE:	
			manager = DataManager.getInstance();
			// The result is kept in mCheckZan because the completion branch reads that field
			// rather than the Status.
			ReturnData<Integer> prd = manager.checkPraise(1, mQuestion.getId(), 1);
			if(prd != null&& prd.getData() != null){
				mCheckZan = prd.getData();
			}
			return new Status(prd);
		}
		return super.onTaskInBackground(taskId, bundle);
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		switch (taskId) {
		case TASK_INIT_QUESTION:
			mContentTv.setText(mContentSp);
			mAnswerTv.setText(mAnswerSp);
			mAnalysisTv.setText(mAnalysisSp);
			// -1 means the favorite state is not known yet, so a check is started, but only for a
			// non-guest user.
			if (mQuestion.getIsFavorit() == -1) {
				LogUtil.d("TASK_INIT_QUESTION");
				if(!user.isGuest()){
					startTask(TASK_CHECK_FAVORITE);
				}
			}
			break;
		case TASK_GET_VIDEO:
			if (status.code == 0) {
				mVideoView.setVideoPath(mVideo.getUrl());
				mImageLoader.displayImage(mVideo.getImg(), mVideoPicIv);
				mVideoPicIv.setVisibility(View.VISIBLE);
				mBigPlayPause.setVisibility(View.VISIBLE);
			} else {
				showToast(status.msg);
				mVideoGroup.setVisibility(View.GONE);
			}
			break;
		case TASK_CHECK_FAVORITE:
			// Code 0 means favorited and code 2 means not favorited; any other code only shows the
			// server message.
			if (status.code == 0) {
				mQuestion.setIsFavorit(1);// 当前习题已被收藏
				updateFav();
			} else if (status.code == 2) {
				mQuestion.setIsFavorit(0);// 当前习题未收藏
				updateFav();
			} else {
				showToast(status.msg);
			}
			break;
		case TASK_UPDATE_FAVORITE:
			LogUtil.d("status.code=》" + status.code);
			if (status.code == 0) {
				// XOR with 1 flips the flag after a successful toggle: 1^1 = 0 and 0^1 = 1.
				mQuestion.setIsFavorit(1^mQuestion.getIsFavorit());
				updateFav();
			} else if(status.code==2){
				mQuestion.setIsFavorit(0);// 当前习题未收藏
				updateFav();
			}else{
				showToast(status.msg);
			}
			break;
		case TASK_PRAISE:
			if (status.code == 0) {
				// The local count is incremented on success instead of being fetched again.
				mQuestion.setPrais(mQuestion.getPrais()+1);
				mQuestion.setIsPrais(1);
				updatePraise();
			} else {
				showToast(status.msg);
			}
			break;
		case TASK_CHECK_PRAISE:
			// Only 0 and 1 change the state; any other value leaves the flag and icon as they
			// were.
			if(mCheckZan == 0){
				mQuestion.setIsPrais(0);
				updatePraise();
			}else if(mCheckZan == 1){
				mQuestion.setIsPrais(1);
				updatePraise();
			}
			break;
		default:
			break;
		}
		return super.onTaskComplete(taskId, status);
	}

	private void updatePraise() {
		mZanTv.setText(""+mQuestion.getPrais());
		LogUtil.d("mQuestion_ispraise=?"+mQuestion.getIsPrais());
		if(mQuestion.getIsPrais() ==1){
			Drawable dbn = getResources().getDrawable(R.drawable.video_zan_selected);
			// Bounds must be set because setCompoundDrawables draws the drawable at its own
			// bounds.
			dbn.setBounds(0, 0,dbn.getIntrinsicWidth(), dbn.getIntrinsicHeight());
			mZanTv.setCompoundDrawables(dbn, null, null, null);
		}else if(mQuestion.getIsPrais()==0){
			Drawable dbn = getResources().getDrawable(R.drawable.video_zan);
			dbn.setBounds(0, 0,dbn.getIntrinsicWidth(), dbn.getIntrinsicHeight());
			mZanTv.setCompoundDrawables(dbn, null, null, null);
		}else{
			// An unknown praise state starts a check; its completion calls back here with 0 or 1,
			// which sets an icon.
			startTask(TASK_CHECK_PRAISE);
		}
	}

	private void updateFav() {
		LogUtil.d("isFavorite=>" + mQuestion.getIsFavorit());
		// Any value other than 1, including the unknown -1, shows the unselected icon.
		if (mQuestion.getIsFavorit() == 1) {
			Drawable dbn = getResources().getDrawable(R.drawable.video_player_favroite_selected);
			dbn.setBounds(0, 0,dbn.getIntrinsicWidth(), dbn.getIntrinsicHeight());
			mfavoriteTv.setCompoundDrawables(dbn, null, null, null);
		} else{
			Drawable dbn = getResources().getDrawable(R.drawable.video_player_favroite);
			dbn.setBounds(0, 0,dbn.getIntrinsicWidth(), dbn.getIntrinsicHeight());
			mfavoriteTv.setCompoundDrawables(dbn, null, null, null);
		} 
	}
	
}
