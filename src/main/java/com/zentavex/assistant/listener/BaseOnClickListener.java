/*
 * Runs id-numbered tasks off the calling thread for a click listener. startTask calls onTaskStart
 * on the caller's thread, then starts a thread that calls onTaskInBackground and posts the result,
 * with the task id as Message.what, to mHander, which passes it to onTaskComplete. mThreadMap
 * holds the live thread for each id, so starting a repeated id interrupts the older thread.
 */
package com.zentavex.assistant.listener;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.zentavex.assistant.view.ReturnData;

public abstract class BaseOnClickListener implements View.OnClickListener {
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the listener, so
	 * onTaskComplete runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onTaskComplete(msg.what, (ReturnData<?>) msg.obj);
		}
	};

	class TaskRunnable implements Runnable {
		private int taskId;
		private Bundle bundle;

		public TaskRunnable(int id) {
			this.taskId = id;
		}

		public TaskRunnable(int id, Bundle m) {
			this.taskId = id;
			this.bundle = m;
		}

		@Override
		public void run() {
			if (!Thread.interrupted()) {
				ReturnData<?> result = onTaskInBackground(taskId, bundle);
				// Thread.interrupted also clears the flag. If it is set here, a newer task with
				// this id has taken over, so this result is dropped.
				if (Thread.interrupted()) {
					mThreadMap.put(taskId, null);
					return;
				}
				mHander.removeMessages(taskId);
				Message msg = mHander.obtainMessage(taskId);
				msg.obj = result;
				msg.sendToTarget();
			}
		}
	}

	private SparseArray<Thread> mThreadMap = new SparseArray<Thread>();

	public int startTask(int taskId) {
		return startTask(taskId, null);
	}

	public int startTask(int taskId, Bundle bundle) {
		onTaskStart(taskId, bundle);
		Thread thread = new Thread(new TaskRunnable(taskId, bundle),
				"" + taskId);
		// a newer task with the same id supersedes the running one
		if (mThreadMap.get(taskId) != null) {
			Thread _thread = mThreadMap.get(taskId);
			_thread.interrupt();
		}
		mThreadMap.put(taskId, thread);
		thread.start();
		return taskId;
	}

	public int onTaskStart(int taskId, Bundle bundle) {
		return taskId;
	}

	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		return new ReturnData<String>(0, "ok");
	}

	public int onTaskComplete(int taskId, ReturnData<?> data) {
		if (mThreadMap.get(taskId) != null)
			mThreadMap.put(taskId, null);
		return taskId;
	}

	@Override
	public void onClick(View v) {
	}

}
