/*
 * Gives location classes an id-keyed background task runner whose results arrive on a Handler's
 * thread. startTask calls onTaskStart, interrupts any thread still registered for the id, then
 * records and starts a new thread. The thread's TaskRunnable calls onTaskInBackground and posts
 * the result as a Message whose what is the id. handleMessage passes it to onTaskComplete, which
 * clears the id's slot in mThreadMap. Subclasses override the hooks.
 */
package com.zentavex.assistant.location;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.zentavex.assistant.view.ReturnData;

public abstract class BaseMapLocation {
	/**
	 * Because the Handler is created with no arguments, it uses the Looper of the thread that
	 * constructs the object, so that thread needs one.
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
		       
		     public void run() {   
		      if (!Thread.interrupted()) {   
		       ReturnData<?> result = onTaskInBackground(taskId, bundle);  
		       if (Thread.interrupted()) {  
		        mThreadMap.put(taskId, null);  
		        return;  
		       }  
		       // Dropping queued messages for the id keeps a stale result from arriving after this
		       // one.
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
		     Thread thread = new Thread(new TaskRunnable(taskId, bundle), ""+taskId);  
		    // a newer task with the same id supersedes the running one  
		     if (mThreadMap.get(taskId) != null) {  
		      Thread _thread = mThreadMap.get(taskId);  
		      _thread.interrupt();  
		     }  
		     mThreadMap.put(taskId, thread);  
		     thread.start();  
		     return taskId;  
		    }  
		      
		    public int onTaskStart(int taskId,Bundle bundle) {  
		     return taskId;  
		    }  
		      
		    public ReturnData<?> onTaskInBackground(int taskId,Bundle bundle) {  
		     return new ReturnData<String>(0, "ok");  
		    }  
		  
		    public int onTaskComplete(int taskId, ReturnData<?> data) {  
		     if (mThreadMap.get(taskId) != null)  
		      mThreadMap.put(taskId, null);  
		     return taskId;  
		    }  
	
}
