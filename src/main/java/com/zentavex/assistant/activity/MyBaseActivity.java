/*
 * Base activity that the app's screens extend. It registers each instance with the application's
 * stack for its lifetime, starts push and analytics reporting, and keeps the current grade and
 * subject in step with the application. It also wires a shared title bar and a set of loading,
 * failure and no-data views, all found by id in the subclass layout. Background work runs through
 * startTask, which calls onTaskStart on the calling thread, onTaskInBackground on a new thread and
 * onTaskComplete back on the main thread through mHander. Subclasses override those three hooks
 * and call initTitleBar and initLoadView after setContentView.
 */
package com.zentavex.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.zentavex.assistant.Status;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.Subject;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public class MyBaseActivity extends FragmentActivity {
    public String push_user_id;
    public static boolean mIsModifyUser = false;

    protected BaseApplication mApp = BaseApplication.getInstance();
    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    public static final int TASK_GET_DEFAULT_DATA = 1;

    /**
     * Copies of the application's grade and subject, read again in onResume so a change made on
     * another screen shows up when this one returns.
     */
    public Grade mGrade;
    public Subject mSubject;

    public View mTitleBarView;
    public ImageView mBarLeftImage, mBarRightSearch, mBarRightShare,
            mBarRightCollect;
    public TextView mBarLeftText;
    public ImageView mBarLeftIconImage;
    public ImageView mCircleAskSubmitIv;

    public ImageView mBarCenterImage;
    public TextView mBarCenterText;

    public TextView mBarRightSubjectText;
    public ImageView mBarRightSubjectImage;
    public LinearLayout mBarRightSubjectLayout;
    public View mBarRightNoticeGroup;
    public TextView mBarRightNoticeTv;

    /**
     * Latest thread started for each task id; startTask interrupts the previous entry for the same
     * id and onTaskComplete sets the slot to null.
     */
    private SparseArray<Thread> mThreadMap;

    private View mLoadingView;
    private View mNoDataView;
    private View mLoadFailView;
    private Button mLoadFailRefresh;
    /**
     * Id of the task whose result last showed the failure view; the refresh button reruns it.
     * Stays 0 until showLoadFail is first called.
     */
    private int mFailedTaskId;

    public Toast mToast;

    public String mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set; subclasses call
        // setContentView after super.onCreate, so requesting it here keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Paired with removeFromStack in onDestroy, so the application's stack holds the activity
        // only while it exists.
        mApp.addToStack(this);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        mGrade = mApp.getGrade();
        mSubject = mApp.getSubject();

        mEmpty = getString(R.string.common_empty);

        // Created here, before any subclass onCreate code runs, so a task started from a
        // subclass's onCreate finds the map ready.
        mThreadMap = new SparseArray<Thread>();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mApp.removeFromStack(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Analytics calls are paired: onResume here, onPause in onPause.
        MobclickAgent.onResume(this);

        // Re-read on every resume because changeSubject on another screen updates only the
        // application and that screen's own copy.
        mGrade = mApp.getGrade();
        mSubject = mApp.getSubject();

        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 标题栏初始化
     */
    public void initTitleBar() {
        // Looks up every title bar view by id, so the content view must already be set and contain
        // all of them; the click listeners below are attached without null checks.
        mTitleBarView = (View) findViewById(R.id.common_titlebar);
        mBarLeftImage = (ImageView) findViewById(R.id.common_title_bar_left_iv);
        mBarLeftIconImage = (ImageView) findViewById(R.id.common_title_bar_left_icon_iv);
        mBarLeftText = (TextView) findViewById(R.id.common_title_bar_left_tv);

        mBarRightSearch = (ImageView) findViewById(R.id.common_title_bar_search_iv);
        mBarRightShare = (ImageView) findViewById(R.id.common_title_bar_share_iv);
        mBarRightCollect = (ImageView) findViewById(R.id.common_title_bar_fav_iv);

        mBarCenterImage = (ImageView) findViewById(R.id.common_title_bar_center_image);
        mBarCenterText = (TextView) findViewById(R.id.common_title_bar_center_text);

        mBarRightSubjectText = (TextView) findViewById(R.id.common_title_bar_subject_tv);
        mBarRightSubjectImage = (ImageView) findViewById(R.id.common_title_bar_subject_iv);
        mBarRightSubjectLayout= (LinearLayout) findViewById(R.id.common_title_bar_subject_layout);

        mBarRightNoticeGroup = (View) findViewById(R.id.common_title_bar_notice_group);
        mBarRightNoticeTv = (TextView) findViewById(R.id.common_title_bar_notice_tv);
        mCircleAskSubmitIv = (ImageView) findViewById(R.id.common_title_bar_ask_submit_iv);

        // The back image calls goback, which subclasses can override; by default it finishes the
        // activity.
        mBarLeftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goback();
            }
        });

        mBarRightSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSearch();
            }
        });

        mCircleAskSubmitIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAsk();
            }
        });

        mBarRightNoticeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBaseActivity.this,
                        UnfinishedActivity.class);
                startActivity(intent);
            }
        });
    }

    private void goToAsk() {
        Intent intent = new Intent(this, CircleAskActivity.class);
        startActivity(intent);
    }

    public void goToSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    protected void goback() {
        finish();
    }

    // *****************************************初始化标题栏************************************************************//

    /**
     * 初始化标题栏
     *
     * @param imgId
     * @param title
     */

    public void initTitleBar(int imgId, String title) {
        // The base lookup must run first, since the icon and text fields are null until it does.
        initTitleBar();
        mBarLeftIconImage.setVisibility(View.VISIBLE);
        mBarLeftIconImage.setImageResource(imgId);
        setTitleBarLeftTV(title);
    }

    /**
     * 初始化标题栏
     *
     * @param title
     */
    public void initTitleBar(String title) {
        initTitleBar();
        setTitleBarLeftTV(title);
    }

    /**
     * 初始化标题栏
     *
     * @param imgId
     * @param textId
     */
    public void initTitleBar(int imgId, int textId) {
        initTitleBar();
        setTitleBarLeftIcon(imgId);
        setTitleBarLeftTV(textId);
    }

    /**
     * 初始化标题栏
     *
     * @param resId
     */
    public void initTitleBar(int resId) {
        // Resolves the string before delegating, so initTitleBar(int) takes a text resource, while
        // the two-int overload takes an icon and then a text.
        String text = getString(resId);
        initTitleBar(text);
    }

    /**
     * 设置标题栏左侧图标
     *
     * @param imgId
     */
    public void setTitleBarLeftIcon(int imgId) {
        // The base lookup leaves the icon's visibility as the layout defines it; it is made
        // visible only when an icon is set here.
        mBarLeftIconImage.setVisibility(View.VISIBLE);
        mBarLeftIconImage.setImageResource(imgId);
    }

    /**
     * 设置标题栏文字
     *
     * @param textId
     */
    public void setTitleBarLeftTV(int textId) {
        mBarLeftText.setVisibility(View.VISIBLE);
        mBarLeftText.setText(textId);
    }

    /**
     * 设置标题栏文字
     *
     * @param text
     */
    public void setTitleBarLeftTV(String text) {
        mBarLeftText.setVisibility(View.VISIBLE);
        mBarLeftText.setText(text);
    }

    /**
     * 设置圈子标题栏文字
     *
     * @param textId
     */
    public void initTitleBarOfCircle(int textId) {
        // Same as the text-only form, but also reveals the ask-submit icon, whose click opens
        // CircleAskActivity.
        initTitleBar();
        mBarLeftText.setVisibility(View.VISIBLE);
        mBarLeftText.setText(textId);
        mCircleAskSubmitIv.setVisibility(View.VISIBLE);
    }


    public int startTask(int id) {
        return startTask(id, null);
    }

    /**
     * 启动一个线程指导任务
     *
     * @return 返回当前任务id，如果任务无法启动则为-1
     */
    public int startTask(int id, Bundle args) {
        // The hook runs on the calling thread before any thread is made; a negative return cancels
        // the task and the method returns -1. With the default hook the return is the id itself,
        // so startTask(5) returns 5 and starts a thread named "5".
        int code = onTaskStart(id, args);

        if (code < 0) {
            id = -1;
        } else {
            Thread thread = new Thread(new TaskRunnable(id, args), "" + id);
            // An earlier thread for the same id is interrupted, not joined; TaskRunnable checks
            // the flag before and after the background work, so a superseded run that sees the
            // flag posts no result.
            if (mThreadMap.get(id) != null) {
                mThreadMap.get(id).interrupt();
            }
            // Replaced before start so the map always names the newest thread for this id.
            mThreadMap.put(id, thread);

            thread.start();
        }

        return id;
    }


    public void stopTask(int id) {

    }


    /**
     * 任务开始前执行
     *
     * @param args 参数
     * @return 如果返回负数则撤销任务执行
     */
    public int onTaskStart(int id, Bundle args) {
        // Starting any task hides the failure view, including the rerun from the refresh button.
        dismissLoadFail();

        return id;
    }


    /**
     * 后台任务
     *
     * @param id
     * @return
     */
    public Status onTaskInBackground(int id, Bundle args) {
        // The default result has code 0, which onTaskComplete treats as success because only codes
        // above 300 show the failure view.
        return new Status(0);
    }

    /**
     * 任务完成时回调，不用再直接重载Handler了
     *
     * @param id
     * @param status 任务完成时的状态
     * @return
     */
    public int onTaskComplete(int id, Status status) {
        // Example: a code of 301 shows the failure view and records the id for retry; 300 or 0
        // does not.
        if (status.code > 300) {
            showLoadFail(id);
        }

        // Frees the finished thread's slot; the key stays with a null value, so a later startTask
        // for this id has nothing to interrupt.
        if (mThreadMap.get(id) != null) {
            mThreadMap.put(id, null);
        }

        return id;
    }

    /**
     * 显示等待对话框
     */
    public void showDialog() {

    }

    public void showConfirm(View.OnClickListener positiveListener,
                            View.OnClickListener nagetiveListener) {

    }

    /**
     * 初始化加载状态视图，在{@link #setContentView(int)}之后调用
     */
    public void initLoadView() {
        // Only the refresh button is used without a null check, so the layout must contain it.
        // Until this runs, every show and dismiss method below does nothing.
        mLoadingView = (View) findViewById(R.id.netload_loading);
        mLoadFailView = findViewById(R.id.netload_fail);
        mLoadFailRefresh = (Button) findViewById(R.id.netload_bn_refresh);
        mLoadFailRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rerun starts first and then the failure view is hidden; the default
                // onTaskStart already hides it, so this line matters when a subclass hook does not
                // call super.
                onLoadFailRefreshClick();
                mLoadFailView.setVisibility(View.GONE);
            }
        });
        mNoDataView = findViewById(R.id.netload_no_data);
    }

    /**
     * 显示加载失败要显示的视图，要显示加载失败视图则需要显示先调用{{@link #initLoadView()}}
     */
    public void showLoadFail(int id) {
        if (mLoadFailView != null) {
            mLoadFailView.setVisibility(View.VISIBLE);
            mFailedTaskId = id;
        }

    }

    /**
     * 显示读取视图，要显示读取视图则需要显示先调用{{@link #initLoadView()}}
     */
    public void showLoading() {
        // Loading replaces the other two states: the no-data and failure views are hidden before
        // the loading view is shown. showNoDataView and showLoadFail do not hide the loading view;
        // callers use dismissLoading for that.
        if (mNoDataView != null && mNoDataView.getVisibility() == View.VISIBLE) {
            mNoDataView.setVisibility(View.GONE);
        }
        if (mLoadFailView != null
                && mLoadFailView.getVisibility() == View.VISIBLE) {
            mLoadFailView.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 显示无数据视图，要显示无数据视图则需要显示先调用{{@link #initLoadView()}}
     */
    public void showNoDataView() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示或隐藏无数据视图，要显示无数据视图则需要显示先调用{{@link #initLoadView()}}
     *
     * @param datas 数据集，为null或 <= 0显示
     */
    public void toggleNoDataView(List<?> datas) {

        // A null or empty list shows the no-data view; one or more items hide it.
        if (datas == null || datas.size() == 0) {
            showNoDataView();
        } else {
            dismissNoDataView();
        }
    }

    /**
     * 加载失败重播时触发
     */
    public void onLoadFailRefreshClick() {
        // Reruns the last failed task with no arguments, even if the original call passed a
        // Bundle.
        startTask(mFailedTaskId);
    }

    /**
     * 移除加载失败要显示的视图
     */
    public void dismissLoadFail() {
        if (mLoadFailView != null) {
            mLoadFailView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除读取视图
     */
    public void dismissLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }

    }

    /**
     * 移除无数据视图
     */
    public void dismissNoDataView() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }

    }

    /**
     * 显示消息
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Cancelling the previous toast keeps rapid messages from queueing; a null message is
        // shown as empty text.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg == null ? "" : msg,
                Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示长时间的消息
     *
     * @param msg
     */
    public void showToastLong(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg == null ? "" : msg,
                Toast.LENGTH_LONG);
        mToast.show();

    }

    public void showRetry(int id) {
        startTask(id);
    }

    /**
     * Also writes the subject to the application, so other activities pick it up in their
     * onResume.
     */
    public void changeSubject(Subject subject) {
        mSubject = subject;
        mApp.setSubject(mSubject);
    }


    /********************************** Handler *************************************/
    @SuppressLint("HandlerLeak")
    Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // what carries the task id and obj carries the Status built by TaskRunnable.
            onTaskComplete(msg.what, (Status) msg.obj);
        }


    };

    /**
     * Inner class so it can call the activity's hooks and reach mHander; each instance serves one
     * task id.
     */
    class TaskRunnable implements Runnable {
        private int taskId;
        private Bundle bundle;

        /**
         * This constructor leaves the bundle null.
         */
        public TaskRunnable(int id) {
            taskId = id;
        }

        public TaskRunnable(int id, Bundle args) {
            taskId = id;
            bundle = args;
        }

        @Override
        public void run() {
            // Thread.interrupted also clears the flag, so each check sees only interrupts that
            // arrived since the previous check.
            if (Thread.interrupted()) {
                return;
            }

            Status tag = onTaskInBackground(taskId, bundle);

            if (Thread.interrupted()) {
                return;
            }

            // Drops any result for this id still waiting in the queue, so when two runs finish
            // before the first is handled, only the newer one is delivered.
            mHander.removeMessages(taskId);
            Message msg = mHander.obtainMessage(taskId);
            msg.obj = tag;
            msg.sendToTarget();
        }
    }

}
