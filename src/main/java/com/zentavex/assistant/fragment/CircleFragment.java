package com.zentavex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.CircleAskActivity;
import com.zentavex.assistant.activity.CircleShareActivity;
import com.zentavex.assistant.adapter.CircleFragmentPagerAdapter;
import com.zentavex.assistant.adapter.ViewHolder;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.manage.ShareManager;
import com.zentavex.assistant.manage.TimeLineManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.NoticeRadioButton;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends MyBaseFragment {
	public static final String RESULT_TYPE_ASK = "ask";
	public static final String RESULT_TYPE_ASK_DELETE = "ask_delete";
	public static final String RESULT_TYPE_SHARE = "share";
	public static final String RESULT_TYPE_TIME_LINE = "time_line";
	public static final String RESULT_TYPE_SHARE_DELETE = "share_delete";
	public static final String RESULT_TYPE_FRIEND_ADD = "friend_add";
	/**
	 * 标签导航
	 */
	private RadioGroup mTabRg;
	/**
	 * 提问回答
	 */
	private RadioButton mAnswerRb;
	/**
	 * 分享
	 */
	private RadioButton mShareRb;
	/**
	 * 圈子动态
	 */
	private NoticeRadioButton mFriendCircleRb;
	/**
	 * 我的好友
	 */
	private NoticeRadioButton mFriendsRb;
	private ViewPager mCircleVp;
	/**
	 * 点击提问、分享后出现的两个选项的弹窗
	 */
	private PopupWindow mCirclePopup;
	private Activity mActivity;

	/**
	 * Page order here is fixed: 0 answer, 1 share, 2 time line, 3 friends. It must match the order
	 * of the children of tab_group, because tabs and pages are matched by position, and
	 * onActivityResult casts by these indexes.
	 */
	private List<Fragment> fragments;
	private static final int TASK_CHECK_IN = 1;
	private static final int TASK_IS_CHECKIN = 2;
	private static final int TASK_INFO_NUM = 3;
	private static final int TASK_FRIEND_NUM = 4;
	/**
	 * 跳转页面时，请求码
	 */
	public static final int REQUEST_DETAIL = 10000;

	// 用户信息
	private User user;

	/**
	 * 初始化提问、分享下的弹窗
	 */
	private void initPopupWindow() {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.circle_title_popup, null);
		mCirclePopup = new PopupWindow(view);
		mCirclePopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mCirclePopup.setOutsideTouchable(true);
		// A background is set so that a touch outside the popup dismisses it. The color 0 makes
		// that background fully transparent.
		mCirclePopup.setBackgroundDrawable(new ColorDrawable(0));
		mCirclePopup.setFocusable(true);

		TextView textAsk = (TextView) view
				.findViewById(R.id.circle_popup_ask);
		TextView textShare = (TextView) view
				.findViewById(R.id.circle_popup_share);

		MyOnClickListener listener = new MyOnClickListener();
		textAsk.setOnClickListener(listener);
		textShare.setOnClickListener(listener);

	}

	/**
	 * 初始化创建Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.circle_fragment, null);
		mActivity = getActivity();

		/**
		 * 初始化标题栏
		 */
		initTitleBarOfCircle(R.string.circle_title);
		initViews();
		initFragment();
		LogUtil.d("==CircleFragment == onCreateView");

		initPopupWindow();

		return mRootView;
	}

	/**
	 * 初始化导航和事件
	 */
	private void initViews() {
		// -------------------设置标题-------------------------
		mBarCheckInTv.setVisibility(View.VISIBLE);
		// -------------------标签导航-------------------------
		mTabRg = (RadioGroup) mRootView.findViewById(R.id.tab_group);
		mAnswerRb = (RadioButton) mRootView.findViewById(R.id.tab_answer);
		mShareRb = (RadioButton) mRootView.findViewById(R.id.tab_share);
		mFriendCircleRb = (NoticeRadioButton) ViewHolder.get(mRootView,
				R.id.tab_friend_circle);
		mFriendsRb = (NoticeRadioButton) ViewHolder.get(mRootView,
				R.id.tab_friend_list);
		mCircleVp = (ViewPager) mRootView.findViewById(R.id.share_viewpager);

		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tab's position among the RadioGroup children is used as the page index.
				// Adding a non-tab child to the group would shift every page after it.
				for (int i = 0; i < mTabRg.getChildCount(); i++) {
					if (mTabRg.getChildAt(i).getId() == checkedId) {
						mCircleVp.setCurrentItem(i, true);
					}
				}
				// ---------友盟事件--------------
				switch (checkedId) {
				case R.id.tab_answer:
					MobclickAgent.onEvent(getActivity(),
							"event_answer_questions");
					mBarCircleIv.setVisibility(View.VISIBLE);
					break;
				case R.id.tab_share:
					MobclickAgent.onEvent(getActivity(),
							"event_share");
					mBarCircleIv.setVisibility(View.VISIBLE);
					break;
				case R.id.tab_friend_circle:
					MobclickAgent.onEvent(getActivity(),
							"event_friends");
					mBarCircleIv.setVisibility(View.GONE);
					break;
				case R.id.tab_friend_list:
					MobclickAgent.onEvent(getActivity(),
							"event_contacts");
					mBarCircleIv.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		});
		// This runs after the listener is attached, so the first tab also moves the pager to page
		// 0 and logs its analytics event.
		mAnswerRb.setChecked(true);

		/**
		 * +号可见
		 */
		mBarCircleIv.setVisibility(View.VISIBLE);
		MyOnClickListener mListener = new MyOnClickListener();
		// 提问、分享弹窗事件
		mBarCircleIv.setOnClickListener(mListener);
		// 签到事件
		mBarCheckInTv.setOnClickListener(mListener);

		// The counts and check-in state are fetched only for a logged-in user. Otherwise the
		// check-in label keeps its layout default.
		if (MyUtil.isLogin(getActivity())) {
			startTask(TASK_IS_CHECKIN);
			startTask(TASK_INFO_NUM);
			startTask(TASK_FRIEND_NUM);
		}

	}

	/**
	 * 初始加载四个fragment
	 */
	private void initFragment() {

		// The list is built only once, so the same child fragment instances are reused when the
		// view is created again. Only the adapter is rebuilt each time.
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			fragments.add(new AnswerFragment());
			fragments.add(new ShareFragment());
			fragments.add(new TimeLineFragment());
			fragments.add(new FriendsFragment());
		}

		CircleFragmentPagerAdapter mAdapetr = new CircleFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		mCircleVp.setAdapter(mAdapetr);
		mCircleVp.setCurrentItem(0, true);
		mCircleVp.setOnPageChangeListener(new MyOnPageChangeListener());
		mAdapetr.notifyDataSetChanged();
	}

	/**
	 * 
	 * @说明: 当对应的activity和fragment所关联的view被创建时。
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		LogUtil.d("==CircleFragment == onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// The user is read again on every resume, so a login or logout made in another screen is
		// picked up here.
		user = BaseApplication.getInstance().getUser_2();
		LogUtil.d("==CircleFragment == onResume");

		// This must stay paired with onPageEnd in onPause, so each visit is timed once.
		MobclickAgent.onPageStart("CircleFragment");

		super.onResume();

	}

	@Override
	public void onPause() {
		LogUtil.d("==CircleFragment == onPause");
		super.onPause();
		// The popup is closed on pause so it does not stay attached to a window that is leaving
		// the screen.
		if (mCirclePopup != null) {
			mCirclePopup.dismiss();
		}
		MobclickAgent.onPageEnd("CircleFragment");
	}

	/**
	 * 自定义 setOnPageChangeListener
	 *
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// This assumes every child of tab_group is a RadioButton, in page order. Checking it
			// fires onCheckedChanged, which asks for this same page again, so the pager does not
			// loop.
			RadioButton rb = (RadioButton) mTabRg.getChildAt(position);
			rb.setChecked(true);
		}
	}

	/**
	 * 自定义 OnClickListener
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.common_title_bar_checkin_tv:
				MobclickAgent.onEvent(getActivity(), "event_register_today");

				if (MyUtil.checkLogin(CircleFragment.this.getActivity())) {
					startTask(TASK_CHECK_IN);
				}
				break;
			case R.id.common_title_bar_circle_iv:
				showPopup(mCirclePopup, mBarCircleIv);
				break;
			// 发布问题
			case R.id.circle_popup_ask:
				MobclickAgent.onEvent(getActivity(),
						"event_publish_question");
				// The popup is closed before the login check, so it also closes when checkLogin
				// does not let the user through.
				mCirclePopup.dismiss();
				if (MyUtil.checkLogin(getActivity())) {
					// 用户已经登录，那么跳转到提问页面 CircleAskActivity
					Intent intent = new Intent();
					intent.putExtra("askGrade", CircleManager.getInstance()
							.getGrade());
					intent.putExtra("askSubject", CircleManager.getInstance()
							.getSubject());
					intent.setClass(mActivity.getApplicationContext(),
							CircleAskActivity.class);
					startActivity(intent);
				}
				break;
			// 发布分享
			case R.id.circle_popup_share:
				MobclickAgent.onEvent(getActivity(),
						"event_publish_shared");
				mCirclePopup.dismiss();
				// 判断有没有登录
				if (MyUtil.checkLogin(getActivity())) {
					// 用户已经登录，那么跳转到分享页面CircleShareActivity
					Intent intent = new Intent();
					intent.putExtra("shareGrade", CircleManager.getInstance()
							.getShareGrade());
					intent.putExtra("shareSubject", CircleManager.getInstance()
							.getTheme());
					intent.setClass(getActivity(), CircleShareActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 处理从其他活动返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("data->" + data);
		// Results other than RESULT_OK are dropped entirely, and super is not called for them.
		if (resultCode == Activity.RESULT_OK) {
			// Only REQUEST_DETAIL results are routed. The "type" extra picks the page that should
			// refresh, and an unknown or missing type is ignored.
			if (requestCode == REQUEST_DETAIL && data != null) {
				String type = data.getStringExtra("type");
				LogUtil.d("type=>" + type);
				if (RESULT_TYPE_ASK.equals(type)) {// 提问更新
					AnswerFragment f = (AnswerFragment) fragments.get(0);
					f.onFragmentResult(requestCode, resultCode, data);
				} else if (RESULT_TYPE_SHARE.equals(type)) {// 分享更新
					ShareFragment f = (ShareFragment) fragments.get(1);
					f.onFragmentResult(requestCode, resultCode, data);
				} else if (RESULT_TYPE_ASK_DELETE.equals(type)) {
					AnswerFragment f = (AnswerFragment) fragments.get(0);
					f.onFragmentResult(requestCode, resultCode, data);
				} else if (RESULT_TYPE_SHARE_DELETE.equals(type)) {
					ShareFragment f = (ShareFragment) fragments.get(1);
					f.onFragmentResult(requestCode, resultCode, data);
				} else if (RESULT_TYPE_FRIEND_ADD.equals(type)) {
					FriendsFragment f = (FriendsFragment) fragments.get(3);
					f.onFragmentResult(requestCode, resultCode, data);
				} else if (RESULT_TYPE_TIME_LINE.equals(type)) {
					TimeLineFragment f = (TimeLineFragment) fragments.get(2);
					f.onFragmentResult(requestCode, resultCode, data);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 弹出二级菜单
	 * 
	 * @param popupWindow
	 * @param view
	 */
	private void showPopup(PopupWindow popupWindow, View view) {
		// A second tap on the plus icon closes the popup instead of opening it again.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(view);
		}
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		return super.onTaskStart(taskId, bundle);
	}
	
	/**
	 * Each task id maps to one manager call. Unknown ids go to the base class.
	 */
	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		ReturnData<?> data;
		ShareManager manager = ShareManager.getInstance();
		switch (taskId) {
		case TASK_CHECK_IN:
			// TASK_CHECK_IN is started only from the check-in click, after checkLogin passes.
			data = manager.checkIn();
			break;
		
		case TASK_IS_CHECKIN:
			data = manager.isCheckIn();
			break;
		
		case TASK_INFO_NUM: {
			TimeLineManager m = TimeLineManager.getInstance();
			data = m.getInfoNum();
			break;
		}
		case TASK_FRIEND_NUM: {
			FriendManager friend = FriendManager.getInstance();
			data = friend.getNewFriendNum();
			break;
		}
		default: {
			data = super.onTaskInBackground(taskId, bundle);
			break;
		}
		}
		return data;
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		switch (taskId) {
		case TASK_CHECK_IN: {
			// Only a status of 0 with a non-null payload is used, and the payload is expected to
			// be an Integer. A result of 1 means the user is now checked in, and the label is then
			// disabled so the check-in cannot be sent twice.
			if (data.status == 0 && data.getData() != null) {
				int ret = (Integer) data.getData();
				if (ret == 1) {// 已签到
					mBarCheckInTv.setText(R.string.circle_check_in_yes);
					mBarCheckInTv.setEnabled(false);
					ZentavexUtil.setTextDrawableLeft(getActivity()
							.getApplicationContext(), R.drawable.ask_answer_is_adopt,
							mBarCheckInTv);
					// This is an opaque ARGB color, a light grey, used to show the disabled state.
					mBarCheckInTv.setTextColor(0xffdedede);
				}
			}
			break;
		}

		case TASK_IS_CHECKIN: {
			if (data.status == 0 && data.getData() != null) {
				int result = (Integer) data.getData();
				// 0 means not yet checked in, so the label stays enabled. 1 means already checked
				// in. Any other value leaves the label unchanged.
				switch (result) {
				case 0:
					// 设置签到
					mBarCheckInTv.setText(R.string.circle_check_in_no);
					mBarCheckInTv.setEnabled(true);
					// A drawable id of 0 is passed here instead of the check icon used in the
					// checked-in state.
					ZentavexUtil
					.setTextDrawableLeft(getActivity().getApplicationContext(), 0,
							mBarCheckInTv);
					break;
				case 1:
					// 已签到
					mBarCheckInTv.setText(R.string.circle_check_in_yes);
					mBarCheckInTv.setEnabled(false);
					mBarCheckInTv.setTextColor(0xffdedede);
					ZentavexUtil.setTextDrawableLeft(getActivity()
							.getApplicationContext(), R.drawable.ask_answer_is_adopt,
							mBarCheckInTv);
					break;
				default:
					break;
				}
			}
			break;
		}
	
		case TASK_INFO_NUM: {
			if (data.status == 0 && data.getData() != null) {
				int num = (Integer) data.getData();
				// The number from the server is shown as a badge on the time line tab.
				// resetMessage sets it back to 0.
				mFriendCircleRb.setNotice(num);
			}
			break;
		}
		case TASK_FRIEND_NUM: {
			if (data.status == 0 && data.getData() != null) {
				int num = (Integer) data.getData();
				mFriendsRb.setNotice(num);
				// The shared new-friend flag is true for any non-zero count, for example 3 gives
				// true and 0 gives false.
				CircleManager.getInstance().setHasNewFriend(num != 0);
			}
			break;
		}
		default: {
			break;
		}
		}
		// The base class still receives every task result, including ids handled above.
		return super.onTaskComplete(taskId, data);
	}

	/**
	 * 清空圈子推送消息
	 */
	public void resetMessage() {
		mFriendCircleRb.setNotice(0);
	}
	/**
	 * 清空朋友消息
	 */
	public void resetFriend() {
		mFriendsRb.setNotice(0);
	}
}
