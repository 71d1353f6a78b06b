/*
 * Home screen fragment: it inflates the home layout, wires a rotating banner, three featured video
 * sets, subject buttons, a search bar that stays pinned to the top, and edge swipes, and sends
 * each tap to another screen. Setup runs in order: onCreateView calls initView, which finds views,
 * installs listeners and fills the subject name. onStart then rebuilds the banner list and the
 * video sets, so they are refreshed each time the fragment becomes visible. The camera and
 * subject-picker flows come back through onActivityResult and are told apart by the request-code
 * constants. Analytics events are logged before most navigations.
 */
package com.zentavex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.google.zxing.client.android.CaptureActivity;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.AboutUsActivity;
import com.zentavex.assistant.activity.IntroduceActivity;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.MoreSubjectActivity;
import com.zentavex.assistant.activity.PersonalCenterActivity;
import com.zentavex.assistant.activity.QueryQuestionListActivity;
import com.zentavex.assistant.activity.SearchActivity;
import com.zentavex.assistant.activity.SpecialTopicActivity;
import com.zentavex.assistant.activity.VideoPlayActivity;
import com.zentavex.assistant.adapter.HomeBannerAdapter;
import com.zentavex.assistant.crop.CropActivity;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.util.HomeSubjectUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.Banner;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.assistant.widget.CircleFlowIndicator;
import com.zentavex.assistant.widget.PullHeaderScrollView;
import com.zentavex.assistant.widget.SildingLayout;
import com.zentavex.assistant.widget.ViewFlow;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragemnt
 */
public class HomeNewFragment extends BaseFragment implements PullHeaderScrollView.OnScrollListener {
	/**
	 * Request codes used to route results in onActivityResult. A camera result leads to cropPhoto,
	 * and a subject-picker result leads to gotoSubject. The crop code is passed when the crop
	 * screen is started.
	 */
	private static final int PHOTO_REQUEST_TAKE_PICTURE = 10000;
	private static final int PHOTO_REQUEST_CROP_PICTURE = 10001;
	private static final int REQUESTCODE_SUBJECT = 10002; // 切换学科Request
	private Activity mActivity;
	private RelativeLayout mLayoutBanner;	
	private ViewFlow mViewFlow;	
	private LinearLayout mSearchLayout;
	private PullHeaderScrollView mPullHeaderScrollView;
	private LinearLayout mTopSearchLayout;
	private ImageView mUserSettingIv1;
	private ImageView mUserSettingIv2;
	private TextView mSearchTv;
	private ImageView mScannerIv;
	private SildingLayout mHomeParentLayout;
	private ImageView mVideoIv1;
	private ImageView mVideoIv2;
	private ImageView mVideoIv3;
	private TextView mChooseSubjectTv;
	
	/** 学科 */
	private TextView mSeniorChineseTv;
	private TextView mSeniorMathTv;
	private TextView mSeniorChemistryTv;
	private TextView mMoreSubjectTv;
	private TextView mSeniorGeographyTv;
	private TextView mSeniorBiologyTv;
	private TextView mSeniorHistoryTv;
	private TextView mSeniorPhysicalTv;
	
	private ImageView mMoreTv;
	
	/**
	 * Display size from UIUtil.getDisplaySize. Index 0 is used as the screen width to size the
	 * banner.
	 */
	private int[] mScreen;
	/**
	 * Output file handed to the camera in openCamera. onActivityResult rebuilds it from the same
	 * fixed path when it is null.
	 */
	private File tempFile;
	/**
	 * Tab host taken from the MainNewActivity that hosts this fragment. gotoSubject switches it to
	 * tab index 1.
	 */
	private FragmentTabHost mTabHost;
	
	/** banner广告位的数据 */
	private List<Banner> mBannerList;
	/** 首页特色专辑 */
	private VideoSet mVideoSet1;
	private VideoSet mVideoSet2;
	private VideoSet mVideoSet3;
	/** 学科课程 */
	private LinearLayout mSubjectLayout1;
	private LinearLayout mSubjectLayout2;
	/** 首页轮播bannerAdapter */
	private HomeBannerAdapter mBannerAdapter;
	/**banner的Type*/
	private static final String BANNER_TYPE_PAPER = "paper";
	private static final String BANNER_TYPE_VIDEOSET = "videoSet";
	private static final String BANNER_TYPE_QUESTION = "question";

	/**banner图片URL*/
	private static final String BANNER_XXWY_PIC = "http://media.example:88/img/%E7%9F%A5%E8%AF%86%E7%82%B9/111121.jpg";
	private static final String BANNER_GZDL_PIC = "http://media.example:88/img/%E7%9F%A5%E8%AF%86%E7%82%B9/%E5%8C%97%E4%BA%AC%E9%AB%98%E8%80%83%E5%9C%B0%E7%90%86%E4%B8%93%E9%A2%98%E8%AE%B2%E8%A7%A3.jpg";
	private static final String BANNER_CZWL_PIC = "http://media.example:88/img/%E7%9F%A5%E8%AF%86%E7%82%B9/284827.jpg";
	
	/** 视频SET播放图片 */
	private static final String VIDEO_PIC1 = "http://media.example:88/img/%E7%9F%A5%E8%AF%86%E7%82%B9/%E6%B5%99%E6%B1%9F%E9%AB%98%E8%80%83%E5%8C%96%E5%AD%A6%E4%B8%93%E9%A2%98%E8%AE%B2%E8%A7%A3.jpg";
	private static final String VIDEO_PIC2 = "http://media.example:88/img/%E7%9F%A5%E8%AF%86%E7%82%B9/%E6%96%B0%E8%AF%BE%20%E6%A0%87%E2%85%A1%E9%AB%98%E8%80%83%E5%8C%96%E5%AD%A6%E4%B8%93%E9%A2%98%E8%AE%B2%E8%A7%A3.jpg";
	private static final String VIDEO_PIC3 = "http://media.example:88/img/%E7%9F%A5%E8%AF%86%E7%82%B9/%E8%83%8C%E6%99%AF%E9%AB%98%E8%80%83%E5%8C%96%E5%AD%A6%E4%B8%93%E9%A2%98%E8%AE%B2%E8%A7%A3.jpg";
	
	private void initSubject(){
	}
	
	/**初始化视频SET的数据*/
	private void initVideoSet(){
		// Three fixed album objects, one for each home video image. The click listener passes them
		// to gotoVideo by position, so set N opens from image N.
		mVideoSet1 = new VideoSet(354,"浙江省高考化学", 1*2*7*23, VIDEO_PIC1);
		mVideoSet2 = new VideoSet(7*2*25,"安徽省高考化学", 1*3*113, VIDEO_PIC2);
		mVideoSet3 = new VideoSet(2*2*88,"北京市高考化学", 448, VIDEO_PIC3);
	}
	
	/**
	 * 初始化banner数据
	 */
	private void initBannerData() {
		// create list
		mBannerList = new ArrayList<Banner>();
		
		// The image picked depends on the banner type, not on the position in the array: "zentavex"
		// uses index 0, "paper", "videoSet" and "question" use index 1, "download" uses index 2
		// and "about" uses index 3.
		int[] imgs = {R.drawable.app_banner_0,R.drawable.app_banner_1,
				R.drawable.app_banner_2,R.drawable.app_banner_3};
		
		// Each array entry is a semicolon-separated record whose first field picks the type.
		// "paper" needs 3 fields, "videoSet" and "question" need 5, "download" needs 2, and
		// "zentavex" and "about" need only the first. A malformed number throws
		// NumberFormatException, and a missing field throws ArrayIndexOutOfBoundsException. An
		// unknown type is skipped without adding a banner.
		String[] banners = getResources().getStringArray(R.array.banner);
		for (int i = 0; i < banners.length; i++) {
			String[] strs = banners[i].split(";");
			if ("zentavex".equals(strs[0])) {
				mBannerList.add(new Banner(imgs[0], "zentavex", ""));
			} else if ("paper".equals(strs[0])) {
				// Paper and question banners capture the current mSubject and mGrade fields at
				// build time, so a later subject change shows only after the list is rebuilt in
				// onStart.
				mBannerList.add(new Banner(imgs[1], "paper",
						new ExamPaper(Integer.parseInt(strs[1]), strs[2],
								mSubject, mGrade)));
			} else if ("videoSet".equals(strs[0])) {
				mBannerList.add(new Banner(imgs[1], "videoSet", new VideoSet(Integer
						.parseInt(strs[1]), strs[2], Integer.parseInt(strs[3]),
						strs[4])));
			} else if ("question".equals(strs[0])) {
				mBannerList.add(new Banner(imgs[1], "question", new ExamPaper(Integer
						.parseInt(strs[1]), strs[2], Integer.parseInt(strs[3]),
						strs[4], mSubject, mGrade)));
			} else if ("about".equals(strs[0])) {
				mBannerList.add(new Banner(imgs[3], "about", ""));
			} else if ("download".equals(strs[0])) { // download;下载地址
				// The data for a download banner is the raw URL string. The click handler later
				// opens it with ACTION_VIEW.
				mBannerList.add(new Banner(imgs[2], "download", strs[1]));
			}

		}
		// 课程学科隐藏
		mSubjectLayout1.setVisibility(View.GONE);
		mSubjectLayout2.setVisibility(View.GONE);

		mScannerIv.setImageResource(R.drawable.home_btn_scanner2);
	}
	
	/**
	 * Called from every onStart, so the banner list, adapter and click handler are recreated each
	 * time. The views found by setupView must already exist.
	 */
	private void initBitmap() {
		initBannerData();
		
		// banner图
		int width = mScreen[0];
		// Keeps a 720:466 aspect ratio using integer arithmetic. For a 1080-pixel-wide screen the
		// height is 1080*466/720 = 699.
		int height = width*466/720;
		mLayoutBanner.setLayoutParams(new LinearLayout.LayoutParams(width,height));	
	
		mBannerAdapter = new HomeBannerAdapter(getActivity(), mBannerList);
		mViewFlow.setAdapter(mBannerAdapter);
		// The side buffer is set to the real banner count, as opposed to the inflated positions
		// used by setSelection.
		mViewFlow.setmSideBuffer(mBannerList.size()); // 实际图片张数
		// 设置未读下标的viewflow
		CircleFlowIndicator indic = (CircleFlowIndicator) mRootView
				.findViewById(R.id.viewflowindic);
		mViewFlow.setFlowIndicator(indic);
		mViewFlow.setTimeSpan(5000);
		// The flow starts far from position 0 so it can scroll both ways. Positions can therefore
		// be larger than the list size. With 3 banners the start is 3000, and 3000 % 3 = 0 shows
		// the first banner.
		mViewFlow.setSelection(mBannerList.size() * 1000); // 设置初始位置
		mViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d("mViewFlow.setOnItemClickListener position="+position+" id="+id);
				// Maps the virtual position back to a list index. With 4 banners, position 4005
				// gives 4005 % 4 = 1, the second banner.
				Banner banner = mBannerList.get(position
						% mBannerList.size());
				MobclickAgent.onEvent(getActivity(), "event_banner");
				if (BANNER_TYPE_QUESTION.equals(banner.type)) {
					ExamPaper paper = (ExamPaper) banner.data;
					// Sets the application subject from the paper before opening the question
					// list, so the list screen sees the paper's subject.
					mApp.setSubject(paper.getSubject());
					Intent intent = new Intent(mActivity, QueryQuestionListActivity.class);
					intent.putExtra("paper", paper);
					startActivity(intent);
				} else if (BANNER_TYPE_VIDEOSET.equals(banner.type)) {
					VideoSet set = (VideoSet) banner.data;
					Intent intent = new Intent(mActivity, VideoPlayActivity.class);
					intent.putExtra("videoSet", set);
					startActivity(intent);
				} else if (BANNER_TYPE_PAPER.equals(banner.type)) {
					ExamPaper paper = (ExamPaper) banner.data;
					mApp.setSubject(paper.getSubject());
					Intent intent = new Intent(mActivity, QueryQuestionListActivity.class);
					intent.putExtra("paper", paper);
					// Only the paper branch adds the "from" extra. The question branch opens the
					// same screen without it.
					intent.putExtra("from", 4);
					startActivity(intent);
				} else if ("zentavex".equals(banner.type)) {
					Intent intent = new Intent(mActivity, IntroduceActivity.class);
					startActivity(intent);
				} else if ("about".equals(banner.type)) {
					Intent intent = new Intent(mActivity, AboutUsActivity.class);
					startActivity(intent);
				} else if ("download".equals(banner.type)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Starts a view intent for the URL. If no installed app can handle the URI,
					// startActivity throws ActivityNotFoundException.
					intent.setData(Uri.parse(banner.data.toString()));
					startActivity(intent);
				} 
			}

		});
		
	}

	/**
	 * Only looks up views. It must run before addListener, initHomeVideo and initBannerData,
	 * because all of them dereference these fields.
	 */
	private void setupView(View view) {
		mLayoutBanner = (RelativeLayout) view.findViewById(R.id.flayout_home_banner);
		mViewFlow = (ViewFlow) view.findViewById(R.id.viewflow_home_banner);		
		
		mPullHeaderScrollView = (PullHeaderScrollView) view.findViewById(R.id.home_pullheader_scrollview);
		mSearchLayout = (LinearLayout) view.findViewById(R.id.home_search);
		mTopSearchLayout = (LinearLayout) view.findViewById(R.id.home_search_layout);
		
		mHomeParentLayout = (SildingLayout) view.findViewById(R.id.home_parent_layout);
		// video view
		mVideoIv1 = (ImageView) view.findViewById(R.id.home_video_iv1);
		mVideoIv2 = (ImageView) view.findViewById(R.id.home_video_iv2);
		mVideoIv3 = (ImageView) view.findViewById(R.id.home_video_iv3);
		
		mChooseSubjectTv = (TextView) view.findViewById(R.id.home_choose_subject_tv);
		// search view
		mSearchTv = (TextView) view.findViewById(R.id.home_search_tv);
		mUserSettingIv1 = (ImageView) view.findViewById(R.id.home_user_setting_iv1);
		mUserSettingIv2 = (ImageView) view.findViewById(R.id.home_user_setting_iv2);
		mScannerIv = (ImageView) view.findViewById(R.id.home_scanner_iv);
		// 学科 view
		mSeniorChineseTv = (TextView) view.findViewById(R.id.home_senior_chinese_tv);
		mSeniorMathTv = (TextView) view.findViewById(R.id.home_senior_math_tv);
		mSeniorChemistryTv = (TextView) view.findViewById(R.id.home_senior_chemistry_tv);
		mMoreSubjectTv = (TextView) view.findViewById(R.id.home_more_subject_tv);
		mSeniorGeographyTv = (TextView) view.findViewById(R.id.home_senior_geography_tv);
		mSeniorBiologyTv = (TextView) view.findViewById(R.id.home_senior_biology_tv);
		mSeniorHistoryTv = (TextView) view.findViewById(R.id.home_senior_history_tv);
		mSeniorPhysicalTv = (TextView) view.findViewById(R.id.home_senior_physical_tv);	
		mSubjectLayout1 = (LinearLayout) view.findViewById(R.id.subject_layout1);
		mSubjectLayout2 = (LinearLayout) view.findViewById(R.id.subject_layout2);
		
		mMoreTv = (ImageView) view.findViewById(R.id.home_more_video_iv);
		
	}
	
	

	/**
	 * 加载首页推荐视频图片
	 */
	private void initHomeVideo() {
		// Decodes two bundled drawables and scales each one with BitmapUtil.zoomImg to the current
		// display width.
		Bitmap videoBmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.home_video_img1);
		Bitmap videoBmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.home_video_img2);
		
		mVideoIv1.setImageBitmap(BitmapUtil.zoomImg(videoBmp1,UIUtil.getDisplaySize(mActivity)[0]));
		mVideoIv2.setImageBitmap(BitmapUtil.zoomImg(videoBmp2,UIUtil.getDisplaySize(mActivity)[0]));
		mVideoIv3.setImageBitmap(BitmapUtil.zoomImg(videoBmp1,UIUtil.getDisplaySize(mActivity)[0]));
		
	
	}
	
	
	
	/**
	 * A single MyOnClickListener serves every button and dispatches on the view id.
	 */
	private void addListener() {
		MyOnClickListener listener = new MyOnClickListener();
		mUserSettingIv1.setOnClickListener(listener);
		mSearchTv.setOnClickListener(listener);
		mScannerIv.setOnClickListener(listener);	
		
		// 学科监听增加
		mSeniorChineseTv.setOnClickListener(listener);
		mSeniorMathTv.setOnClickListener(listener);
		mSeniorChemistryTv.setOnClickListener(listener);
		mMoreTv.setOnClickListener(listener);
		mSeniorGeographyTv.setOnClickListener(listener);
		mSeniorBiologyTv.setOnClickListener(listener);
		mSeniorHistoryTv.setOnClickListener(listener);
		mSeniorPhysicalTv.setOnClickListener(listener);	
		mMoreSubjectTv.setOnClickListener(listener);
		
		// video监听
		mVideoIv1.setOnClickListener(listener);
		mVideoIv2.setOnClickListener(listener);
		mVideoIv3.setOnClickListener(listener);
		// An edge swipe on the sliding parent opens settings from the left and the camera from the
		// right, the same actions as the settings icon and openCamera.
		mHomeParentLayout.setOnSildingListener(new SildingLayout.OnSildingListener() {
			
			@Override
			public void openLeftActivty() {
				setting();
			}
			
			@Override
			public void openRightActivity() {
				openCamera();
			}
		});
		mMoreTv.setOnClickListener(listener);
		mChooseSubjectTv.setOnClickListener(listener);
	}
	
	/**
	 * Creates the app folder on external storage if needed and points the camera at a fixed
	 * temp.jpg there. A new capture overwrites the previous one. The result comes back with
	 * PHOTO_REQUEST_TAKE_PICTURE.
	 */
	private void openCamera() {
		MobclickAgent.onEvent(mActivity, "event_pic_search");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/zentavex/");
        if (!file.exists()) {
			file.mkdirs();
		}
        tempFile = new File(Environment.getExternalStorageDirectory().getPath()+"/zentavex/temp.jpg");
        LogUtil.d("tempFile="+tempFile.getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_REQUEST_TAKE_PICTURE);
		// The slide transition is applied to the host activity, since fragments cannot set
		// activity transitions themselves.
		getActivity().overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
	}

	private class MyOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {

			// Subject buttons pass numeric subject ids to gotoSubject. Both the "more subjects"
			// text and the choose-subject text open the same picker through more_subject, and the
			// choose-subject text also logs an event first.
			switch (v.getId()) {	
			case R.id.home_senior_chinese_tv: // 高中语文
				gotoSubject(31);
				break;
			case R.id.home_senior_math_tv: // 高中数学
				gotoSubject(32);
				break;
			case R.id.home_senior_chemistry_tv: // 高中化学
				gotoSubject(34);
				break;
			case R.id.home_senior_physical_tv: // 高中物理
				gotoSubject(33);
				break;
			case R.id.home_senior_geography_tv: // 高中地理
				gotoSubject(37);
				break;
			case R.id.home_senior_biology_tv: // 高中生物
				gotoSubject(35);
				break;
			case R.id.home_senior_history_tv: // 高中历史
				gotoSubject(36);
				break;
			case R.id.home_more_subject_tv: // 更多学科
				more_subject();
				break;
			case R.id.home_more_video_iv:
			{
				MobclickAgent.onEvent(getActivity(), "event_special_subject_more");
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), SpecialTopicActivity.class);
				startActivity(intent1);}
				break;
			case R.id.home_user_setting_iv1: //用户设置
				setting();
				break;
			case R.id.home_choose_subject_tv: //切换学科
				MobclickAgent.onEvent(getActivity(), "event_search_select");
				more_subject();
				break;
			case R.id.home_search_tv:	//跳转到搜索页面
				search();
				break;
			case R.id.home_scanner_iv: //扫一扫
				scanner();
				break;
			case R.id.home_video_iv1: // 视频一
				gotoVideo(mVideoSet1);
				break;
			case R.id.home_video_iv2: // 视频二
				gotoVideo(mVideoSet2);
				break;
			case R.id.home_video_iv3: // 视频三
				gotoVideo(mVideoSet3);
				break;
			default:
				break;
			}
			
		}

	

	}
	/**
	 * 专辑跳转到视频播放页面
	 * @param set
	 */
	private void gotoVideo(VideoSet set) {
		// Logs the album-selection event, then opens the player with the VideoSet as the
		// "videoSet" extra, the same key the banner videoSet branch uses.
		MobclickAgent.onEvent(getActivity(), "event_special_subject_select");
		Intent intent1 = new Intent();
		intent1.setClass(mActivity, VideoPlayActivity.class);
		intent1.putExtra("videoSet", set);
		startActivity(intent1);
	}
	
	/**
	 * Order matters here. The host must be a MainNewActivity or the cast throws
	 * ClassCastException. mScreen is read later by initBitmap. setupView must come before the
	 * scroll listener and the other init calls.
	 */
	private void initView(View view) {
		mTabHost = ((MainNewActivity) getActivity()).getTabHost();		
		mScreen = UIUtil.getDisplaySize(mActivity);		
		setupView(view);
		mPullHeaderScrollView.setOnScrollListener(this);
		// onScroll runs again after each layout pass, because a layout pass moves the floating
		// search bar back to its XML position.
		mHomeParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(mPullHeaderScrollView.getScrollY());
			}
		});
		mHomeParentLayout.setTouchView(mPullHeaderScrollView);
		initHomeVideo();
		addListener();
		fillData();
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// Shows the name of the subject currently stored in the application singleton.
		mChooseSubjectTv.setText(BaseApplication.getInstance().getSubject().getName());
		
	}

	@Override
	public void onStart() {		
		// Runs before super.onStart, rebuilding the video sets and banner data on every start.
		initSubject();
		initVideoSet();
		initBitmap();
		super.onStart();
	}

	@Override
	public void onResume() {
		LogUtil.d("tag1:onResume");
		// The auto-rotation timer runs only between onResume and onPause. The two calls are paired
		// so the banner does not advance while the fragment is hidden.
		mViewFlow.startAutoFlowTimer();
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.d("tag1:onPause");
		mViewFlow.stopAutoFlowTimer();
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtil.d("tag1:onStop");
		super.onStop();
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mActivity must be set before initView, because getDisplaySize, openCamera and the
		// intents all use it.
		mActivity = getActivity();
		LogUtil.d("tag1:onCreateView");
		// Inflated with a null parent, so the root's layout parameters from the XML are not
		// applied against the container.
		mRootView = inflater.inflate(R.layout.fragment_home_layout_new, null);	
		initView(mRootView);
	
		return mRootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera success goes on to cropping. A picker success reads the chosen "id", which
		// defaults to 1 when the extra is missing. Results that are cancelled or unmatched only
		// reach super.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == PHOTO_REQUEST_TAKE_PICTURE) {
			if (tempFile == null) {
				tempFile = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/zentavex/temp.jpg");
			}
			// Crops the picture the camera wrote to tempFile.
			cropPhoto(Uri.fromFile(tempFile), 200);
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUESTCODE_SUBJECT) {
				gotoSubject(data.getIntExtra("id",1));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void gotoSubject(int subjectId){
		// Stores the chosen subject in the application through HomeSubjectUtil, then moves the tab
		// host to tab index 1, which presumably reads that subject.
		HomeSubjectUtil.setAppSubject(mApp,subjectId);
		MobclickAgent.onEvent(getActivity(), "event_course_select");
		mTabHost.setCurrentTab(1);;
	}

	private void cropPhoto(Uri uri, int outputSize) {
		Intent intent = new Intent(mActivity, CropActivity.class);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		startActivityForResult(intent, PHOTO_REQUEST_CROP_PICTURE);
	}

	@Override
	public void onScroll(int scrollY) {
		// Pins the top search bar. Its top follows the in-content search layout until the scroll
		// passes it, then sticks to the scroll offset. For example, with the layout at 400 and
		// scrollY at 100 the top is 400. At scrollY 600 the top becomes 600 and stays at the top
		// edge of the viewport.
		int mSearchLayout2ParentTop = Math.max(scrollY, mSearchLayout.getTop());
		// The bar is inset 10dp from the left, spans to the search layout's width, and keeps its
		// own measured height.
		mTopSearchLayout.layout(UIUtil.dip2px(mActivity, 10), mSearchLayout2ParentTop, mSearchLayout.getWidth(),
				mSearchLayout2ParentTop + mTopSearchLayout.getHeight());
	}

	/**
	 * 设置
	 */
	private void setting() {
		// Logs the user-center event and opens the personal center screen. Both the settings icon
		// and a left-edge swipe lead here.
		MobclickAgent.onEvent(getActivity(), "event_user_center");
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonalCenterActivity.class);
		startActivity(intent);
	}

	/**
	 * 搜索
	 */
	private void search() {
		MobclickAgent.onEvent(getActivity(), "event_search_input");
		Intent intent = new Intent();
		intent.setClass(mActivity, SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * 扫一扫
	 */
	private void scanner() {
		// Opens the barcode scanner as a plain startActivity, so no scan result returns to this
		// fragment.
		MobclickAgent.onEvent(mActivity, "event_QR_code");
		// start barcode scanner.
		Intent intent = new Intent(mActivity, CaptureActivity.class);
		startActivity(intent);
	}

	/**
	 * 更多学科
	 */
	private void more_subject() {
		// Started for a result so onActivityResult can read the chosen subject id under
		// REQUESTCODE_SUBJECT.
		Intent intent = new Intent();
		intent.setClass(mActivity, MoreSubjectActivity.class);
		startActivityForResult(intent, REQUESTCODE_SUBJECT);
	}

}
