/*
 * Supplies shared activity behaviour. On create it hides the window title, locks portrait,
 * registers the activity on the application's stack and notifies the push agent; it also reports
 * resume and pause to analytics. It wires a common title bar whose left image finishes the
 * activity and whose right image returns to HomeActivity. It runs numbered background tasks:
 * startTask calls onTaskStart, runs onTaskInBackground on a new thread, then posts the Status to a
 * Handler that calls onTaskComplete on the UI thread. Subclasses override these three hooks,
 * switching on the task id. Loading, failure and empty-data overlays and a single reused toast
 * complete the helpers.
 */
package com.zentavex.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends FragmentActivity {

	/**
	 * Task ids travel as Message.what values, so within one activity each id only needs to differ
	 * from that activity's other ids.
	 */
	public static final int TASK_GET_DEFAULT_DATA 	= 1;
	
	private Button mLoadFailRefresh;								// 重试按钮
	private View mNoDataView;										// 没有数据控件
	private View mLoadingView;										// 等待窗口效果
	private View mLoadFailView;										// 加载失败窗口控件
	
	/**
	 * Task id remembered by showLoadFail and restarted by the retry button through
	 * onLoadFailRefreshClick.
	 */
	private int mFailedTaskId;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// requestWindowFeature must come before content is set, and subclasses set their content
		// only after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Registered here and removed in onDestroy, so the application's stack holds each instance
		// from create until destroy.
		BaseApplication.getInstance().addToStack(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().removeFromStack(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {  
		MobclickAgent.onResume(this);//统计时长  
		super.onResume();
	}  

	@Override
	protected void onPause() {  
		MobclickAgent.onPause(this);//统计时长  
		super.onPause();
	}  
	
	/**
	 * Requires the common title bar views in the layout already set by setContentView, because
	 * every listener below is attached without a null check.
	 */
	public void initTitleBar() {
		mTitleLeftImage = (ImageView) findViewById(R.id.common_title_bar_left_iv);
		mTitleLeftText = (TextView) findViewById(R.id.common_title_bar_left_tv);
		mTitleLeftIcon = (ImageView) findViewById(R.id.common_title_bar_left_icon_iv);
		mTitleRightImage = (ImageView) findViewById(R.id.common_title_bar_right_iv);
		mTitleRightText = (TextView) findViewById(R.id.common_title_bar_right_tv);
		mTitleCenterImage = (ImageView) findViewById(R.id.common_title_bar_center_image);
		mTitleCenterText = (TextView) findViewById(R.id.common_title_bar_center_tv);
		mTitleLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		mTitleRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing HomeActivity in
				// the task instead of stacking a new one on top.
				Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
				int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
				intent.setFlags(flag);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Protected hook for the left title image, so subclasses can override what going back does.
	 */
	protected void goback() {
		finish();
	}
	
	public void initTitleBar(String title){
		initTitleBar();
		setTitleBarCenterTV(title);
	}
	
	public void initTitleBar(int resId){
		initTitleBar(getString(resId));
	}
	
	/**
	 * Left-only bar: sets the left icon and text and hides the right and centre views; a later
	 * setTitleBar*TV call makes its own text view visible again.
	 */
	public void initTitleBar(int imgResId,int textId){
		initTitleBar();
		mTitleLeftText.setText(textId);
		mTitleLeftIcon.setImageResource(imgResId);
		mTitleRightText.setVisibility(View.GONE);
		mTitleRightImage.setVisibility(View.GONE);
		mTitleCenterImage.setVisibility(View.GONE);
		mTitleCenterText.setVisibility(View.GONE);
	}
	
	public ImageView getTitleLeftImageView(){
		return mTitleLeftImage;
	}
	
	public TextView getTitleCenterTextView(){
		return mTitleCenterText;
	}
	
	public ImageView getTitleRightImageView() {
		return mTitleRightImage;
	}
	
	/**
	 * Each of these setters forces its view visible, undoing the hiding done by
	 * initTitleBar(int,int).
	 */
	public void setTitleBarLeftTV(String text){
		mTitleLeftText.setVisibility(View.VISIBLE);
		mTitleLeftText.setText(text);
	}
	
	public void setTitleBarRightTV(String text){
		mTitleRightText.setVisibility(View.VISIBLE);
		mTitleRightText.setText(text);
	}
	
	public void setTitleBarCenterTV(String text){
		mTitleCenterText.setVisibility(View.VISIBLE);
		mTitleCenterText.setText(text);
	}
	
	public void setTitleBarCenterTV(int resId) {
		setTitleBarCenterTV(getString(resId));
	}

	// 标题栏
	public ImageView mTitleLeftImage;
	public ImageView mTitleLeftIcon;
	public TextView mTitleLeftText;
	public ImageView mTitleRightImage;
	public TextView mTitleRightText;
	public TextView mTitleCenterText;
	public ImageView mTitleCenterImage;

	/**
	 * 开始后台任务
	 * @param taskId	任务ID
	 * @return	任务ID
	 */
	public int startTask(int taskId) {
		return startTask(taskId, null);
	}

	/**
	 * 开始后台任务
	 * @param taskId	任务ID
	 * @param bundle	任务相关的数据
	 * @return			任务ID
	 */
	public int startTask(int taskId, Bundle bundle) {
		// onTaskStart runs synchronously on the caller's thread before the worker starts, so state
		// captured there is ready for onTaskInBackground; the passed id is returned unchanged.
		onTaskStart(taskId, bundle);
		// A fresh thread per call with no queue or cancel, so two tasks with the same id can run
		// together and complete in either order.
		new Thread(new TaskRunnable(taskId, bundle)).start();
		return taskId;
	}

	/**
	 * 后台任务线程类
	 */
	class TaskRunnable implements Runnable {
		private int taskId;
		private Bundle bundle;

		public TaskRunnable(int id) {
			this.taskId = id;
		}

		public TaskRunnable(int id, Bundle data) {
			this.taskId = id;
			this.bundle = data;
		}

		@Override
		public void run() {
			// Runs on the worker thread; the task id travels in msg.what and the Status in
			// msg.obj.
			Status status = onTaskInBackground(taskId, bundle);
			Message msg = mHander.obtainMessage(taskId);
			msg.obj = status;
			msg.sendToTarget();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onTaskComplete(msg.what, (Status)msg.obj);
		};
	};

	/**
	 * 任务开始前执行，在UI线程中调用,子类应该重写此方法处理一些准备工作
	 * @param taskId	任务ID
	 * @param bundle	任务相关的数据
	 * @return			任务ID
	 */
	public int onTaskStart(int taskId ,Bundle bundle) {
		return taskId;
	}

	/**
	 * 任务在在后台执行,在非UI线程中调用,子类应该重写此方法完成后台操作
	 * @param taskId	任务ID
	 * @param bundle	任务相关的数据
	 * @return			任务执行的结果
	 */
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		// Default result is new Status(0); ChatActivity returns it for tasks that produce nothing
		// and returns Status(1) for a failed send.
		return new Status(0);
	}

	/**
	 * 后台任务完成时执行，在UI线程中调用
	 * @param status	后台任务执行结果
	 */
	public int onTaskComplete(int taskId, Status status) {
		return taskId;
	}

	public void showDialog() {
	}

	public void showConfirm(android.view.View.OnClickListener onClickListener,
			android.view.View.OnClickListener onClickListener2) {
	}
	
	/**
	 * 初始化加载界面
	 */
	public void initLoadView() {
		// Must run after setContentView and before showLoadFail, which reads mLoadingView without
		// a null check; the retry button must also exist because its listener is set
		// unconditionally.
		mLoadingView = findViewById(R.id.netload_loading);
		mLoadFailView = findViewById(R.id.netload_fail);
		mLoadFailRefresh = (Button) findViewById(R.id.netload_bn_refresh);
		mLoadFailRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the remembered task, then hides the failure panel.
				onLoadFailRefreshClick();
				mLoadFailView.setVisibility(View.GONE);
			}		
		});
		mNoDataView = findViewById(R.id.netload_no_data);
	}
	
	/**
	 * 显示网络错误加载窗口
	 * @param failedTaskId 加载失败后点击重试的任务Id
	 */
	public void showLoadFail(int failedTaskId) {
	    if (mLoadingView.isShown())
	    	mLoadingView.setVisibility(View.GONE);  // 加载窗口消失
	    if (mLoadFailView != null) {
	    	mLoadFailView.setVisibility(View.VISIBLE); // 显示错误提示窗口
	    	// The id is stored only when the failure view exists; otherwise a retry would restart
	    	// the previously stored id, initially 0.
	    	mFailedTaskId = failedTaskId;
	    }
	}

	/**
	 * 显示加载窗口
	 */
	public void showLoading() {
		if(mLoadingView!=null){
			mLoadingView.setVisibility(View.VISIBLE); // 显示加载窗口
		}	
	}
	
	/**
	 * 显示数据为空提示窗口
	 */
	public void showNoDataView() {
		if(mNoDataView != null){
			mNoDataView.setVisibility(View.VISIBLE); // 显示没有数据窗口
		}
	}
	
	/**
	 * 重试(加载错误界面设置)
	 */
	public void onLoadFailRefreshClick() {
		startTask(mFailedTaskId);
	}
	
	/**
	 * 隐藏加载失败窗口
	 */
	public void dismissLoadFail(){
		if(mLoadFailView!=null){
			mLoadFailView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏正在加载窗口
	 */
	public void dismissLoading(){
		if(mLoadingView!=null){
			mLoadingView.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * 隐藏数据为空窗口
	 */
	public void dismissNoDataView(){
		if(mNoDataView != null){
			mNoDataView.setVisibility(View.GONE);
		}
	}
	
	public Toast mToast;
	
	/**
	 * 显示提示框
	 */
	public void showToast(String str){
		// Cancelling the previous toast before making a new one stops rapid calls from queuing up,
		// so only the latest message shows; null text becomes an empty string.
		if(mToast!=null){
			mToast.cancel();
		}
		str = str==null?"":str;
		mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	public void showToastLong(String str){
		if(mToast!=null){
			mToast.cancel();
		}
		str = str==null?"":str;
		mToast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	/**
	 * 后台任务执行失败重试(非后台数据加载)
	 * 
	 * @param tid 	后台线程任务号
	 */
	public void showRetry(int tid) {
		// Same as startTask(tid), so a retry runs all three task hooks again.
		startTask(tid);
	}

}
