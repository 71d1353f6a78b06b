/*
 * Plays a chosen video and runs the screen around it: rotation and full screen, the favourite and
 * like buttons, sharing, and a panel that three radio buttons switch between list, comment and
 * related fragments. setVideo stores a Video, enables the buttons and redraws their icons.
 * playVideo sends URLs ending in "swf" to a WebView and all others to the VideoView, with one
 * delayed retry if preparation stalls. Favourite, like and view-count actions run as numbered
 * tasks: onTaskInBackground calls DataManager, and onTaskComplete updates mVideo and redraws the
 * icons. Rotation requests come from the controller's button and from a sensor listener, and
 * onConfigurationChanged then resizes the view.
 */
package com.zentavex.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.fragment.VideoPlayerCommentFragment;
import com.zentavex.assistant.fragment.VideoPlayerListFragment;
import com.zentavex.assistant.fragment.VideoPlayerRelationFragment;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.UmengUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Video;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.assistant.widget.IMediaController;
import com.zentavex.assistant.widget.VideoView;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoPlayActivity extends MyBaseActivity implements
		OnCheckedChangeListener, OnClickListener {

	/**
	 * Task ids passed to startTask; each one picks a case in onTaskInBackground and
	 * onTaskComplete, so they must stay distinct.
	 */
	private static final int TASK_PRAISE = 0x0006;
	private VideoView mVideoView;
	private RadioButton mRelationRB, mListRB, mCommentRB;
	private Video mVideo;
	/**
	 * prepared is cleared by playVideo and set by the prepared callback, and the retry handler
	 * reads it. isLandscape is set by the full-screen helpers and read on completion.
	 */
	private boolean prepared, isLandscape;
	private WebView mWebView;
	/**
	 * Last bucketed sensor angle (0, 90, 180 or 270). It starts at 0, so a first reading of
	 * upright triggers nothing.
	 */
	private int oldOrientation;
	private TextView mFacTv, mZanTv, mShareTv;
	private ImageView mDownloadIv;
	private ProgressBar mProgressbar;
	private TextView mErrorMsgTv;
	private OrientationEventListener mOrientationListener;
	private IMediaController mIMediaController;
	private static final int TASK_COLLECT_VIDEO = 0x0002;
	private static final int TASK_CHECK_FAV = 0x0004;
	private static final int TASK_REMOVE_COLLECT = 0x0005;
	/**
	 * Starts at 1 and drops to 0 on the first retry, which limits playVideo to one automatic
	 * retry.
	 */
	private int tryCount = 1;
	private static final int TASK_UPDATE_VIDEO_VIEWS=0x0003;
	private static final int TASK_CHECK_PRAISE=0x0007;
	/**
	 * Like state read in the background praise check: 0 or 1, or -1 when the reply has no data.
	 */
	private int mCheckZan;
	private View mVideoGroup;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.d("onConfigurationChanged -----");
		int[] screen = UIUtil.getDisplaySize(this);
		int width = mVideoView.getWidth();
		int height = mVideoView.getHeight();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen();
			// Landscape: the height becomes the short screen side plus 2 px, and the width scales
			// to keep the current aspect. Example: a 720x497 view on a 1280x720 screen gives 722
			// high and 722*720/497 = 1045 wide. It skips the rescale while the view has no height.
			if (height > 0) {
				mVideoView.setVideoScale((screen[1] + 2) * width / height, screen[1] + 2);
			}
		} else {
			// Portrait: the width fills the screen and the height keeps the aspect. Example: a
			// 1045x722 view with screen width 720 becomes 720 wide and 720*722/1045 = 497 high. A
			// zero width skips the rescale.
			quitFullScreen();
			if (width > 0) {
				mVideoView.setVideoScale(screen[0], screen[0] * height / width);
			}
		}
	}

	private void setFullScreen() {
		// Hides the title bar and sets the window to full screen. It shows the controller's
		// back-to-normal icon so the same button reverses the change.
		mTitleBarView.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mIMediaController.changeBgOnOritationChanged(R.drawable.video_player_norscreen);
		mIMediaController.show();
		isLandscape = true;
	}

	private void quitFullScreen() {
		mTitleBarView.setVisibility(View.VISIBLE);
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears FLAG_FULLSCREEN through the attributes and then drops FLAG_LAYOUT_NO_LIMITS, so
		// the status bar and normal layout bounds come back.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		mIMediaController.changeBgOnOritationChanged(R.drawable.video_player_fullscreen);
		mIMediaController.show();
		isLandscape=false;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.video_paly_layout);
		initTitleBar(R.string.video);
		initView();
		// The video set is optional; without it the left title keeps its default text.
		VideoSet set = (VideoSet) getIntent().getSerializableExtra("videoSet");
		if (set != null) {
			mBarLeftText.setText(set.getTitle());
		}
		mOrientationListener = new OrientationEventListener(this) {
			public void onOrientationChanged(int orientation) {
				LogUtil.d("----------orientation="+orientation);
				// The raw angle is bucketed before it is compared. A device lying flat reports -1,
				// which is below 30 and so counts as upright (0).
				orientation=getOrientation(orientation,oldOrientation);
				LogUtil.d("++++++++++orien="+orientation);
				if(orientation!=oldOrientation){
					// Only a change in bucket acts. changeOrientation(int) only leaves a requested
					// landscape for 0, so the sensor only returns the screen to portrait and never
					// enters landscape.
					changeOrientation(orientation);
					oldOrientation=orientation;
					LogUtil.d("orientation="+orientation);
				}
			}
			
			private int getOrientation(int newOrientation, int lastOrientation) {
                //将传感器角度归为0、90、180、270度，处于区间之间的角度沿用上一次的方向
				if (newOrientation > 330 || newOrientation < 30) {//竖
                    newOrientation = 0;
                } else if (newOrientation < 300 && newOrientation > 240 ) {//右高左低
                    newOrientation = 270;
                } else if (newOrientation < 210 && newOrientation > 150) {//倒立
                    newOrientation = 180;
                } else if (newOrientation < 120 && newOrientation > 60) {//左高右低
                    newOrientation = 90;
                }else{
                	newOrientation=lastOrientation;
                }
                return newOrientation;
            }
		};
		UmengUtil.addPlatform(this);
	}

	private void initView() {
		mListRB = (RadioButton) findViewById(R.id.video_player_list_rb);
		mCommentRB = (RadioButton) findViewById(R.id.video_player_comment_rb);
		mRelationRB = (RadioButton) findViewById(R.id.video_player_relation_rb);
		mVideoView = (VideoView) findViewById(R.id.video_play_videoview);

		// The controller is anchored to the video frame, and its orientation button toggles the
		// requested orientation.
		mIMediaController = new IMediaController(this);
		mIMediaController.setAnchorView((FrameLayout) findViewById(R.id.video_player_video_frame));
		mIMediaController.setOnChangeOrientationListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeOrientation();
			}
		});
		mVideoView.setMediaController(mIMediaController);

		int[] size = UIUtil.getDisplaySize(this);
		LogUtil.d("------------" + size[0] + " " + size[1]);
		// The view gets the full display width and a height of 0.69 times that. Example: 720 wide
		// gives 720*0.69 = 496.8, cast to 496.
		mVideoView.setLayoutParams(new LinearLayout.LayoutParams(size[0], (int) (size[0] * 0.69f)));

		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				LogUtil.d("video prepared");
				prepared = true;
				mProgressbar.setVisibility(View.GONE);
				mIMediaController.setEnabled(true);
				// The view count is reported only after preparation, so a stream that never
				// prepares is not counted.
				startTask(TASK_UPDATE_VIDEO_VIEWS);
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// In landscape, a finished video rewinds, resets the controller and asks for
				// portrait. In portrait it just stays at the end.
				if (isLandscape) {
					mVideoView.seekTo(0);
					mIMediaController.reset();
					changeOrientation(0);
				}
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {
				showError(what, extra);
				return false;
			}
		});
		mProgressbar = (ProgressBar) findViewById(R.id.video_player_progressBar);
		mErrorMsgTv = (TextView) findViewById(R.id.video_player_error_msg);
		// The listeners are attached before mListRB is checked, so that check loads the list
		// fragment at startup.
		mRelationRB.setOnCheckedChangeListener(this);
		mCommentRB.setOnCheckedChangeListener(this);
		mListRB.setOnCheckedChangeListener(this);

		mListRB.setChecked(true);
		mDownloadIv = (ImageView) findViewById(R.id.video_player_download);
		mShareTv = (TextView) findViewById(R.id.video_player_share);
		mFacTv = (TextView) findViewById(R.id.video_player_collect);
		mZanTv=(TextView) findViewById(R.id.video_player_zan);
		mDownloadIv.setOnClickListener(this);
		mShareTv.setOnClickListener(this);
		mFacTv.setOnClickListener(this);
		mZanTv.setOnClickListener(this);
		// Action buttons stay disabled until setVideo. mListRB is not among them, so the list can
		// be used before a video is chosen.
		setEnable(false);
		mIMediaController.setEnabled(false);
		mWebView = (WebView) findViewById(R.id.video_play_webview);
		mVideoGroup=findViewById(R.id.video_player_video_frame);
	}
	
	/**
	 * Shows the like count and picks the icon. isPrais 1 means liked and 0 means not liked; any
	 * other value starts a background check, whose result calls this method again.
	 */
	public void checkZan() {
		LogUtil.d("is_praise->" + mVideo.getIsPrais());
		mZanTv.setText(mVideo.getPrais() +"");
		if (mVideo.getIsPrais() == 1) {
			Drawable drawable = getResources().getDrawable(
					 R.drawable.video_zan_selected);
			// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
			// to the intrinsic size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			mZanTv.setCompoundDrawables(drawable, null, null, null);
		} else if (mVideo.getIsPrais() == 0) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_zan);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			mZanTv.setCompoundDrawables(drawable, null, null, null);
		} else {
			startTask(TASK_CHECK_PRAISE);
		}
	}
	
	/**
	 * Same three-way rule as checkZan, using isFav: 1 or 0 picks the icon, and any other value
	 * starts TASK_CHECK_FAV.
	 */
	private void checkFav() {
		if (mVideo.getIsFav() == 1) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_player_favroite_selected);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			mFacTv.setCompoundDrawables(drawable, null, null, null);
		} else if (mVideo.getIsFav() == 0) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_player_favroite);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			mFacTv.setCompoundDrawables(drawable, null, null, null);
		} else {
			startTask(TASK_CHECK_FAV);
		}
	}

	public void setEnable(boolean isEnable) {
		mDownloadIv.setEnabled(isEnable);
		mFacTv.setEnabled(isEnable);
		mShareTv.setEnabled(isEnable);
		mZanTv.setEnabled(isEnable);
		mRelationRB.setEnabled(isEnable);
		mCommentRB.setEnabled(isEnable);
	}

	public Video getVideo() {
		return mVideo;
	}

	/**
	 * Enables the buttons before refreshing both icons; either refresh may start a background
	 * check when the state is unknown.
	 */
	public void setVideo(Video mVideo) {
		this.mVideo = mVideo;
		setEnable(true);
		checkFav();
		checkZan();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void playVideo() {
		// The suffix test is case-sensitive, so "SWF" takes the VideoView path.
		if(mVideo.getUrl().endsWith("swf")){
			mWebView.setVisibility(View.VISIBLE);
			mVideoGroup.setVisibility(View.GONE);
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			settings.setDefaultTextEncodingName("UTF-8");
			mWebView.setBackgroundColor(0);
			// The page loads only if the plugin package is installed; otherwise an asset page
			// offers to open the store.
			if(check()){
				mWebView.loadUrl(mVideo.getUrl());
			}else{
				install();
			}
			LogUtil.d("mVideo.getUrl()"+mVideo.getUrl());
		}else{
			mWebView.setVisibility(View.GONE);
			mVideoGroup.setVisibility(View.VISIBLE);
			hideError();
			mProgressbar.setVisibility(View.VISIBLE);
			LogUtil.d("playVideo-------");
			 MobclickAgent.onEvent(this, "event_video");
			mVideoView.setVideoPath(mVideo.getUrl());
			mVideoView.start();
			// prepared is cleared here, and 10 seconds later the handler calls playVideo again if
			// it is still false.
			prepared = false;
			handler.sendEmptyMessageDelayed(1, 10000);
		}
	}

	private void showError(int what, int extra) {
		mErrorMsgTv.setVisibility(View.VISIBLE);
		mProgressbar.setVisibility(View.GONE);
		// The cutoff on extra picks the message. Example: extra 0 or -110 shows the connection
		// message, and -1004 or -1010 shows the generic one.
		if (extra > -1004) {
			mErrorMsgTv.setText(getString(R.string.player_error_connect));
		} else {
			mErrorMsgTv.setText(getString(R.string.player_error));
		}
	}

	private void hideError() {
		mErrorMsgTv.setVisibility(View.GONE);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both the button being checked and the one being unchecked fire this, so only isChecked
		// true acts. Each switch builds a new fragment in place of the old one.
		if (buttonView == mListRB && isChecked) {
			Fragment fragment = new VideoPlayerListFragment();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.video_player_fragment, fragment);
			ft.commit();
		} else if (buttonView == mCommentRB && isChecked) {
			Fragment fragment = new VideoPlayerCommentFragment();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.video_player_fragment, fragment);
			ft.commit();
		} else if (buttonView == mRelationRB && isChecked) {
			Fragment fragment = new VideoPlayerRelationFragment();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.video_player_fragment, fragment);
			ft.commit();
		}
	}

	/**
	 * Ignores msg.what and acts on any message. Runnables posted through it, such as the store
	 * launch, run directly and never reach this method.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (tryCount == 1) {
				if (!prepared) {
					tryCount = 0;
					LogUtil.d("playvideo again---------");
					playVideo();
				}
			}
		}
	};

	public void changeOrientation() {
		// Any requested orientation other than landscape, including unspecified, switches to
		// landscape; landscape switches back to portrait.
		if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public void changeOrientation(int changeTo) {
		if(changeTo==0 && getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onClick(View v) {
		// The buttons can be tapped before setVideo, so a null video ignores the click.
		if (mVideo == null) {
			return;
		}
		if(v==mDownloadIv){
			
		}else if (v == mShareTv) {
			UmengUtil.setShareContent(this, getString(R.string.share_title), getString(R.string.share_content, "http://www.videoshare.example/wap/question/" + mVideo.getId()), "http://www.videoshare.example/wap/question/" + mVideo.getId(), null);
			PopupWindow popup = UmengUtil.initSharePopup(this, mGrade, getString(R.string.share_content, "") + "<a href='http://www.videoshare.example/wap/question/" + mVideo.getId() + "'>http://www.videoshare.example/wap/question/" + mVideo.getId() + "</a>");
			UmengUtil.showShare(popup, getRootView());
		} else if (v == mFacTv) {
			if (mVideo.getIsFav() == 1) {
				startTask(TASK_REMOVE_COLLECT);
			} else {
				startTask(TASK_COLLECT_VIDEO);
			}
		}else if (v==mZanTv) {
			// Liking is one-way: a liked video ignores taps, and a video with an unknown state
			// still sends a like.
			if(mVideo.getIsPrais()!=1){
				startTask(TASK_PRAISE);
			}
		}
	}
	
	private View getRootView() {
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle paras) {
		Status status;
		DataManager dm = DataManager.getInstance();
		// Each id maps to one DataManager call, and its ReturnData is wrapped in a Status. Ids not
		// listed go to the base class.
		switch (taskId) {
		case TASK_COLLECT_VIDEO:
			ReturnData<String> fav = dm.submitFavority("video", mVideo.getId());
			status = new Status(fav);
			break;
		case TASK_CHECK_FAV:
			ReturnData<String> checkResult = dm.checkFav("video",mVideo.getId());
			status = new Status(checkResult);
			break;
		case TASK_REMOVE_COLLECT:
			ReturnData<String> removeResult = dm.removeFav("video",mVideo.getId());
			status = new Status(removeResult);
			break;
		case TASK_UPDATE_VIDEO_VIEWS:
			ReturnData<String> update=dm.updateVideoViews(mVideo.getId());
			status=new Status(update);
			break;
		case TASK_CHECK_PRAISE:
			// The result data is stored in a field so onTaskComplete can read it, because only
			// Status is passed on. Missing data is stored as -1, which leaves the state unknown.
			ReturnData<Integer> checkPrise = dm.checkPraise(2, mVideo.getId(), 1);
			Integer praiseData = checkPrise.getData();
			mCheckZan = praiseData != null ? praiseData : -1;
			status = new Status(checkPrise);
			break;
		case TASK_PRAISE:
			ReturnData<String> result=dm.praiseQuestion("2", mVideo.getId());
			status=new Status(result);
			break;
		default:
			status = super.onTaskInBackground(taskId, paras);
		}
		return status;
	}
	
	@Override
	public int onTaskComplete(int taskId, Status status) {
		switch (taskId) {
		case TASK_COLLECT_VIDEO:
			if (status.code == 0) {
				mVideo.setIsFav(1);
				checkFav();
			} else {
				showToast(status.msg);
			}
			break;
		case TASK_CHECK_FAV:
			// Code 0 means the video is a favourite and code 2 means it is not; any other code
			// leaves the icon as it is.
			if (status.code == 0) {
				mVideo.setIsFav(1);
				checkFav();
			} else if (status.code == 2) {
				mVideo.setIsFav(0);
				checkFav();
			}
			break;
		case TASK_REMOVE_COLLECT:
			if (status.code == 0) {
				mVideo.setIsFav(0);
				checkFav();
			}
			break;
		case TASK_CHECK_PRAISE:
			// Values other than 0 or 1 leave the state unknown.
			if (mCheckZan == 0) {
				mVideo.setIsPrais(0);
				checkZan();
			} else if (mCheckZan == 1) {
				mVideo.setIsPrais(1);
				checkZan();
			}
			break;
		case TASK_PRAISE:
			if(status.code==0){
				// The count is raised locally rather than read back. Example: 12 likes shows 13
				// after a successful like.
				mVideo.setPrais(mVideo.getPrais()+1);
				mVideo.setIsPrais(1);
				checkZan();
			}else{
				showToast(status.msg);
			}
			break;
		default:
			break;
		}
		// Every id, handled here or not, is also passed to the base class, and its return value is
		// returned.
		return super.onTaskComplete(taskId, status);
	}
	
	private boolean check() {
        // Scans every installed package for the plugin's package name; returns false when none
        // matches.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo p : packages) {
            if ("com.adobe.flashplayer".equals(p.packageName)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("JavascriptInterface")
	private void install() {
        // The bridge is exposed to the asset page under the name "android", and it is registered
        // before the page loads so the page can call it.
        mWebView.addJavascriptInterface(new AndroidBridge(), "android");
        mWebView.loadUrl("file:///android_asset/go_market.html");
    }

    class AndroidBridge {

        @JavascriptInterface
        public void goMarket() {
            LogUtil.d("--------------- goMarket");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
                    startActivity(intent);
                }
            });
        }
    }
    
    @Override
    protected void onResume() {
    	// The sensor listener runs only while the activity is in the foreground, and onPause turns
    	// it off. The WebView is resumed or paused only when it is the visible player.
    	mOrientationListener.enable();
    	super.onResume();
    	if(mWebView.getVisibility()==View.VISIBLE){
    		mWebView.onResume();
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	mOrientationListener.disable();
    	if(mWebView.getVisibility()==View.VISIBLE){
    		mWebView.onPause();
    	}
    }
}
