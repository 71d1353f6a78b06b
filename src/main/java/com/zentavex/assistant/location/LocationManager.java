/*
 * Keeps one process-wide object that starts and stops a Baidu LocationClient. The client uses the
 * LocationConfig options with address lookup and delivers fixes to the caller's
 * BDLocationListener.
 */
package com.zentavex.assistant.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zentavex.assistant.util.LogUtil;

public class LocationManager {
	private static LocationManager instance;
	private LocationClient mLocationClient;
	private Context mContext;

	private LocationManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * The first Context passed is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static LocationManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new LocationManager(mContext);
		}
		return instance;
	}

	public void startLocation(BDLocationListener bdLocationListener) {
		// Each start builds a new client, so stopLocation only reaches the client from the latest
		// start.
		mLocationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(LocationConfig.COOR_TYPE);// 可选，设置定位结果类型，默认返回gcj02,
														// 设置bd09ll 百度经纬度坐标
		option.setScanSpan(LocationConfig.TIMES);// 可选，设置发起定位请求的间隔，int类型，单位ms
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(bdLocationListener);
		mLocationClient.start();
		LogUtil.d("开始定位");
	}

	public void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	public void stopLocation(BDLocationListener bdLocationListener) {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		// This overload also drops the client, so a later stopLocation does nothing until
		// startLocation runs again.
		mLocationClient = null;
	}
}
