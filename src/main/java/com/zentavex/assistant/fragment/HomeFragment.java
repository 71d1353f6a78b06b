/*
 * Drives the home tab: a looping banner carousel built from a string resource, a grade picker
 * popup, entry points to search, photo search by camera and code scanning, a four-step first-run
 * tutorial overlay, and an unread-feedback badge on the user button. onCreateView resolves the
 * user id from the user object or a login cookie, then initView finds the views, wires the
 * listeners and builds both popups. onStart builds the banners, and onResume restarts the
 * animations and the carousel timer and, for a known user, starts the feedback task. The grade
 * popup and the banners share the mGrade and mSubject fields from the base class, so a grade
 * change rebuilds the banners. A camera capture writes to a fixed temp file, which
 * onActivityResult passes on to the crop screen.
 */
package com.zentavex.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.google.zxing.client.android.CaptureActivity;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.AboutUsActivity;
import com.zentavex.assistant.activity.IntroduceActivity;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.PersonalCenterActivity;
import com.zentavex.assistant.activity.QueryQuestionListActivity;
import com.zentavex.assistant.activity.SearchActivity;
import com.zentavex.assistant.activity.VideoPlayActivity;
import com.zentavex.assistant.adapter.HomeBannerAdapter;
import com.zentavex.assistant.crop.CropActivity;
import com.zentavex.assistant.db.FeedbackDB;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.Banner;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.FeedbackItem;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.assistant.widget.CircleFlowIndicator;
import com.zentavex.assistant.widget.NoticeTextView;
import com.zentavex.assistant.widget.SildingLayout;
import com.zentavex.assistant.widget.SildingLayout.OnSildingListener;
import com.zentavex.assistant.widget.ViewFlow;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class HomeFragment extends BaseFragment {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells a camera capture
	 * apart by PHOTO_REQUEST_TAKE_PICTURE.
	 */
	private static final int PHOTO_REQUEST_TAKE_PICTURE = 10000;
	private static final int PHOTO_REQUEST_CROP_PICTURE = 10001;
	private static final int TASK_SUBMIT_GRADE = 1;
	/**
	 * Task id for the feedback fetch; the same id routes the work in onTaskInBackground and
	 * onTaskComplete.
	 */
	private static final int ADMIN_FEEDBACK = 5;

	private Activity mActivity;

	private FrameLayout mLayoutBanner;
	private ViewFlow mViewFlow;
	private HomeBannerAdapter mBannerAdapter;

	private FrameLayout mFindQuestionIv;
	private LinearLayout mSearchBtn;
	private ImageView mCameraIv;
	private ImageView mScanIv;

	private NoticeTextView mUserIv;
	private TextView mGradeTv;
	private SildingLayout mSildingLayout;

	/**
	 * Three rotating find buttons and a hand image; their animations start in onResume and are
	 * cleared in onPause.
	 */
	private ImageView mFindBtnHand, mFindBtn1, mFindBtn2, mFindBtn3;

	private PopupAdapter mPopupAdapter;
	private PopupWindow mGradePopup;
	private List<Grade> mGrades;
	private File tempFile;
	private List<Banner> mBannerList;

	/**
	 * Runs after the 300 ms delay posted when the first find button is tapped, so the hand
	 * animation plays before the tab host moves to tab 1; mTabHost is set in initView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mTabHost.setCurrentTab(1);
		};
	};

	private FragmentTabHost mTabHost;
	private LinearLayout mLayoutItem1, mLayoutItem2, mLayoutItem3, mLayoutItem4;
	private PopupWindow mNoviceTutorialPopup;
	private int[] mScreen;

	/**
	 * Fires 1500 ms after the tutorial popup is built. It shows the overlay only if this is still
	 * a first launch and the fragment is visible, so leaving the tab within that delay skips it.
	 */
	private Handler mPopupHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (MyUtil.isFirstOpen(BaseApplication.getInstance()
					.getApplicationContext())
					&& mNoviceTutorialPopup != null
					&& mUserIv != null
					&& isVisible()) {
				mNoviceTutorialPopup.showAtLocation(mUserIv, Gravity.LEFT, 0, 0);
			}
		};
	};

	/**
	 * Grid adapter for the grade popup; mData is the same list as mGrades, so adapter positions
	 * map straight to grades.
	 */
	private class PopupAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Grade> mData;

		public PopupAdapter(Context mContext, List<Grade> mData) {
			mInflater = LayoutInflater.from(mContext);
			this.mData = mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Grade getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag, so both branches below must set the
		 * background and the text colour; otherwise a recycled row could keep the highlight of the
		 * selected grade.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.popup_listview_item,
						null);
				holder = new ViewHolder();
				holder.textSubject = (TextView) convertView
						.findViewById(R.id.popup_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textSubject.setText(mData.get(position).getName());

			// The row whose position equals the current grade's index is highlighted. The other
			// branch uses 0xffffff, which has zero alpha, so unselected rows get a transparent
			// background with black text.
			if (mGrade.getIndex() == position) {
				holder.textSubject
						.setBackgroundResource(R.drawable.search_blue_r_bg);
				holder.textSubject.setTextColor(0xffffffff);
			} else {
				holder.textSubject.setBackgroundColor(0xffffff);
				holder.textSubject.setTextColor(0xff000000);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView textSubject;
		}

	}

	/**
	 * Zero means no known user; onResume only starts the feedback task when this is non-zero.
	 */
	private int uid;

	/**
	 * Tutorial steps 1 to 3 each hide every step and show the next one when their button is
	 * tapped; step 4 ends the tutorial.
	 */
	private void initPopupItem1(View view) {
		mLayoutItem1 = (LinearLayout) view
				.findViewById(R.id.novice_tutorial_item1);
		ImageView mKnowIv1 = (ImageView) view
				.findViewById(R.id.novice_tutorial_know1);
		mKnowIv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayoutItem1.setVisibility(View.GONE);
				mLayoutItem2.setVisibility(View.VISIBLE);
				mLayoutItem3.setVisibility(View.GONE);
				mLayoutItem4.setVisibility(View.GONE);
			}
		});
	}

	private void initPopupItem2(View view) {
		mLayoutItem2 = (LinearLayout) view
				.findViewById(R.id.novice_tutorial_item2);
		final ImageView mImg2 = (ImageView) view
				.findViewById(R.id.novice_tutorial_img2);
		// The tip image is placed against the search button's on-screen position, which is only
		// known after layout, hence the global layout listener. The listener stays registered and
		// recomputes the margin on every layout pass. For example, a button at y 600 with a scale
		// of 2.0 gives a top margin of 600 - 268 = 332.
		mSearchBtn.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int location[] = new int[2];
						mSearchBtn.getLocationOnScreen(location);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.CENTER_HORIZONTAL;
						params.topMargin = (int) (location[1] - 134
								* UIUtil.getScale(mActivity));
						mImg2.setLayoutParams(params);
					}
				});
		ImageView mKnowIv2 = (ImageView) view
				.findViewById(R.id.novice_tutorial_know2);
		mKnowIv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayoutItem1.setVisibility(View.GONE);
				mLayoutItem2.setVisibility(View.GONE);
				mLayoutItem3.setVisibility(View.VISIBLE);
				mLayoutItem4.setVisibility(View.GONE);
			}
		});
	}

	private void initPopupItem3(View view) {
		mLayoutItem3 = (LinearLayout) view
				.findViewById(R.id.novice_tutorial_item3);
		ImageView mImg3 = (ImageView) view
				.findViewById(R.id.novice_tutorial_img3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Top margin is 44 dp converted to pixels, plus the banner height computed as in
		// initBitmap, plus 50 px. On a 720 px wide screen the banner part is 369.
		params.topMargin = UIUtil.dip2px(getActivity()
				.getApplicationContext(), 44) + mScreen[0] * 369 / 720 + 50;
		mImg3.setLayoutParams(params);
		ImageView mKnowIv3 = (ImageView) view
				.findViewById(R.id.novice_tutorial_know3);
		mKnowIv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayoutItem1.setVisibility(View.GONE);
				mLayoutItem2.setVisibility(View.GONE);
				mLayoutItem3.setVisibility(View.GONE);
				mLayoutItem4.setVisibility(View.VISIBLE);
			}
		});
	}

	private void initPopupItem4(View view) {
		mLayoutItem4 = (LinearLayout) view
				.findViewById(R.id.novice_tutorial_item4);
		ImageView mStartIv = (ImageView) view
				.findViewById(R.id.novice_tutorial_start);
		mStartIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving the first-open flag is what stops mPopupHandler from showing the overlay
				// on later launches.
				MyUtil.saveFirstOpen(getActivity().getApplicationContext());
				mNoviceTutorialPopup.dismiss();
			}
		});
	}

	/**
	 * Needs mScreen and mSearchBtn, so initView calls it after setupView. The popup covers the
	 * whole screen size and is not focusable.
	 */
	private void initNoviceTutorialPopup() {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.novice_tutorial_popup, null);
		initPopupItem1(mView);
		initPopupItem2(mView);
		initPopupItem3(mView);
		initPopupItem4(mView);
		mNoviceTutorialPopup = new PopupWindow(mView);
		mNoviceTutorialPopup.setWidth(mScreen[0]);
		mNoviceTutorialPopup.setHeight(mScreen[1]);
		mNoviceTutorialPopup.setFocusable(false);
		mNoviceTutorialPopup.setOutsideTouchable(true);
		mPopupHandler.sendEmptyMessageDelayed(1, 1500);
	}

	/**
	 * Written by onTaskInBackground and read by onTaskComplete, so the feedback result passes
	 * between those two calls through this field.
	 */
	private ReturnData<List<FeedbackItem>> mFeedbackData;

	/**
	 * Each entry of the banner string array is split on semicolons: the first field is the type
	 * and the rest are parameters read by position, so a numeric field that fails to parse throws
	 * NumberFormatException. Unknown types are skipped. Paper and question entries capture the
	 * current mSubject and mGrade, which is why a grade change rebuilds the list.
	 */
	private void initBannerData() {
		mBannerList = new ArrayList<Banner>();
		int[] imgs = { R.drawable.app_banner_0, R.drawable.app_banner_1,
				R.drawable.app_banner_2, R.drawable.app_banner_3 };
		String[] banners = getResources().getStringArray(R.array.banner);
		for (int i = 0; i < banners.length; i++) {
			String[] strs = banners[i].split(";");
			if ("zentavex".equals(strs[0])) {// 艾速库简介
				// The "zentavex" and "about" entries always use images 0 and 3; the other types take
				// the image at their own array index, so the banner array must have at most four
				// entries.
				mBannerList.add(new Banner(imgs[0], "zentavex", ""));
			} else if ("paper".equals(strs[0])) {// 试卷
				mBannerList.add(new Banner(imgs[i], "paper", new ExamPaper(
						Integer.parseInt(strs[1]), strs[2], mSubject, mGrade)));
			} else if ("videoSet".equals(strs[0])) {// 精品视频组
				mBannerList.add(new Banner(imgs[i], "videoSet", new VideoSet(
						Integer.parseInt(strs[1]), strs[2], Integer
								.parseInt(strs[3]), strs[4])));
			} else if ("question".equals(strs[0])) {// 相似题
				mBannerList.add(new Banner(imgs[i], "question",
						new ExamPaper(Integer.parseInt(strs[1]), strs[2],
								Integer.parseInt(strs[3]), strs[4], mSubject,
								mGrade)));
			} else if ("about".equals(strs[0])) {// 关于艾速库
				mBannerList.add(new Banner(imgs[3], "about", ""));
			}
		}

	}

	/**
	 * Called from onStart and after each grade change, so the list, adapter and indicator setup
	 * are rebuilt each time. The banner keeps a 720:369 ratio to the screen width: 1080 px wide
	 * gives 1080 * 369 / 720 = 553 px high.
	 */
	private void initBitmap() {
		initBannerData();
		int width = mScreen[0];
		int height = width * 369 / 720;
		mLayoutBanner.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));
		mBannerAdapter = new HomeBannerAdapter(getActivity(), mBannerList);
		mViewFlow.setAdapter(mBannerAdapter);
		mViewFlow.setmSideBuffer(mBannerList.size()); // 实际图片张数
		final CircleFlowIndicator indic = (CircleFlowIndicator) mRootView
				.findViewById(R.id.viewflowindic);
		mViewFlow.setFlowIndicator(indic);
		mViewFlow.setTimeSpan(5000);
		// Starting at a large multiple of the banner count lets the carousel scroll both ways
		// while the position still maps to the first banner; with four banners it starts at 4000,
		// and 4000 % 4 = 0.
		mViewFlow.setSelection(mBannerList.size() * 1000); // 设置初始位置
		mViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				LogUtil.d("mViewFlow.setOnItemClickListener position="
						+ position + " id=" + id);
				// Positions are virtual, so the modulo maps them back onto the list; with four
				// banners, position 4001 opens banner 1.
				Banner banner = mBannerList.get(position % mBannerList.size());
				if ("question".equals(banner.type)) {
					ExamPaper paper = ((ExamPaper) banner.data);
					// Question and paper banners set the app's subject to the paper's subject
					// before opening the list; the paper banner also passes from = 4.
					mApp.setSubject(paper.getSubject());
					Intent intent = new Intent(mActivity,
							QueryQuestionListActivity.class);
					intent.putExtra("paper", paper);
					startActivity(intent);
				} else if ("videoSet".equals(banner.type)) {
					VideoSet set = (VideoSet) banner.data;
					Intent intent = new Intent(mActivity,
							VideoPlayActivity.class);
					intent.putExtra("videoSet", set);
					startActivity(intent);
				} else if ("paper".equals(banner.type)) {
					ExamPaper paper = ((ExamPaper) banner.data);
					mApp.setSubject(paper.getSubject());
					Intent intent = new Intent(mActivity,
							QueryQuestionListActivity.class);
					intent.putExtra("paper", paper);
					intent.putExtra("from", 4);
					startActivity(intent);

				} else if ("zentavex".equals(banner.type)) {
					Intent intent = new Intent(mActivity,
							IntroduceActivity.class);
					startActivity(intent);
				} else if ("about".equals(banner.type)) {
					Intent intent = new Intent(mActivity,
							AboutUsActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void setupView(View view) {
		mLayoutBanner = (FrameLayout) view
				.findViewById(R.id.flayout_home_banner);
		mViewFlow = (ViewFlow) view.findViewById(R.id.viewflow_home_banner);
		mFindQuestionIv = (FrameLayout) view
				.findViewById(R.id.iv_home_findquestion_frame);
		mSearchBtn = (LinearLayout) view.findViewById(R.id.btn_home_search);
		mCameraIv = (ImageView) view.findViewById(R.id.iv_home_camera);
		mScanIv = (ImageView) view.findViewById(R.id.iv_home_scan);
		mUserIv = (NoticeTextView) com.zentavex.assistant.adapter.ViewHolder.get(view,
				R.id.iv_main_personalcenter);
		mGradeTv = (TextView) view.findViewById(R.id.tv_main_grade);
		mSildingLayout = (SildingLayout) view.findViewById(R.id.silding_layout);
		mFindBtn1 = (ImageView) view.findViewById(R.id.home_btn_1);
		mFindBtn2 = (ImageView) view.findViewById(R.id.home_btn_2);
		mFindBtn3 = (ImageView) view.findViewById(R.id.home_btn_3);
		mFindBtnHand = (ImageView) view.findViewById(R.id.home_btn_hand);
		// The sliding layout takes its touches on itself; the listener set in addListener opens
		// the camera on one slide direction and the scanner on the other.
		mSildingLayout.setTouchView(mSildingLayout);
	}

	private void addListener() {
		mUserIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(),
						PersonalCenterActivity.class);
				startActivity(intent);
			}
		});
		mFindBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.findquestion_hand);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				mFindBtnHand.startAnimation(operatingAnim);
				mHandler.sendEmptyMessageDelayed(1, 300);
			}
		});
		mSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(),
						SearchActivity.class);
				startActivity(intent);
			}
		});
		mCameraIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});
		mScanIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openScan();
			}
		});
		mSildingLayout.setOnSildingListener(new OnSildingListener() {
			@Override
			public void openRightActivity() {
				openCamera();
			}

			@Override
			public void openLeftActivty() {
				openScan();
			}
		});
	}

	/**
	 * The grade grid has three columns and drops below the title bar. An empty ColorDrawable
	 * background, with outside touch enabled and focus set, lets a touch outside or the back key
	 * close it.
	 */
	private void initPopup() {
		GridView gridView = (GridView) mActivity.getLayoutInflater().inflate(
				R.layout.popup_gridview, null);
		gridView.setNumColumns(3);
		mPopupAdapter = new PopupAdapter(mActivity, mGrades);
		gridView.setAdapter(mPopupAdapter);
		mGradePopup = new PopupWindow(gridView);
		mGradePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mGradePopup.setOutsideTouchable(true);
		mGradePopup.setBackgroundDrawable(new ColorDrawable());
		mGradePopup.setFocusable(true);
		// 添加popup条目的点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Changing grade resets the subject to the first one of that grade, so getSubjects
				// must return a non-empty list. The choice is stored in the application and
				// persisted, then the label, highlight and banners are refreshed, and switchPopup
				// closes the popup because it is showing.
				mGrade = mGrades.get(position);
				mApp.setGrade(mGrade);
				mSubject = mApp.getSubjects(mGrade).get(0);
				mApp.setSubject(mSubject);
				mApp.saveSubject(mSubject);
				// 横幅根据学科切换
				updateGradeIcon();
				mPopupAdapter.notifyDataSetChanged();
				initBitmap();
				switchPopup();
			}
		});
		mGradeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPopup();
			}
		});
	}

	/**
	 * Toggles the grade popup, so the same call serves the label tap and the close after a
	 * selection.
	 */
	private void switchPopup() {
		if (mGradePopup.isShowing()) {
			mGradePopup.dismiss();
		} else {
			mGradePopup
					.showAsDropDown(mRootView.findViewById(R.id.title_bar));
		}
	}

	private void updateGradeIcon() {
		mGradeTv.setText(mGrade.getName());
	}

	private void openScan() {
		MobclickAgent.onEvent(mActivity, "event_scan");
		Intent intent = new Intent(mActivity, CaptureActivity.class);
		startActivity(intent);
		// The scanner opens with a left-to-right transition, while the camera uses right-to-left.
		getActivity().overridePendingTransition(R.anim.enter_lefttoright,
				R.anim.out_lefttoright);
	}

	private void openCamera() {
		MobclickAgent.onEvent(mActivity, "event_pic_search");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes its result to a fixed file under the zentavex folder; the folder is
		// created first so the capture app can write into it.
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/zentavex/");
		if (!file.exists())
			file.mkdirs();

		// Every capture overwrites the same temp.jpg; onActivityResult rebuilds this path if
		// tempFile was lost.
		tempFile = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/zentavex/" + "temp" + ".jpg");
		LogUtil.d("tempFile=" + tempFile.getAbsolutePath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_REQUEST_TAKE_PICTURE);
		getActivity().overridePendingTransition(R.anim.enter_righttoleft,
				R.anim.out_righttoleft);
	}

	/**
	 * Order matters: mTabHost and mScreen come first, then the view lookup before the listeners,
	 * and both popups last because they use the found views and the screen size. The host activity
	 * must be a MainNewActivity or the cast throws ClassCastException.
	 */
	private void initView(View view) {
		mTabHost = ((MainNewActivity) getActivity()).getTabHost();
		mScreen = UIUtil.getDisplaySize(mActivity);
		setupView(view);
		addListener();
		initPopup();
		initNoviceTutorialPopup();
	}

	/**
	 * Banners are built here rather than in onCreateView, so each start reloads them from
	 * resources with the current grade and subject.
	 */
	@Override
	public void onStart() {
		initBitmap();
		super.onStart();
	}

	@Override
	public void onResume() {
		LogUtil.d("xbin1:onResume");
		updateGradeIcon();
		
		Animation operatingAnim = AnimationUtils.loadAnimation(
				mActivity, R.anim.findquestion_rotate);
		Animation operatingAnim1 = AnimationUtils.loadAnimation(
				mActivity, R.anim.findquestion_rotate1);
		Animation operatingAnim2 = AnimationUtils.loadAnimation(
				mActivity, R.anim.findquestion_rotate2);
	
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim1.setInterpolator(lin);
		operatingAnim2.setInterpolator(lin);
		mFindBtn1.startAnimation(operatingAnim1);
		mFindBtn2.startAnimation(operatingAnim2);
		mFindBtn3.startAnimation(operatingAnim);
		
		mViewFlow.startAutoFlowTimer();
		MobclickAgent.onPageStart("HomeFragment");

		// Unread feedback is fetched again on every resume while a user id is known.
		if (uid != 0) {
			startTask(ADMIN_FEEDBACK);
		}
		super.onResume();
	}

	/**
	 * Clearing the animations and stopping the carousel timer pairs with their start in onResume,
	 * so nothing animates while the tab is not in front.
	 */
	@Override
	public void onPause() {
		LogUtil.d("xbin1:onPause");
		mFindBtn1.clearAnimation();
		mFindBtn2.clearAnimation();
		mFindBtn3.clearAnimation();
		mViewFlow.stopAutoFlowTimer();
		MobclickAgent.onPageEnd("HomeFragment");
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtil.d("xbin1:onStop");
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mActivity = getActivity();
		// 绑定布局
		LogUtil.d("xbin1:onCreateView");
		mRootView = inflater.inflate(R.layout.fragment_home_layout, null);
		mGrades = mApp.getGrades();
		uid = BaseApplication.getInstance().getUser_2().getUid();
		// Falls back to a guest id from the login cookie when the user object has none. The first
		// H_loginname cookie ends the search, and only a value starting with yk is parsed. For
		// example yk12345 gives 12345, while yk12a fails to parse and leaves uid at 0. replace
		// removes every yk, not just the prefix.
		if (uid == 0) {
			List<Cookie> cookies = BaseApplication.getInstance().getCookies()
					.getCookies();
			if (!cookies.isEmpty()) {
				for (int i = 0; i < cookies.size(); i++) {
					if (cookies.get(i).getName().equals("H_loginname")) {
						if (cookies.get(i).getValue().startsWith("yk")) {
							try {
								uid = Integer.parseInt(cookies.get(i).getValue()
										.replace("yk", ""));
							} catch (NumberFormatException e) {
								uid = 0;
							}
						}
						break;
					}
				}
			}
		}
		initView(mRootView);
		return mRootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture is handled: the captured file is sent to CropActivity with an
		// image MIME type and the crop extra.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKE_PICTURE:
				// tempFile is null when the fragment was recreated while the camera was open, so
				// the same fixed path is rebuilt here.
				if (tempFile == null) {
					tempFile = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/zentavex/" + "temp" + ".jpg");
				}
				cropPhoto(Uri.fromFile(tempFile), 200);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void cropPhoto(Uri uri, int size) {
		Intent intent = new Intent(mActivity, CropActivity.class);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		startActivityForResult(intent, PHOTO_REQUEST_CROP_PICTURE);
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		// Runs the feedback request for the current uid with 1 as the second argument; other task
		// ids go to the base class.
		if (taskId == ADMIN_FEEDBACK) {
			DataManager manager = DataManager.getInstance();
			mFeedbackData = manager.getNewFeedback(String.valueOf(uid),1);
			return new Status(mFeedbackData);
		} else
			return super.onTaskInBackground(taskId, bundle);
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		if (taskId == ADMIN_FEEDBACK) {
			// On success, each non-null item is saved to the local feedback store. The badge is
			// then set from that store whether or not the request succeeded, so after a failed
			// fetch it reflects what was saved earlier.
			if (status.code == 0) {
				List<FeedbackItem> list = mFeedbackData.getData();
				if (list != null && list.size() > 0) {
					for (FeedbackItem item : list) {
						if (item != null) {
							FeedbackDB.getInstance(getActivity())
									.saveFeedback(item);
						}
					}
				}
			}
			mUserIv.setNotice(FeedbackDB.getInstance(getActivity()).isNew(
					String.valueOf(uid)));
		}
		return super.onTaskComplete(taskId, status);
	}

}
