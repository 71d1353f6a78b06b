/*
 * Finds the device's position and uploads it. startLocation registers bdLocationListener on a
 * Baidu LocationClient. The first fix with a non-empty address stores latitude, longitude and a
 * comma-joined address, stops the client, saves the city in BaseApplication and starts
 * TASK_PERSON_INFO. That task sends the three values through FriendManager.personInfo in the
 * background. onTaskComplete then logs a result of 0 or 1.
 */
package com.zentavex.assistant.location;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ReturnData;

public class MapLocationManage extends BaseMapLocation{
	
	private static final int TASK_PERSON_INFO = 1;
	private LocationClient mLocationClient;
	private String latitude;// 纬度
	private String longitude;// 经度
	private String address;
	/**
	 * Counts listener callbacks over the object's life; startLocation does not reset it.
	 */
	private int times;

	public MapLocationManage(Context context) {
		this.mLocationClient = new LocationClient(context);
	}

	public void startLocation() {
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
	
	public void startLocation(BDLocationListener bdLocationListener) {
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
	
	/**
	 * stopLocation tolerates the null client, but startLocation and the listener use it without a
	 * check.
	 */
	public void setNullLocatioClient(){
		this.mLocationClient = null;
	}
	

	private BDLocationListener bdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			times++;
			LogUtil.d("定位中");
			// A fix without an address only bumps the counter.
			if (location.getAddrStr() != null
					&& !location.getAddrStr().equals("")) {
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
				StringBuffer addBuf = new StringBuffer();
				// Builds text such as "Province,City,District,Street,12". A null part is appended
				// as the text null.
				addBuf.append(location.getProvince())
						.append(",").append(location.getCity())
						.append(",")
						.append(location.getDistrict()).append(",")
						.append(location.getStreet()).append(",")
						.append(location.getStreetNumber());
				address = addBuf.toString();
				mLocationClient.stop();
				LogUtil.d("纬度：" + latitude);
				LogUtil.d("经度：" + longitude);
				LogUtil.d("详细地址：" + address);
				LogUtil.d("定位结束");
				// 保存城市
				BaseApplication.getInstance().setCity(location.getCity());
				// 上传定位结果
				startTask(TASK_PERSON_INFO);
			}
			// With the 2000 ms scan span, ten callbacks take about 20 seconds. After that the
			// client is stopped even if no address arrived.
			if(times>=10){
				mLocationClient.stop();
				LogUtil.d("20秒后定位超时");
			}
		}

	};
	

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		FriendManager manager = FriendManager.getInstance();
		ReturnData<?> data;
		switch(taskId){
		case TASK_PERSON_INFO:
			data = manager.personInfo(latitude, longitude , address);
			break;
		default:
			data = super.onTaskInBackground(taskId, bundle);
			break;
		}
		return data;
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		switch(taskId){
		case TASK_PERSON_INFO:
			if(data.status==0&&data.getData()!=null){
				// The data from personInfo is cast to Integer, so it must be one when status is 0.
				// Values other than 0 and 1 are not logged.
				int result =(Integer) data.getData();
				switch(result){
				case 0:
				case 1:
					LogUtil.d("上传经纬度成功");
				}
			
			}
			break;
		}
		return super.onTaskComplete(taskId, data);
	}
	
}
