/*
 * Start screen that checks the saved login in a background task and then routes. A valid login
 * goes to the home screen, an expired one is first replaced by a guest login and then goes home,
 * and any other state goes to the welcome screen. The check writes the state field in the
 * background step and onTaskComplete reads it afterwards, so the routing depends on that order. An
 * extra image is shown when the app's channel meta-data contains a given marker.
 */
package com.zentavex.assistant.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.iaskujuniorphysical.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StartActivity extends BaseActivity {
	/**
	 * 登录有效
	 */
	public static final int LOGIN_OK = 1;
	/**
	 * 登录失效，设置游客
	 */
	public static final int LOGIN_FAILED = 2;
	
	/**
	 * 第一次登陆
	 */
	public static final int LOGIN_FIRST = 3;

	private static final int CHECK_LOGIN = 1;

	private int state;
	private ImageView mYyb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		mYyb = (ImageView)findViewById(R.id.yyb);
		//判断是否是应用宝
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// Reads the channel entry from the manifest meta-data; the image stays hidden unless
			// the value contains the marker.
			if(appInfo.metaData.get("UMENG_CHANNEL").toString().indexOf("yingyongbao")!=-1){
				mYyb.setVisibility(View.VISIBLE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 检查登录过期
		startTask(CHECK_LOGIN);
	}

	/**
	 * Runs the check and then pauses one second, so the start screen stays up for at least that
	 * long plus the time the check takes.
	 */
	public Status onTaskInBackground(int taskId, Bundle msg) {
		check();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return super.onTaskInBackground(taskId, msg);
	}
	
	public void copy( String oldPath,String newPath) { 
        int bytesum = 0; 
        int byteread = 0; 
        try { 
            File oldfile = new File(oldPath); 
            if (oldfile.exists()) { //文件存在时 
                InputStream inStream = new FileInputStream(oldPath); //读入原文件 
                FileOutputStream fs = new FileOutputStream(newPath); 
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    bytesum += byteread; //字节数 文件大小 
                    System.out.println(bytesum); 
                    fs.write(buffer, 0, byteread); 
                } 
                inStream.close(); 
                fs.close(); 
            } 
        } 
        catch (Exception e) { 
            System.out.println("error  "); 
            e.printStackTrace(); 
        } 

    } 

	@Override
	public int onTaskComplete(int taskId, Status result) {
		// Every branch finishes this activity, so the start screen is not left behind the next
		// one. LOGIN_FIRST falls to the last branch, as does any other value.
		if (state == LOGIN_OK) {
			MyUtil.gotoHomeActivity(StartActivity.this);
			this.finish();
		} else if (state == LOGIN_FAILED) {
			MyUtil.saveTouristLogin(this);
			MyUtil.gotoHomeActivity(StartActivity.this);
			this.finish();
		} else {
			MyUtil.gotoWelcomeActivity(this);
			this.finish();
		}
		return super.onTaskComplete(taskId, result);
	}

	/**
	 * 检查应用是否登录
	 */
	private void check() {
		// Stores the returned login state for onTaskComplete to route on.
		state = MyUtil.setLoginEnv(this);
	}
}
