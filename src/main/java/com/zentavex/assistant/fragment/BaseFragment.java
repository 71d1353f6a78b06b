/*
 * A base fragment that looks up and wires the shared title bar, shows and hides the loading,
 * failed and no-data overlays, and runs background tasks keyed by an int id. startTask calls
 * onTaskStart on the calling thread, then runs onTaskInBackground on a new thread. The resulting
 * Status is posted through mHander to onTaskComplete. Only the newest thread per id is kept, and
 * starting an id again interrupts the earlier thread. The task map is created in onAttach, so
 * startTask works only after attach, and the overlay helpers do nothing until initLoadView has
 * run.
 */
package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.SearchActivity;
import com.zentavex.assistant.activity.UnfinishedActivity;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.Subject;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment {
	
	public static final int TASK_GET_DEFAULT_DATA = 1;
	public Toast mToast;

	public ImageView mBarLeftIconImage;
	public ImageView mBarLeftImage;
	public TextView mBarLeftText;
	public ImageView mBarRightSearch;

	public ImageView mBarRightShare;

	public ImageView mBarRightCollect;

	public ImageView mBarCenterImage;

	public TextView mBarCenterText;

	public TextView mBarRightText;

	public ImageView mBarRightImage;

	public LinearLayout mBarRightSubjectLayout;

	public ImageView mBarCircleIv;

	public TextView mBarCheckInTv;

	public TextView mBarRightNoticeTv;

	public View mBarRightNoticeGroup;

	public Subject mSubject;
	public Grade mGrade;
	public String mEmpty;
	public View mRootView;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * These values are taken when the fragment is constructed, so each instance shares the
	 * application's image loader and state.
	 */
	protected BaseApplication mApp = BaseApplication.getInstance();

	public void onAttach(Activity activity) {
		// Created here rather than at construction. A fragment attached again gets an empty map of
		// running tasks.
		mThreadMap = new SparseArray<Thread>();
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Copies the current grade and subject from the application, so subclasses start with the
		// choice made elsewhere.
		mEmpty = getString(R.string.common_empty);
		mGrade = mApp.getGrade();
		mSubject = mApp.getSubject();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void initTitleBar() {

		mBarLeftIconImage = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_left_icon_iv);
		mBarLeftText = (TextView) mRootView
				.findViewById(R.id.common_title_bar_left_tv);
		mBarRightSearch = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_search_iv);
		mBarRightShare = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_share_iv);
		mBarRightCollect = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_fav_iv);
		mBarCenterImage = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_center_image);
		mBarCenterText = (TextView) mRootView
				.findViewById(R.id.common_title_bar_center_text);
		mBarRightText = (TextView) mRootView
				.findViewById(R.id.common_title_bar_subject_tv);
		mBarRightImage = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_subject_iv);
		mBarRightSubjectLayout = (LinearLayout) mRootView
				.findViewById(R.id.common_title_bar_subject_layout);
		mBarCircleIv = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_circle_iv);
		mBarCheckInTv = (TextView) mRootView
				.findViewById(R.id.common_title_bar_checkin_tv);
		// Any left-side click handlers on the title bar are removed. Callers that want one must
		// set it after calling this method.
		mBarLeftIconImage.setOnClickListener(null);
		mBarLeftText.setOnClickListener(null);
		mBarRightSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToSearch();
			}
		});
		mBarRightNoticeTv = (TextView) mRootView
				.findViewById(R.id.common_title_bar_notice_tv);
		mBarRightNoticeGroup = mRootView
				.findViewById(R.id.common_title_bar_notice_group);

		mBarRightNoticeGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UnfinishedActivity.class);

				startActivity(intent);
			}
		});
	}

	public void goToSearch() {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
	}

	public void initTitleBar(int imgId, String title) {
		initTitleBar();
		mBarCenterText.setText(title);
	}

	public void initTitleBar(String title) {
		initTitleBar();
		mBarCenterText.setText(title);
	}

	public void initTitleBar(int imgId, int resId) {
		initTitleBar(imgId, getString(resId));
	}

	public void initTitleBar(int resId) {
		initTitleBar(getString(resId));
	}

	/**
	 * Uses the setText(int) overload, so resId is a string resource. It also shows the circle icon
	 * and the check-in label.
	 */
	public void initTitleBarOfCircle(int resId) {
		initTitleBar();
		mBarCenterText.setText(resId);
		mBarCircleIv.setVisibility(View.VISIBLE);
		mBarCheckInTv.setVisibility(View.VISIBLE);
	}

	public void setTitleBarLeftTV(String text) {
		mBarLeftText.setVisibility(View.VISIBLE);
		mBarLeftText.setText(text);
	}

	public void showDialog() {
	}

	public void showConfirm(View.OnClickListener onLeft, View.OnClickListener onRight) {
	}

	public int startTask(int taskId) {
		return startTask(taskId, null);
	}

	/**
	 * onTaskStart runs before the thread exists, on the caller's thread, so subclasses can show
	 * progress views there.
	 */
	public int startTask(int taskId, Bundle bundle) {
		onTaskStart(taskId, bundle);

		// The thread is named after the task id.
		Thread thread = new Thread(new TaskRunnable(taskId, bundle), taskId
				+ "");
		// Interrupting does not stop onTaskInBackground. It only makes TaskRunnable drop the
		// result if it checks the flag after the work finishes.
		if (mThreadMap.get(taskId) != null)
			mThreadMap.get(taskId).interrupt();
		mThreadMap.put(taskId, thread);
		thread.start();
		return taskId;
	}

	public int onTaskStart(int taskId, Bundle bundle) {
		return taskId;
	}

	public Status onTaskInBackground(int taskId, Bundle bundle) {
		return new Status(0);
	}

	public int onTaskComplete(int taskId, Status status) {
		// A code above 300 shows the failed view and records the id, so the retry button can run
		// the same task again.
		if (status.code > 300) {
			showLoadFail(taskId);
		}
		// The slot is set to null rather than removed, so a later startTask for this id finds
		// nothing to interrupt.
		if (mThreadMap.get(taskId) != null)
			mThreadMap.put(taskId, null);
		return taskId;
	}

	private View mLoadingView;
	private View mNoDataView;
	private View mLoadFailView;

	private int mFailedTaskId;
	private Button mLoadFailRefresh;

	/**
	 * 初始化加载页面.
	 */
	public void initLoadView() {
		// Must be called after mRootView is set. Until then, the show and dismiss helpers below
		// are no-ops because of their null checks.
		mLoadingView = mRootView.findViewById(R.id.netload_loading);
		mLoadFailView = mRootView.findViewById(R.id.netload_fail);
		mLoadFailRefresh = (Button) mRootView
				.findViewById(R.id.netload_bn_refresh);
		// The retry button reruns the last failed task id, then hides the failed view.
		mLoadFailRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoadFailRefreshClick();
				mLoadFailView.setVisibility(View.GONE);
			}
		});
		mNoDataView = mRootView.findViewById(R.id.netload_no_data);

	}

	public void showLoadFail(int failedTaskId) {
		if (mLoadFailView != null) {
			mLoadFailView.setVisibility(View.VISIBLE);
			mFailedTaskId = failedTaskId;
		}
	}

	public void showLoading() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void showNoDataView() {
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}

	public void onLoadFailRefreshClick() {
		startTask(mFailedTaskId);
	}

	public void dismissLoadFail() {
		if (mLoadFailView != null) {
			mLoadFailView.setVisibility(View.GONE);
		}
	}

	public void dismissLoading() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void dismissNoDataView() {
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
	}

	private SparseArray<Thread> mThreadMap;

	/**
	 * Created without a looper, so messages are handled on the thread that constructed the
	 * fragment. Each message's what is the task id and its obj is the Status.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			onTaskComplete(msg.what, (Status) msg.obj);

		};
	};

	class TaskRunnable implements Runnable {
		private int taskId;
		private Bundle bundle;

		public TaskRunnable(int id) {
			taskId = id;
		}

		public TaskRunnable(int id, Bundle m) {
			taskId = id;
			bundle = m;
		}

		@Override
		public void run() {
			// Thread.interrupted() also clears the flag. A thread interrupted before it starts
			// does no work and sends nothing.
			if (!Thread.interrupted()) {
				Status result = onTaskInBackground(taskId, bundle);
				// If the thread was interrupted while the work ran, the result is dropped and the
				// map slot is cleared instead of posting.
				if (Thread.interrupted()) {
					mThreadMap.put(taskId, null);
				} else {
					// Any undelivered result for the same id is discarded first, so onTaskComplete
					// sees only the latest result for that id.
					mHander.removeMessages(taskId);
					Message msg = mHander.obtainMessage(taskId);
					msg.obj = result;
					msg.sendToTarget();
				}
			}
		}
	}

	/**
	 * The previous toast is cancelled so messages replace each other instead of queuing. A null
	 * message is shown as an empty string.
	 */
	public void showToast(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getActivity(), msg == null ? "" : msg,
				Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showToastLong(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getActivity(), msg == null ? "" : msg,
				Toast.LENGTH_LONG);
		mToast.show();
	}

	public void showRetry(int tid) {
		startTask(tid);

	}

	/**
	 * Stores the subject in both the fragment and the application, so fragments created later read
	 * the same choice in onCreateView.
	 */
	public void changeSubject(Subject sub) {

		mSubject = sub;
		mApp.setSubject(mSubject);

	}

}
