/*
 * Shows a list of other users found by one of four queries: near the device's location, same
 * district, same grade, or everyone. Choosing a filter in the drop-down popup reloads the list,
 * and so does pulling the list. The first query waits for a location fix. The listener stores
 * latitude and longitude, then starts the selected task. Each load runs startTask, then
 * onTaskStart, onTaskInBackground (which fetches through FriendManager), then onTaskComplete,
 * which hands the result to one handler per query. mTaskId, mPage and mRefreshMode are shared
 * state. Callers set them before startTask, and every result handler puts mRefreshMode back to
 * PULLNONE.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.adapter.FriendNearbyAdapter;
import com.zentavex.assistant.location.LocationManager;
import com.zentavex.assistant.location.MapLocationManage;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.CircleUserNearBy;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class CircleFriendNearbyActivity extends CircleBaseActivity {
	// 刷新模式
	private static final int PULLNONE = 0, PULLDOWN = 1, PULLUP = 2;
	/**
	 * Task ids passed to startTask and matched in the three task callbacks.
	 */
	private static final int TASK_GET_ALL_PERSON = 1;
	private static final int TASK_GET_DISTRICT_PERSON = 2;
	private static final int TASK_GET_NEARBY_PERSON = 3;
	private static final int TASK_GET_GRADE_PERSON = 4;
	private static final int TASK_GET_SHARE_PERSON = 5;

	private PopupWindow mNearbyPopup;
	private RadioGroup mNearbyRg;
	private TextView mNearbyExit;

	private PullToRefreshListView mFriendListView;
	private FriendNearbyAdapter mAdapter;
	private List<CircleUserNearBy> mData;

	/**
	 * Counts location callbacks. It is only ever incremented, so after the tenth callback each
	 * later one also stops location.
	 */
	private int times;
	private MapLocationManage mLocationManage;

	/**
	 * Empty until a fix with an address arrives; sent unchanged to getNearbyPerson.
	 */
	private String latitude = "";
	private String longitude = "";
	/**
	 * The selected query; pull-to-refresh and the location callback rerun whichever one is stored
	 * here.
	 */
	private int mTaskId;
	/**
	 * Page number for the paged queries (district and nearby). It is 1 on the first load, after a
	 * pull-down and after a filter change, and a pull-up adds one.
	 */
	private int mPage = 1;
	/**
	 * Tells the result handlers whether to append or replace rows, and whether to hide the loading
	 * view or end the pull animation.
	 */
	private int mRefreshMode = PULLNONE;

	private BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			times++;
			LogUtil.d("定位中");

			// Only a fix that carries an address string counts. It stops location and runs the
			// current query with the new coordinates.
			if (!ZentavexUtil.isNull(location.getAddrStr())) {
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
				mLocationManage.stopLocation();

				startTask(mTaskId);

				LogUtil.d("纬度：" + latitude);
				LogUtil.d("经度：" + longitude);
				LogUtil.d("定位结束");
				mApp.setCity(location.getCity());
			}

			// Gives up after the tenth callback, whether or not a fix with an address arrived.
			if (times >= 10) {
				mLocationManage.stopLocation();
				LogUtil.d("20秒后定位超时");
			}
		}
	};

	private void initPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.circle_friend_nearby_popup, null);
		// Outside touches and focus are enabled, and a background drawable is set, so a tap
		// outside the popup or the back key can dismiss it.
		mNearbyPopup = new PopupWindow(contentView);
		mNearbyPopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mNearbyPopup.setOutsideTouchable(true);
		mNearbyPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mNearbyPopup.setFocusable(true);
		mNearbyRg = (RadioGroup) contentView.findViewById(R.id.friend_nearby_radiogroup);
		mNearbyExit = (TextView) contentView.findViewById(R.id.nearby_exit_tv);
	}

	/**
	 * Toggles the popup: a second tap on the anchor closes it.
	 */
	private void showPopup(PopupWindow popup, View parent) {
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.showAsDropDown(parent);
		}
	}

	private void initAdapter() {
		// mData is still null here; rows arrive later through refreshData or refreshAdd.
		mAdapter = new FriendNearbyAdapter(this, mData);
		mFriendListView.setAdapter(mAdapter);
	}

	private void initViews() {
		// Nearby is the default query. No task starts here, because the location callback starts
		// it once coordinates exist.
		mTaskId = TASK_GET_NEARBY_PERSON;
		mFriendListView = (PullToRefreshListView) findViewById(R.id.friend_nearby_listview);
		mLocationManage = new MapLocationManage(this);
		mLocationManage.startLocation(bdLocationListener);
	}

	private void addListener() {
		mFriendAddMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(mNearbyPopup, v);
			}
		});

		mFriendListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads page 1 and replaces the list.
						mRefreshMode = PULLDOWN;
						mPage = 1;
						startTask(mTaskId);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page; the paged handlers append it to the rows
						// already shown.
						mRefreshMode = PULLUP;
						mPage++;
						startTask(mTaskId);
					}
				});

		mFriendListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有下拉刷新头部，位置需减一
				CircleUserNearBy userNearBy = mAdapter.getSelectedItem(position - 1);
				Intent intent = new Intent();
				intent.setClass(CircleFriendNearbyActivity.this, CircleFriendDetailAddActivity.class);
				// The detail screen gets the tapped user's uid under the key "userId".
				intent.putExtra("userId", userNearBy.getUser().getUid());
				startActivity(intent);
			}

		});

		mNearbyRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.nearby_all_rb:
							mTaskId = TASK_GET_ALL_PERSON;
							break;
						case R.id.nearby_district_rb:
							mTaskId = TASK_GET_DISTRICT_PERSON;
							break;
						case R.id.nearby_grade_rb:
							mTaskId = TASK_GET_GRADE_PERSON;
							break;
						case R.id.nearby_friend_rb:
							mTaskId = TASK_GET_NEARBY_PERSON;
							break;

						default:
							break;
						}
						// Any filter choice starts from page 1 in non-pull mode, so the result
						// replaces the list behind the loading view. An unknown id keeps the old
						// mTaskId but still reloads.
						mNearbyPopup.dismiss();
						mPage = 1;
						mRefreshMode = PULLNONE;
						startTask(mTaskId);
					}

				});

		mNearbyExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving also stops location through the LocationManager singleton, which is a
				// separate object from mLocationManage.
				if (mData != null) {
					mData.clear();
					mData = null;
				}
				mNearbyPopup.dismiss();
				LocationManager.getInstance(CircleFriendNearbyActivity.this)
						.stopLocation();
				CircleFriendNearbyActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initAdapter, which needs mFriendListView. initPopupWindow must
		// run before addListener, which attaches listeners to mNearbyRg and mNearbyExit.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend_nearby_layout);
		initTitleBarOfNearBy(R.string.friends_nearby_add_title);
		initLoadView();
		initViews();
		initAdapter();
		initPopupWindow();
		addListener();
	}

	@Override
	public int onTaskStart(int taskid, Bundle parms) {

		// Only non-pull loads show the loading view, because pulls already show the list's refresh
		// header. The handlers call dismissLoading under the same condition.
		if (mRefreshMode == PULLNONE) {
			switch (taskid) {
			case TASK_GET_ALL_PERSON:
			case TASK_GET_DISTRICT_PERSON:
			case TASK_GET_NEARBY_PERSON:
			case TASK_GET_GRADE_PERSON:
				showLoading();
				break;

			default:
				break;
			}
		}
		return super.onTaskStart(taskid, parms);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskid, Bundle parms) {
		ReturnData<?> res = null;
		FriendManager mgr = FriendManager.getInstance();
		switch (taskid) {
		case TASK_GET_ALL_PERSON:
			// The all and grade queries are not paged and ignore mPage.
			res = mgr.getAllPerson();
			break;
		case TASK_GET_DISTRICT_PERSON:
			// A page size of 10; the handlers test for 10 rows to decide whether pull-up stays
			// available.
			res = mgr.getDistrictSamePerson(mPage, 10);
			break;
		case TASK_GET_NEARBY_PERSON:
			res = mgr.getNearbyPerson(latitude, longitude, mPage,
					10);
			break;
		case TASK_GET_GRADE_PERSON:
			res = mgr.getGradeSamePerson(BaseApplication.getInstance().getUser_2().getGreadId());
			break;
		default:
			res = super.onTaskInBackground(taskid, parms);
			break;
		}
		return res;
	}

	@Override
	public int onTaskComplete(int taskid, ReturnData<?> result) {
		switch (taskid) {
		case TASK_GET_ALL_PERSON:
			getAllPerson(result);
			break;

		case TASK_GET_DISTRICT_PERSON:
			getSameDistrict(result);
			break;

		case TASK_GET_NEARBY_PERSON:
			getNearByPeson(result);
			break;

		case TASK_GET_GRADE_PERSON:
			getGradePerson(result);
			break;

		default:
			break;
		}
		return super.onTaskComplete(taskid, result);
	}

	/**
	 * Replaces the whole list with the grade query's result and always ends the refresh. It leaves
	 * the list's pull Mode as it was.
	 */
	private void getGradePerson(ReturnData<?> result) {
		if (mRefreshMode == PULLNONE) {
			dismissLoading();
		}
		if (result.status == 0) {
			mData = (List<CircleUserNearBy>) result.getData();
			mAdapter.refreshData(mData);
			mFriendListView.onRefreshComplete();
			mRefreshMode = PULLNONE;
		} else {
			mFriendListView.onRefreshComplete();
			mRefreshMode = PULLNONE;
		}
	}

	/**
	 * When data comes back on success: a pull-up appends through refreshAdd and takes the
	 * adapter's combined list as mData. Any other load replaces the rows, and allows pull-up only
	 * if a full page came back; for example, 7 rows gives PULL_FROM_START, so page 2 cannot be
	 * requested. onRefreshComplete runs here only for pulls. Failure or null data just ends the
	 * refresh.
	 */
	private void getSameDistrict(ReturnData<?> result) {
		if (mRefreshMode == PULLNONE) {
			dismissLoading();
		}
		if (result.status == 0) {
			if (result.getData() != null) {
				mData = (List<CircleUserNearBy>) result.getData();
				if (mRefreshMode == PULLUP) {
					mAdapter.refreshAdd(mData);
					mData = mAdapter.getData();
				} else {
					mAdapter.refreshData(mData);
					if (mData.size() >= 10) {
						mFriendListView.setMode(Mode.BOTH);
					} else {
						mFriendListView.setMode(Mode.PULL_FROM_START);
					}
				}
				if (mRefreshMode > PULLNONE) {
					mFriendListView.onRefreshComplete();
					mRefreshMode = PULLNONE;
				}
			} else {
				mFriendListView.onRefreshComplete();
				mRefreshMode = PULLNONE;
			}
		} else {
			mFriendListView.onRefreshComplete();
			mRefreshMode = PULLNONE;
		}
	}

	/**
	 * Same flow as getSameDistrict, applied to the location-based query.
	 */
	private void getNearByPeson(ReturnData<?> result) {
		if (mRefreshMode == PULLNONE) {
			dismissLoading();
		}
		if (result.status == 0) {
			if (result.getData() != null) {
				mData = (List<CircleUserNearBy>) result.getData();
				if (mRefreshMode == PULLUP) {
					mAdapter.refreshAdd(mData);
					mData = mAdapter.getData();
				} else {
					mAdapter.refreshData(mData);
					if (mData.size() >= 10) {
						mFriendListView.setMode(Mode.BOTH);
					} else {
						mFriendListView.setMode(Mode.PULL_FROM_START);
					}
				}
				if (mRefreshMode > PULLNONE) {
					mFriendListView.onRefreshComplete();
					mRefreshMode = PULLNONE;
				}
			} else {
				mFriendListView.onRefreshComplete();
				mRefreshMode = PULLNONE;
			}
		} else {
			mFriendListView.onRefreshComplete();
			mRefreshMode = PULLNONE;
		}
	}

	/**
	 * Same flow as getGradePerson, applied to the unfiltered query.
	 */
	private void getAllPerson(ReturnData<?> result) {
		if (mRefreshMode == PULLNONE) {
			dismissLoading();
		}
		if (result.status == 0) {
			mData = (List<CircleUserNearBy>) result.getData();
			mAdapter.refreshData(mData);
			mFriendListView.onRefreshComplete();
			mRefreshMode = PULLNONE;
		} else {
			mFriendListView.onRefreshComplete();
			mRefreshMode = PULLNONE;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates whenever the screen is no longer visible.
		if (mLocationManage != null) {
			mLocationManage.stopLocation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client and drops the manager; onStop checks for null in case it
		// runs again after this.
		if (mLocationManage != null) {
			mLocationManage.setNullLocatioClient();
			mLocationManage = null;
		}
	}

}
