/*
 * Gives fragments a shared base: it wires up a common title bar, shows and hides loading,
 * load-failed and no-data views, shows toasts, and runs numbered tasks on worker threads. A task
 * flows from startTask, which calls onTaskStart on the calling thread, to a new thread that calls
 * onTaskInBackground. The result is then posted to mHander, which calls onTaskComplete on the
 * handler's thread. mThreadMap holds the latest thread for each task id, so a newer start
 * interrupts the older one. Subclasses must assign mRootView before calling any initTitleBar
 * variant or initLoadView, because every view lookup goes through it.
 */
package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zentavex.assistant.activity.SearchActivity;
import com.zentavex.assistant.activity.UnfinishedActivity;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.TeacherInfo;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**初始化标题栏，显示加载动画或者失败界面。同时进行title栏的各按钮操作及监听及回调
 * 该类集成类似一个基础框架
 * */
public class MyBaseFragment extends Fragment {
	public static final int TASK_GET_DEFAULT_DATA = 1;
	/**
	 * Keeps the last toast so showToast and showToastLong can cancel it before showing the next
	 * one, leaving at most one toast on screen.
	 */
	public Toast mToast;
	/**
	 * 标题栏各按钮控件的定义
	 */
	public ImageView mBarLeftIconImage, mBarRightSearch, mBarRightShare,
	mBarRightCollect, mBarCenterImage;
	public TextView mBarCenterText, mBarRightText, mBarLeftText;

	public ImageView mBarRightImage, mBarCircleIv;
	public ImageView mFTMapOrListIv, mFTMessageListIv; // find teacher tilte-bar 按钮
	public LinearLayout mBarRightSubjectLayout;

	public TextView mBarRightNoticeTv;
	public View mBarRightNoticeGroup;
	public TextView mBarCheckInTv;

	/**
	 * Must hold the inflated layout before initTitleBar or initLoadView run; the title-bar views
	 * are read from it with no null check on the root.
	 */
	public View mRootView;

	protected DisplayImageOptions mOptions;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	protected BaseApplication mApp = BaseApplication.getInstance();

	/**
	 * mSubject and mGrade are loaded from mApp in onCreateView; changeSubject writes a new subject
	 * back to mApp so other screens see it.
	 */
	public Subject mSubject;
	public Grade mGrade;
	public TeacherInfo mTeacherInfo;
	public String mEmpty;

	/**
	 * Maps a task id to the thread last started for it. A slot is reset to null when the task
	 * completes or when its runnable sees an interrupt after its work.
	 */
	private SparseArray<Thread> mThreadMap = new SparseArray<Thread>();

	@SuppressLint("HandlerLeak")
	public Handler mHander = new Handler(){
		public void handleMessage(android.os.Message msg) {
			onTaskComplete(msg.what, (ReturnData<?>)msg.obj);
		};
	};

	/**
	 * 对图片异步加载前初始化，Options示意图片大小，加载条件等
	 */
	public void onAttach(Activity activity) {
		// Recreated on every attach, which drops references to threads from an earlier attachment.
		mThreadMap = new SparseArray<Thread>();
		// Images are cached in memory and on disk and rotated per EXIF data; RGB_565 uses 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		super.onAttach(activity);
	};

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Fragment's default onCreateView returns null, so subclasses call this for the shared
		// fields and then inflate their own view.
		mEmpty = getString(R.string.common_empty);
		mGrade = mApp.getGrade();
		mSubject = mApp.getSubject();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// -----------------标题栏初始化--------------------//
	/**
	 * 标题栏以本地变量初始化
	 */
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

		mBarCircleIv = (ImageView) mRootView.findViewById(R.id.common_title_bar_circle_iv);
		mBarCheckInTv = (TextView)mRootView.findViewById(R.id.common_title_bar_checkin_tv);
		// findViewById returns null when the layout lacks an id, so the layout must contain the
		// search icon and the notice group, or these listener calls throw.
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

		// Tapping the notice group opens UnfinishedActivity.
		mBarRightNoticeGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UnfinishedActivity.class);
				startActivity(intent);
			}
		});

	}
	/**
	 * 标题栏以本地变量初始化	 找朋友
	 */
	public void initTitleBarOfCircle(int resId) {
		// Shows both the circle icon and the check-in text after the regular title setup.
		initTitleBar();
		mBarCenterText.setText(resId);
		mBarCircleIv.setVisibility(View.VISIBLE);
		mBarCheckInTv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 标题栏以本地变量初始化	 找老师
	 */
	public void initTitleBarOfFindTeacher(int resId) {
		// The two find-teacher icons stay null if the layout does not contain them, and no
		// listener is attached here.
		initTitleBar(resId);
		//老师列表找老师fragment专用
		mFTMapOrListIv  = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_maporlist);
		mFTMessageListIv  = (ImageView) mRootView
				.findViewById(R.id.common_title_bar_messagelist);
		
	}
	public void goToSearch() {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
	}
	/**
	 * title有图标初始化（imgId未使用）
	 */
	public void initTitleBar(int imgId, String title) {
		// imgId is not read, so the center image is left as the layout defines it.
		initTitleBar();
		mBarCenterText.setText(title);

	}

	/**
	 * 标题栏以String 初始化
	 */
	public void initTitleBar(String title) {
		initTitleBar();
		mBarCenterText.setText(title);
	}

	/**
	 * 标题栏以传递的资源初始化
	 */
	public void initTitleBar(int imgId, int resId) {
		// Resolves the string resource first; the image id is passed on but has no effect.
		initTitleBar(imgId, getString(resId));
	}

	/**
	 * 标题栏以资源初始化	无title图片
	 */
	public void initTitleBar(int resId) {
		initTitleBar(getString(resId));
	}
	
	/**
	 * title栏左边初始化
	 */
	public void setTitleBarLeftTV(String text) {
		// Sets the view visible on every call, so the left text shows even if the layout hides it.
		mBarLeftText.setVisibility(View.VISIBLE);
		mBarLeftText.setText(text);
	}

	/**
	 * [在新线程中运行Task] .
	 * 
	 * @param taskId
	 * @return int
	 */
	public int startTask(int taskId) {
		return startTask(taskId, null);
	}

	/**
	 * [在新线程中运行Task] .
	 * 
	 * @param taskId
	 * @return int
	 */
	public int startTask(int taskId, Bundle bundle) {
		// Runs synchronously before the worker thread exists, so a subclass can update the UI here
		// when startTask is called from the main thread.
		onTaskStart(taskId, bundle);

		// The thread is named after the task id, for example "3".
		Thread task = new Thread(new TaskRunnable(taskId, bundle), "" + taskId);
		// interrupt only sets the old thread's flag. TaskRunnable checks that flag before and
		// after onTaskInBackground, so the old result is dropped only if the flag is seen at one
		// of those points.
		if (mThreadMap.get(taskId) != null) {
			mThreadMap.get(taskId).interrupt();
		}
		mThreadMap.put(taskId, task);

		task.start();
		return taskId;
	}

	public int onTaskStart(int taskId, Bundle bundle) {
		return taskId;
	}

	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		ReturnData<?> ret = new ReturnData<Object>(0, "ok");
		return ret;
	}

	public int onTaskComplete(int taskId, ReturnData<?> ret) {
		// ret must not be null. A status above 300, such as 404 or 500, shows the load-failed
		// view; a status of 0 or 200 does not.
		if (ret.status > 300) {

			showLoadFail(taskId);
		}
		// Frees the slot so the map no longer points at the finished thread.
		if (mThreadMap.get(taskId) != null) {
			mThreadMap.put(taskId, null);
		}
		return taskId;
	}

	public void showDialog() {

	}

	public void showConfirm(View.OnClickListener positiveListener,
			View.OnClickListener nagetiveListener) {

	}

	/**
	 * Runs one task on a worker thread and hands its result to mHander unless an interrupt is
	 * seen.
	 */
	class TaskRunnable implements Runnable {

		private int taskId;
		private Bundle bundle;

		public TaskRunnable(int id) {
			super();
			taskId = id;
		}

		public TaskRunnable(int id, Bundle bundle) {
			super();
			taskId = id;
			this.bundle = bundle;
		}

		@Override
		public void run() {
			// Thread.interrupted also clears the flag; an interrupt seen here means nothing is
			// computed or posted.
			if (Thread.interrupted()) {
				return;
			}
			ReturnData<?> result = onTaskInBackground(taskId, bundle);
			// An interrupt during the work discards the result and empties the map slot instead of
			// posting.
			if (Thread.interrupted()) {
				mThreadMap.put(taskId, null);
			} else {
				// Removes any result for this task id that is still queued, so only the newest one
				// is delivered.
				mHander.removeMessages(taskId);
				// obtainMessage sets what to the task id and targets mHander, so sendToTarget
				// reaches handleMessage.
				Message msg = mHander.obtainMessage(taskId);
				msg.obj = result;
				msg.sendToTarget();
			}
		}

	}

	// ----------------------默认加载失败，加载进度界面相关--------------------//
	private View mLoadingView;
	private View mLoadFailView;
	private Button mLoadFailRefresh;
	private View mNoDataView;
	/**
	 * The task id recorded by showLoadFail and rerun by the refresh button; it is 0 until a
	 * failure is shown.
	 */
	private int mFailedTaskId;

	public void initLoadView() {
		mLoadingView = mRootView.findViewById(R.id.netload_loading);
		mLoadFailView = mRootView.findViewById(R.id.netload_fail);
		mLoadFailRefresh = (Button) mRootView
				.findViewById(R.id.netload_bn_refresh);
		mLoadFailRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is restarted first, so its onTaskStart runs while the fail view is
				// still visible, and the view is hidden right after.
				onLoadFailRefreshClick();
				mLoadFailView.setVisibility(View.GONE);
			}
		});
		mNoDataView = mRootView.findViewById(R.id.netload_no_data);

	}

	/**
	 * Only a GONE view is made visible and the failed id recorded. If the view is already VISIBLE
	 * or is INVISIBLE, mFailedTaskId keeps its old value. It is a no-op before initLoadView.
	 */
	public void showLoadFail(int failedTaskId) {
		if (mLoadFailView != null && mLoadFailView.getVisibility() == View.GONE) {
			mLoadFailView.setVisibility(View.VISIBLE);
			mFailedTaskId = failedTaskId;
		}
	}

	public void showLoading() {
		// Same guard as showLoadFail: nothing happens before initLoadView or unless the view is
		// GONE.
		if (mLoadingView != null && mLoadingView.getVisibility() == View.GONE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void showNoDataView() {
		if (mNoDataView != null && mNoDataView.getVisibility() == View.GONE) {
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}

	public void onLoadFailRefreshClick() {
		startTask(mFailedTaskId);
	}

	public void dismissLoadFail() {
		// The dismiss methods only hide views that are currently VISIBLE.
		if (mLoadFailView != null && mLoadFailView.getVisibility() == View.VISIBLE) {
			mLoadFailView.setVisibility(View.GONE);
		}
	}

	public void dismissLoading() {
		if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void dismissNoDataView() {
		if (mNoDataView != null && mNoDataView.getVisibility() == View.VISIBLE) {
			mNoDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Toast
	 */
	public void showToast(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}

		// A null message is shown as an empty toast instead of being passed to makeText.
		mToast = Toast
				.makeText(getActivity(), msg == null ? "" : msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showToastLong(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getActivity(), msg == null ? "" : msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * Restarts the task with no bundle, so the earlier bundle is not reused.
	 */
	public void showRetry(int taskId) {
		startTask(taskId);
	}

	public void changeSubject(Subject subject) {
		mSubject = subject;
		mApp.setSubject(mSubject);

	}

}
