/*
 * Base FragmentActivity with a small background-task framework, toggles for loading, failure and
 * no-data views, a single replaceable toast, and app-stack and analytics hooks. startTask calls
 * onTaskStart on the calling thread, runs onTaskInBackground on a new thread kept in mThreadMap
 * under its task id, and posts the result through mHander to onTaskComplete. Starting a task whose
 * id already has a thread interrupts that earlier thread. A ReturnData status above 300 shows the
 * failure view, and its refresh button reruns the failed task id.
 */
package com.zentavex.assistant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class IBaseActivity extends FragmentActivity{
	public static final int TASK_GET_DEFAULT_DATA = 1;

	protected BaseApplication mApp;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions mOptions;
	public TextView mBarLeftText;
	public ImageView mBarLeftImage;
	public ImageView mBarLeftIconImage;

	public ImageView mBarCenterImage;
	public LinearLayout mBarRightSubjectLayout;
	public ImageView mBarRightCollect;
	public ImageView mBarRightShare;
	public ImageView mBarRightSearch;
	public TextView mBarCenterText;
	public TextView mBarRightText;
	public ImageView mBarRightImage;
	public TextView mBarRightNoticeTv;
	public View mBarRightNoticeGroup;

	public Activity mActivity;
	public Toast mToast;

	private View mLoadingView;
	private Button mLoadFailRefresh;
	private View mLoadFailView;
	private View mNoDataView;
	public String mEmpty;
	private SparseArray<Thread> mThreadMap;	
	
	public Subject mSubject;
	public Grade mGrade;

	private int mFailedTaskId;

	@SuppressLint("HandlerLeak")
	public Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ReturnData<?> result = (ReturnData<?>) msg.obj;
			onTaskComplete(msg.what, result);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApp = BaseApplication.getInstance();
		// requestWindowFeature must run before any content view is set, so it comes before
		// subclasses call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ;

		// Every instance joins the application's stack here and leaves it in onDestroy.
		mApp.addToStack(this);

		mThreadMap=new SparseArray<Thread>();

		// The shared image options cache on disk only, not in memory.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		PushAgent.getInstance(this).onAppStart();		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		mApp.removeFromStack(this);
		super.onDestroy();
	}

	@Override  
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 启动后台任务，在数据的更新或初始化时调用
	 * 
	 * @param taskId 标识（便于区分是更新还是初始化数据）
	 */
	public int startTask(int taskId) {
		return startTask(taskId, null);
	}
	/**
	 * onTaskStart runs first, on the calling thread. interrupt only sets a flag on an earlier
	 * thread with the same id; a thread already inside onTaskInBackground keeps running until it
	 * returns, and then run discards its result.
	 */
	public int startTask(int taskId, Bundle bundle) {
		onTaskStart(taskId, bundle);

		Thread thread = new Thread(new TaskRunnable(taskId, bundle), "" + taskId);
		
		if(mThreadMap.get(taskId)!=null){
			mThreadMap.get(taskId).interrupt();
		}
		mThreadMap.put(taskId, thread);		
		thread.start();
		return taskId;
	}
	class TaskRunnable implements Runnable {
		private int taskId;
		private Bundle bundle;

		public TaskRunnable(int id) {
			taskId = id;
		}
		public TaskRunnable(int id, Bundle m) {
			taskId = id;
			this.bundle = m;
		}

		@Override
		public void run() {
			// Thread.interrupted also clears the flag. An interrupted thread posts nothing, so
			// onTaskComplete is not called for it.
			if(!Thread.interrupted()){
				ReturnData<?> result = onTaskInBackground(taskId, bundle);
				if( Thread.interrupted()){
					mThreadMap.put(taskId, null);
				}else{
					// Dropping any undelivered message with the same id means only the newest
					// result for that id reaches onTaskComplete.
					mHander.removeMessages(taskId);
					Message msg = mHander.obtainMessage(taskId);
					msg.obj = result;
					msg.sendToTarget();
				}
			}
		}
	};

	public int onTaskStart(int taskId, Bundle bundle) {
		return taskId;
	}
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		return new ReturnData<User>(0, "ok");
	}
	/**
	 * Subclasses call this through super to get the failure view and the map cleanup. For example,
	 * status 404 shows the failure view with this id remembered for refresh, while 300 or below
	 * does not.
	 */
	public int onTaskComplete(int taskId, ReturnData<?> result) {
		if(result.status > 300){
			showLoadFail(taskId);
		}
		if(mThreadMap.get(taskId)!=null){
			mThreadMap.put(taskId, null);
		}
		return taskId;
	}

	public void showDialog() {

	}
	public void showConfirm(View.OnClickListener positiveListener, View.OnClickListener nagetiveListener) {

	}

	/**
	 * This must be called after a layout with the netload views is set; otherwise the show and
	 * dismiss methods below do nothing. Refresh reruns the remembered task and then hides the
	 * failure view.
	 */
	public void initLoadView() {
		mLoadingView = findViewById(R.id.netload_loading);
		mLoadFailView = findViewById(R.id.netload_fail);
		mLoadFailRefresh = (Button) findViewById(R.id.netload_bn_refresh);
		mLoadFailRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadFailRefreshClick();
				mLoadFailView.setVisibility(View.GONE);
			}
		});
		mNoDataView = findViewById(R.id.netload_no_data);
	}
	/**
	 * The failed task id is stored only when the failure view exists.
	 */
	public void showLoadFail(int failedTaskId) {
		if (mLoadFailView != null) {
			mLoadFailView.setVisibility(View.VISIBLE);
			mFailedTaskId = failedTaskId;
		}
	}
	public void showLoading() {
		if (mLoadingView != null){
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}
	public void showNoDataView() {
		if (mNoDataView != null){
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
	/**
	 * Cancelling the previous toast makes a rapid series of messages replace one another instead
	 * of queuing, and a null message shows as empty text.
	 */
	public void showToast(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, msg==null ? "" : msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
	public void showToastLong(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, msg==null ? "" : msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * Reruns the task with a null bundle.
	 */
	public void showRetry(int tid) {
		startTask(tid);
	}
	
	public void changeSubject(Subject sub) {
		mSubject=sub;
		// The subject is stored both on this activity and on the application.
		mApp.setSubject(mSubject);
	}
	
	

}
