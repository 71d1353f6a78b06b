/*
 * Shows one of three panes inside a single layout: a teacher-center page for a teacher whose check
 * flag is 1, a map of nearby teachers, and a paged list filtered by area, grade, subject and
 * order. onCreateView chooses the first pane. gotoMapFragment and gotoTeacherCenterFragment switch
 * between the center and the map, and changeMapOrList flips between map and list. All loading goes
 * through startTask with one of three task ids, then through onTaskStart, onTaskInBackground and
 * onTaskComplete. The filter values, mPage, mTeacher and the two map-corner coordinates are shared
 * between the click handlers and those task callbacks.
 */
package com.zentavex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abel.util.StringUtil;
import com.abel.util.UIUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.ChatActivity;
import com.zentavex.assistant.activity.MainNewActivity;
import com.zentavex.assistant.activity.MessageActivity;
import com.zentavex.assistant.activity.TeacherDetailActivity;
import com.zentavex.assistant.activity.TeacherValidateActivity;
import com.zentavex.assistant.adapter.FindTeacherAdapter;
import com.zentavex.assistant.adapter.SimpleAdapter;
import com.zentavex.assistant.manage.TeacherManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.TeacherCenterInfo;
import com.zentavex.assistant.view.TeacherSubjects;
import com.zentavex.assistant.widget.CircleImageView;
import com.zentavex.assistant.widget.NoticeTextView;
import com.zentavex.iaskujuniorphysical.R;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TeacherQueryFragment extends MyBaseFragment {

	/**
	 * Values of mShowType; changeMapOrList switches on them. They are independent of the task ids
	 * below, even though the numbers coincide.
	 */
	private static final int TYPE_MAP = 1;
	private static final int TYPE_LIST = 2;

	/**
	 * Starts as map because the list pane is never the first pane shown, so the first toggle
	 * always goes to the list.
	 */
	private int mShowType = TYPE_MAP;

	/******************************** 筛选条件 **********************/
	// 区域
	private SimpleView mArea;
	// 年级
	private SimpleView mGrade;
	// 科目
	private SimpleView mSubject;
	// 排序
	private SimpleView mOrder;

	/**
	 * Area taken from the first location fix's city. The list task falls back to it when mArea has
	 * no name.
	 */
	private SimpleView mMyArea;

	/********************* 弹出窗口 ******************************/
	// 搜索选项地的弹窗
	private PopupWindow mSearchPopup;

	/**
	 * List page sent to the server. It is 0 until the first load, which is what makes onTaskStart
	 * show the loading view. Refresh and every filter change set it to 1, and after each load it
	 * becomes whatever mAdapter.refresh returns.
	 */
	private int mPage;
	/**
	 * Begins as the logged-in teacher from the application. showInfo overwrites it with the tapped
	 * map teacher, and gotoTeacherCenterFragment reloads the logged-in one.
	 */
	private Teacher mTeacher;

	/****************** View start ************************/

	private LinearLayout mListGroup;
	private RelativeLayout mMapGroup;

	private View mListRg;
	private TextView mAreaTv;
	private TextView mGradeTv;
	private TextView mSubjectTv;
	private TextView mOrderTv;

	/**
	 * Info card inside the map layout, not a PopupWindow. showInfo makes it visible and a plain
	 * map click hides it.
	 */
	private View popupView;
	// 地图上的老师信息弹窗
	private ImageView mTeacherPhoto;
	private ImageView mTeacherContactMe;
	private TextView mTeacherAddr;
	private TextView mTeacherName;
	private TextView mTeacherNumber;
	private TextView mTeacherType;
	private TextView mTeacherAge;
	private TextView mTeacherSubjects;
	private TextView mTeacherCost;
	private TextView mTeacherQQ;
	private TextView mTeacherMobile;

	// list
	private PullToRefreshListView mListview;

	private SimpleAdapter mAreaAdapter;

	private SimpleAdapter mGradeAdapter;

	private SimpleAdapter mSubjectAdapter;

	private SimpleAdapter mOrderAdapter;

	private FindTeacherAdapter mAdapter;

	/**
	 * Rows held by the list adapter. It stays null until the first list load completes, and
	 * changeMapOrList uses that null to decide whether to fetch.
	 */
	private List<Teacher> mList;

	/**
	 * Teachers from the last map fetch. Index i here matches index i in mMarkers.
	 */
	private List<Teacher> mMapList;

	/*************** BaiduMap-Start ************************/

	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private LocationClient mLocClient;
	/**
	 * Map coordinates of the top-right (llne) and bottom-left (llsw) corners of the visible map,
	 * written by getListInVisable. The map task sends no request until both are set.
	 */
	private LatLng llne;
	private LatLng llsw;
	/**
	 * initMyLocation sets this back to true, so only the first fix after each location start
	 * recenters the map.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();

	private BitmapDescriptor bdA;

	/**
	 * Parallel to mMapList. Slots for teachers without coordinates stay null.
	 */
	private Marker[] mMarkers;
	
	private static final int TASK_GET_TEACHER_LIST = 1;
	private static final int TASK_GET_TEACHER_MAP = 2;
	private static final int TASK_GET_VIEWS_NUM = 3;

	public boolean isMap = true;
	/**************** BaiduMap-end *********************************/
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The order matters: initData must set mTeacher and mArea first, and initViews must find
		// the pane views before gotoTeacherCenterFragment or gotoMapFragment touches them.
		mRootView = inflater.inflate(R.layout.find_teacher_layout,
				container, false);
		// One bitmap is decoded here and shared by every marker. onDestroyView recycles it.
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.ft_map_marker);
		initData();
		initTitleBarOfFindTeacher(R.string.tc_find_teacher);
		initLoadView();
		initViews();
		// A teacher whose check flag is 1 opens on the center pane. Everyone else, including a
		// session with no teacher, opens on the map.
		if(mTeacher != null
				&& mTeacher.getIsCheck() == 1){
			gotoTeacherCenterFragment();
		}else{
			gotoMapFragment(null);
		}
		LogUtil.d("tovin:onCreateView");
		return mRootView;
	}

	/** 教师中心相关 **/
	private CircleImageView mPhotoIv;
	private TextView mDisplayNameTv;

	private View mPersonInfoGroup;
	private View mCertInfoGroup;
	private View mNearbyGroup;

	private View mViewGroup;
	private TextView mTcViewsTv;
	
	private NoticeTextView mMessageTv;
	private NoticeTextView mUnanswerTv;

	private LinearLayout mTeacherCenterGroup;

	/**
	 * This runs on every visit to the center pane. Because setOnClickListener replaces the
	 * previous listener, repeated visits do not stack handlers.
	 */
	private void addListenerCenter() {
		mPersonInfoGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoEditTeacher(view);
			}
		});

		mCertInfoGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoEditTeacherCert(view);
			}
		});

		mViewGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoMyInfo(view);
			}
		});

		mNearbyGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoMapFragment(view);
			}
		});
		
		mMessageTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		mUnanswerTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),MainNewActivity.class);
				// Opens the main activity with extra "index" set to 3.
				intent.putExtra("index", 3);
				startActivity(intent);
			}
		});
	}

	// 编辑个人信息
	@OnClick(R.id.tc_personal_info_group)
	public void gotoEditTeacher(View view) {
		Intent intent = new Intent(getActivity(), TeacherValidateActivity.class);
		// The "type" extra is the only difference from gotoEditTeacherCert, which sends 2.
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	// 编辑认证信息
	@OnClick(R.id.tc_cert_info_group)
	public void gotoEditTeacherCert(View view) {
		Intent intent = new Intent(getActivity(), TeacherValidateActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	//到地图
	@OnClick(R.id.tc_nearby_group)
	public void gotoMapFragment(View view) {
		// Only a checked teacher gets a back arrow on the title bar leading to the center pane.
		// For others the left icon is left as it is. Each call reruns initViewsMap, which also
		// rebuilds the location client and the map listeners.
		if (mTeacher != null && mTeacher.getIsCheck() == 1) {
			mBarLeftIconImage.setImageResource(R.drawable.titlebar_bt_left);
			mBarLeftIconImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoTeacherCenterFragment();
				}
			});
		}
		mTeacherCenterGroup.setVisibility(View.GONE);
		mListGroup.setVisibility(View.GONE);
		mMapGroup.setVisibility(View.VISIBLE);
		mFTMapOrListIv.setVisibility(View.VISIBLE);
		mFTMessageListIv.setVisibility(View.VISIBLE);	
		initViewsMap();
	}
	
	private void initViewsMap() {
		// mBaiduMap must be assigned first because every following init step uses it. The map is
		// set to zoom 13, animated to the default center, and moved again by the first location
		// fix.
		mBaiduMap = mMapView.getMap();

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);

		initCenterLocation();

		initMyLocation();

		initOverlay();

		addListener();

		// Hides any card left over from an earlier map visit before the card views are bound
		// again.
		popupView.setVisibility(View.GONE);
		initTeacherInfoPopup();
		initTeacherListView();
	}
	
	//到个人中心
	protected void gotoTeacherCenterFragment() {
		mTeacherCenterGroup.setVisibility(View.VISIBLE);
		mMapGroup.setVisibility(View.GONE);
		mListGroup.setVisibility(View.GONE);
		
		mFTMapOrListIv.setVisibility(View.INVISIBLE);
		mFTMessageListIv.setVisibility(View.INVISIBLE);
		mBarLeftIconImage.setImageResource(R.drawable.titlebar_logo_blue);
		mBarLeftIconImage.setOnClickListener(null);
		// Reloaded because showInfo may have replaced mTeacher with a tapped teacher. The
		// views-number task needs the uid of the logged-in teacher.
		mTeacher = mApp.getTeacher();
		addListenerCenter();
		if (mTeacher != null) {
			mImageLoader.displayImage(mTeacher.getPhoto(), mPhotoIv);
			mDisplayNameTv.setText(mTeacher.getDisplayName());
		}

		// Counts are fetched again on every visit, and onTaskComplete passes them to
		// updateCenterNum.
		startTask(TASK_GET_VIEWS_NUM);
	}

	// 查看老师详情
	@OnClick(R.id.tc_view_info_group)
	public void gotoMyInfo(View view) {
		Intent intent = new Intent(getActivity(), TeacherDetailActivity.class);
		intent.putExtra("teacher", mTeacher);
		startActivity(intent);
	}
	
	/***************** Center end ***************************/
	
	private void initData() {

		// The area filter starts as the application's stored city, or the user's city when none is
		// stored. Its id is 0, so updateSearchText shows the default area label instead of the
		// city name.
		String city = mApp.getCity();
		if (city != null) {
			mArea = new SimpleView(0, city);
		} else {
			mArea = new SimpleView(0, mApp.getUser_2().getCity());
		}
		mTeacher = mApp.getTeacher();
	}

	private void initViews() {

		mListGroup = (LinearLayout) UIUtil.find(mRootView,
				R.id.ft_list_group);
		mMapGroup = (RelativeLayout) UIUtil.find(mRootView,
				R.id.ft_mapview_group);
		mTeacherCenterGroup = (LinearLayout) UIUtil.find(mRootView,
				R.id.ft_teacher_center);
		
		mMapView = (MapView) UIUtil.find(mRootView, R.id.ft_mapview);
		popupView = UIUtil.find(mRootView, R.id.ft_map_popup);

		mListview = (PullToRefreshListView) UIUtil.find(mRootView,
				R.id.ft_listview);

		/********************* 教师中心相关 ********************/
		mPhotoIv = (CircleImageView) UIUtil.find(mRootView,
				R.id.tc_photo);
		mDisplayNameTv = (TextView) UIUtil.find(mRootView,
				R.id.tc_display_name);

		mPersonInfoGroup = UIUtil.find(mRootView,
				R.id.tc_personal_info_group);

		mCertInfoGroup = UIUtil.find(mRootView,
				R.id.tc_cert_info_group);

		mViewGroup = UIUtil.find(mRootView, R.id.tc_view_info_group);
		mNearbyGroup = UIUtil.find(mRootView, R.id.tc_nearby_group);

		mTcViewsTv = (TextView) UIUtil.find(mRootView, R.id.tc_views);
		
		mMessageTv = (NoticeTextView) UIUtil.find(mRootView, R.id.tc_message_num);
		mUnanswerTv = (NoticeTextView) UIUtil.find(mRootView, R.id.tc_unanswer_num);
		
		// mList has not been assigned yet at this point. After each load it is read back from the
		// adapter instead.
		mAdapter = new FindTeacherAdapter(getActivity(), mList);
		mListview.setAdapter(mAdapter);
	}

	/**
	 * 设置监听器
	 */
	private void addListener() {

		// A plain map click hides the card. POI clicks return false, so they are not consumed.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				if (popupView.getVisibility() == View.VISIBLE) {
					popupView.setVisibility(View.GONE);
				}
			}
		});

		// Finds the tapped marker by identity in mMarkers and shows the teacher at the same index
		// in mMapList. Null slots never match. Returning true consumes the click.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			public boolean onMarkerClick(final Marker marker) {
				LogUtil.d("setOnMarkerClickListener");
				for (int i = 0; i < mMarkers.length; i++) {
					if (marker == mMarkers[i]) {
						showInfo(mMapList.get(i));
					}
				}
				return true;
			}
		});

		// Debounce: every drag start bumps changeVersion, and every finish posts a message
		// carrying the current version, delayed 1500 ms. The handler fetches only if that version
		// is still current. Example: a finish at version 3 posts arg1=3. A new drag within 1.5 s
		// raises the version to 4, so the old message is ignored, and only the next finish's
		// arg1=4 triggers a fetch.
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				LogUtil.d("tovin:onMapStatusChangeStart");
				mHander.removeMessages(1);
				changeVersion++;
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				LogUtil.d("tovin:onMapStatusChangeFinish");
				mHandle.sendMessageDelayed(mHander.obtainMessage(1, changeVersion, 0),1500);
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				LogUtil.d("tovin:onMapStatusChange");
			}
		});

		mFTMapOrListIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeMapOrList();
			}
		});

		mFTMessageListIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// listview的事件监听
		mListview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads from page 1 with the current filters.
				mPage = 1;
				startTask(TASK_GET_TEACHER_LIST);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The first load sends page 0, so the page after it is 2 as well.
				mPage = Math.max(mPage, 1) + 1;
				startTask(TASK_GET_TEACHER_LIST);
			}
		});
		
		// item click
		mListview.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions are one ahead of mList, so position 1 opens mList.get(0).
						Teacher t = mList.get(position - 1);
						if (t != null) {
							Intent intent = new Intent(getActivity(),
									TeacherDetailActivity.class);
							intent.putExtra("teacher", t);
							startActivity(intent);
						}
					}
				});

		popupView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("popupView");
				Intent intent = new Intent(getActivity(),
						TeacherDetailActivity.class);
				// mTeacher here is the teacher whose card showInfo last filled.
				intent.putExtra("teacher", mTeacher);
				startActivity(intent);
			}
		});
	}

	/**
	 * Binds the four filter labels. A tap on the filter bar builds the search popup on first use
	 * and toggles it.
	 */
	private void initTeacherListView() {

		mListRg = UIUtil
				.find(mRootView, R.id.ft_list_radiogroup);

		mAreaTv = (TextView) UIUtil
				.find(mRootView, R.id.ft_list_area);
		mOrderTv = (TextView) UIUtil.find(mRootView,
				R.id.ft_list_orderby);
		mGradeTv = (TextView) UIUtil
				.find(mRootView, R.id.ft_list_grade);
		mSubjectTv = (TextView) UIUtil.find(mRootView,
				R.id.ft_list_subject);

		mListRg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initSearchPopup();
				showSearchPopup();
			}
		});
	}

	private void initSearchPopup() {
		// Built only once. Each adapter receives the current filter value as its initial
		// selection. Focusable together with outside-touchable and a background drawable lets a
		// tap outside close the window.
		if (mSearchPopup == null) {

			View popupview = LayoutInflater.from(getActivity()).inflate(
					R.layout.teacher_popup, null);
			mSearchPopup = new PopupWindow(popupview);

			mSearchPopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			mSearchPopup.setOutsideTouchable(true);
			mSearchPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mSearchPopup.setFocusable(true);

			GridView areaGv = (GridView) popupview
					.findViewById(R.id.ft_popup_area);
			mAreaAdapter = new SimpleAdapter(getActivity(),
					TeacherManager.getAreaList(getActivity()), mArea);
			areaGv.setAdapter(mAreaAdapter);
			// Each grid choice records the selection, resets to page 1, reloads the list and
			// updates the labels. The popup stays open.
			areaGv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mAreaAdapter.setSelected(position);
					// Position 0 maps to the user's own city with id 0 rather than to an adapter
					// item, so the label falls back to the default area text.
					if (position == 0) {
						mArea = new SimpleView(0, mApp.getUser_2().getCity());
					} else {
						mArea = mAreaAdapter.getSelectedItem();
					}
					mPage = 1;
					startTask(TASK_GET_TEACHER_LIST);
					updateSearchText();
				}
			});

			GridView gradeGv = (GridView) popupview
					.findViewById(R.id.ft_popup_grade);

			mGradeAdapter = new SimpleAdapter(getActivity(),
					TeacherManager.getGradeList(getActivity()), mGrade);
			gradeGv.setAdapter(mGradeAdapter);
			gradeGv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mGradeAdapter.setSelected(position);
					mGrade = mGradeAdapter.getSelectedItem();
					mPage = 1;
					startTask(TASK_GET_TEACHER_LIST);
					updateSearchText();
				}
			});

			GridView subjectGv = (GridView) popupview
					.findViewById(R.id.ft_popup_subject);
			mSubjectAdapter = new SimpleAdapter(getActivity(),
					TeacherManager.getSubjectList(getActivity()), mSubject);
			subjectGv.setAdapter(mSubjectAdapter);
			subjectGv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mSubjectAdapter.setSelected(position);
					mSubject = mSubjectAdapter.getSelectedItem();
					mPage = 1;
					startTask(TASK_GET_TEACHER_LIST);
					updateSearchText();
				}
			});

			GridView orderGv = (GridView) popupview
					.findViewById(R.id.ft_popup_orderby);
			mOrderAdapter = new SimpleAdapter(getActivity(),
					TeacherManager.getOrderList(getActivity()), mOrder);
			orderGv.setAdapter(mOrderAdapter);
			orderGv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mOrderAdapter.setSelected(position);
					mOrder = mOrderAdapter.getSelectedItem();
					mPage = 1;
					startTask(TASK_GET_TEACHER_LIST);
					updateSearchText();
				}
			});

		}
	}

	private void initTeacherInfoPopup() {

		mTeacherPhoto = (ImageView) UIUtil.find(mRootView,
				R.id.ft_item_user_photo);
		mTeacherContactMe = (ImageView) UIUtil.find(mRootView,
				R.id.ft_item_contact_me);

		mTeacherAddr = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_addr);
		mTeacherName = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_name);
		mTeacherNumber = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_teacher_number);
		mTeacherType = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_type);
		mTeacherAge = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_teach_age);
		mTeacherSubjects = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_teach_subject);
		mTeacherCost = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_teach_expense);
		mTeacherQQ = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_qq);
		mTeacherMobile = (TextView) UIUtil.find(mRootView,
				R.id.ft_item_phone);

		mTeacherContactMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests are sent to the entry screen. Others open a chat with mTeacher, which is
				// the last teacher tapped on the map.
				if (!BaseApplication.getInstance().getUser_2().isGuest()) {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("user", mTeacher);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				} else {
					MyUtil.gotoEnterActivity(getActivity());
				}
			}
		});
	}

	/**
	 * A filter with id > 0 shows its own name. A null filter or an id <= 0 shows the placeholder
	 * string. The order label is the exception: any positive order id shows the fixed low-cost
	 * string, not the order's name.
	 */
	private void updateSearchText() {
		if (mArea != null && mArea.getId() > 0) {
			mAreaTv.setText(mArea.getName());
		} else {
			mAreaTv.setText(getString(R.string.ft_popup_area));
		}

		if (mGrade != null && mGrade.getId() > 0) {
			mGradeTv.setText(mGrade.getName());
		} else {
			mGradeTv.setText(getString(R.string.ft_popup_grade));
		}

		if (mSubject != null && mSubject.getId() > 0) {
			mSubjectTv.setText(mSubject.getName());
		} else {
			mSubjectTv.setText(getString(R.string.ft_popup_subject));
		}

		if (mOrder != null && mOrder.getId() > 0) {
			mOrderTv.setText(getString(R.string.teacher_low_cost));
		} else {
			mOrderTv.setText(getString(R.string.ft_popup_orderby));
		}

	}

	protected void showSearchPopup() {
		if (mSearchPopup.isShowing()) {
			mSearchPopup.dismiss();
		} else {
			mSearchPopup.showAsDropDown(mListRg);
		}
	}

	private void changeMapOrList() {
		// Switching fetches only when the target pane has never loaded, so switching back keeps
		// the earlier rows and markers. The first list fetch goes out with mPage still 0.
		switch (mShowType) {
		case TYPE_MAP: {
			mListGroup.setVisibility(View.VISIBLE);
			mMapGroup.setVisibility(View.GONE);
			mFTMapOrListIv.setImageResource(R.drawable.ft_teacher_map);
			mShowType = TYPE_LIST;
			if (mList == null) {
				startTask(TASK_GET_TEACHER_LIST);
			}
			break;

		}
		case TYPE_LIST: {
			mShowType = TYPE_MAP;
			mListGroup.setVisibility(View.GONE);
			mMapGroup.setVisibility(View.VISIBLE);
			mFTMapOrListIv.setImageResource(R.drawable.ft_teacher_list);
			if (mMapList == null) {
				// If the corners are still unknown, the task falls back to the base class and
				// draws nothing new.
				startTask(TASK_GET_TEACHER_MAP);
			}
			break;
		}
		default:
			break;

		}
	}
	
	// 只处理最后一次地图移动结束后的消息
	private Handler mHandle = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("handler message----------------");
			// Messages that arrive after a newer drag has started carry a smaller arg1 and are
			// dropped.
			if(msg.arg1 >= changeVersion){
				getListInVisable();
			}
		};
	};
	
	/**
	 * Drag counter shared by the status listener and mHandle.
	 */
	private int changeVersion;

	/**
	 * Takes the map view's visible rectangle in its own coordinates, converts its top-right and
	 * bottom-left points to coordinates through the projection, and stores them before starting
	 * the map task. If the map, the projection or either conversion is missing, it returns early
	 * and keeps the previous corners.
	 */
	protected void getListInVisable() {
		Rect r = new Rect();
		mMapView.getLocalVisibleRect(r);
		LogUtil.d(String.format("%s,%s,%s,%s", r.left, r.top, r.right, r.bottom));
		Point pne = new Point(r.right, r.top);
		Point psw = new Point(r.left, r.bottom);
		if(mBaiduMap == null){
			LogUtil.d("mBaiduMap == null");
			return ;
		}
		Projection p = mBaiduMap.getProjection();
		if(p == null){
			LogUtil.d("mBaiduMap Projection == null");
			return ;
		}
		LatLng illne = p.fromScreenLocation(pne);
		LatLng illsw = p.fromScreenLocation(psw);
		if(illne == null || illsw == null){
			return ;
		}
		LogUtil.d(String.format("东北%s,%s  西南%s,%s", illne.longitude,illne.latitude,illsw.longitude,illsw.latitude));
		llne = illne;
		llsw = illsw;
		startTask(TASK_GET_TEACHER_MAP);
	}

	private void initMyLocation() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 停止旧的定位
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
		}
		// 定位初始化
		isFirstLoc = true;
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span is requested, but the listener stops the client after the first fix
		// it handles. In practice each start yields one applied fix.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void initCenterLocation() {
		// 默认中心坐标
		LatLng ll = new LatLng(30.22186,120.227757);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 显示老师信息
	 */
	protected void showInfo(Teacher t) {
		// The name falls back from display name to username to a fixed anonymous label. Subjects
		// are joined as grade name plus subject name, separated by commas. Example: two entries
		// give "label + G1S1,G2S2".
		LogUtil.d("showInfo t" + t.getUid());
		popupView.setVisibility(View.VISIBLE);

		mImageLoader.displayImage(t.getPhoto(), mTeacherPhoto, mOptions);
		mTeacherAddr.setText(t.getTeachAreaProvince() + t.getTeachAreaCity());
		mTeacherName.setText(ZentavexUtil.isNull(t.getDisplayName()) ? 
				(ZentavexUtil.isNull(t.getUsername())?"匿名":t.getUsername()) : t.getDisplayName());
		mTeacherNumber.setText(getString(R.string.teacher_id, t.getUid()));
		mTeacherType.setText(getString(R.string.teacher_type, t.getTeachType()));
		mTeacherAge.setText(getString(R.string.teacher_year, t.getTeachYear()));
		mTeacherCost.setText(getString(R.string.teacher_cost, t.getTeachCost()));
		mTeacherQQ.setText(getString(R.string.teacher_qq, t.getQq()));
		mTeacherMobile.setText(getString(R.string.teacher_mobile, t.getMobile()));

		List<TeacherSubjects> list = t.getTeachSubjects();
		StringBuffer buf = new StringBuffer();
		buf.append(getString(R.string.teacher_subjects));
		if (list != null && list.isEmpty() == false) {
			for (int i = 0; i < list.size(); i++) {
				buf.append(list.get(i).getGrade().name
						+ list.get(i).getSubject().name).append(",");
			}
			// Runs only when at least one subject was appended, so the prefix label is never cut.
			buf.deleteCharAt(buf.length() - 1);
		}
		mTeacherSubjects.setText(buf.toString());
		// From here on mTeacher is the tapped teacher. The popup click and the contact icon open
		// it; the center page reloads the logged-in teacher before using it.
		mTeacher = t;
	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay(View view) {
		// Removes every overlay, including all markers. The map task replaces mMarkers before
		// calling this.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay();
	}

	/**
	 * 覆盖物
	 */
	private void initOverlay() {

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// 构造定位数据
			LogUtil.d("location.getLatitude()=" + location.getLatitude()
					+ " location.getLongitude()=" + location.getLongitude());
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			if (mMyArea == null || StringUtil.isEmpty(mMyArea.name)) {
				mMyArea = new SimpleView(0, location.getCity());
				mApp.setCity(location.getCity());
			}
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/*************** Life Cycle *********************/
	
	@Override
	public int onTaskStart(int taskId, Bundle param) {
		// The loading view appears only for the first list load (mPage <= 0). Later loads rely on
		// the pull-to-refresh indicator. The no-data view is cleared before every task.
		if (taskId == TASK_GET_TEACHER_LIST && mPage <= 0) {
			showLoading();
		}
		dismissNoDataView();
		return super.onTaskStart(taskId, param);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle param) {
		ReturnData<?> data;

		switch (taskId) {
		case TASK_GET_TEACHER_LIST:
			// An area with no name is replaced by the location-derived area, which is still null
			// if no fix has arrived yet.
			if (mArea == null || StringUtil.isEmpty(mArea.name)) {
				mArea = mMyArea;
			}
			data = TeacherManager.getInstance().getTeacherList(mArea,
					mOrder, mGrade, mSubject, mPage);
			break;

		case TASK_GET_TEACHER_MAP:
			// Without both corners no request is made, and the base result is returned instead.
			if (llsw == null || llne == null) {
				data = super.onTaskInBackground(taskId, param);
				break;
			}
			data = TeacherManager.getInstance().getTeacherMapList(llsw.latitude,
					llsw.longitude, llne.latitude, llne.longitude);
			break;
		case TASK_GET_VIEWS_NUM:
			// Uses the uid of mTeacher, which gotoTeacherCenterFragment reloads before starting
			// this task.
			data = TeacherManager.getInstance().getCenterInfo(mTeacher.getUid());
			break;
		default:
			data = super.onTaskInBackground(taskId, param);
			break;
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		// Returns -2 without touching any views once the fragment is no longer added.
		if (!isAdded()) {
			return -2;
		}
		switch (taskId) {
		case TASK_GET_TEACHER_LIST:
			dismissLoading();
			mListview.onRefreshComplete();
			if (data.isSucceed()) {
				// The no-data view appears only for an empty result on page 1 or earlier. An empty
				// later page leaves the existing rows in place.
				if (!data.isHasList() && mPage <= 1) {
					showNoDataView();
					break;
				}
				List<Teacher> list = (List<Teacher>) data.getData();
				// The adapter merges the page and returns the page to continue from. Pull-up is
				// enabled once the first page holds at least 10 rows, for example a first load of
				// 10 teachers switches the mode to BOTH.
				mPage = mAdapter.refresh(list, mPage);
				mList = mAdapter.getList();
				if (mPage <= 1 && mList.size() >= 10) {
					mListview.setMode(Mode.BOTH);
				}
			}
			break;

		case TASK_GET_TEACHER_MAP:
			// Markers are placed only for teachers whose latitude and longitude are both nonzero,
			// with zIndex equal to the index. Example: with 3 teachers where the second has
			// latitude 0, mMarkers becomes [m0, null, m2], and tapping m2 shows mMapList.get(2).
			if (data.isFetched()) { // 不考虑失败
				mMapList = (List<Teacher>) data.getData();
				mMarkers = new Marker[mMapList.size()];
				clearOverlay(null);
				for (int i = 0; i < mMapList.size(); i++) {
					Teacher t = mMapList.get(i);
					if (t.getFixedLatitude() != 0 && t.getFixedLongitude() != 0) {
						LogUtil.d(t.getUsername() + " 纬度："
								+ t.getFixedLatitude() + ",经度："
								+ t.getFixedLongitude());
						LatLng llA = new LatLng(t.getFixedLatitude(),
								t.getFixedLongitude());
						OverlayOptions ooA = new MarkerOptions().position(llA)
								.icon(bdA).zIndex(i).draggable(true);
						mMarkers[i] = (Marker) mBaiduMap.addOverlay(ooA);
					}
				}
			}
			break;
		case TASK_GET_VIEWS_NUM:
			if(data.isFetched()){
				TeacherCenterInfo info = (TeacherCenterInfo) data.getData();
				updateCenterNum(info);
			}
			break;
		}
		return super.onTaskComplete(taskId, data);
	}

	private void updateCenterNum(TeacherCenterInfo info) {
		// Fills the view total and the two notice badges, one for new messages and one for
		// unanswered questions.
		mTcViewsTv.setText(getString(R.string.tc_views, info.getCheckTotal()));
		mMessageTv.setNotice(info.getNewCount());
		mUnanswerTv.setNotice(info.getAskCount());
	}

	@Override
	public void onResume() {
		// The map view must receive the fragment's resume and pause. The analytics page start and
		// end calls are paired on the same page name.
		mMapView.onResume();
		LogUtil.d("tovin:onResume");
		MobclickAgent.onPageStart("FindTeacherFragment"); // 统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		LogUtil.d("tovin:onPause");
		MobclickAgent.onPageEnd("FindTeacherFragment");
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtil.d("tovin:onStop");
		super.onStop();
	}

	@Override
	public void onStart() {
		LogUtil.d("tovin:onStart");
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		LogUtil.d("tovin:onDestroyView");
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
		}
		// 回收 bitmap 资源
		if (bdA != null) {
			bdA.recycle();
		}

		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		LogUtil.d("tovin:onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		LogUtil.d("tovin:onDetach");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		LogUtil.d("tovin:onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		LogUtil.d("tovin:onDestroy");
		super.onDestroy();
	}

}
