/*
 * Holds a nearby user with a distance and share and ask counts, and formats the distance as a
 * coarse label.
 */
package com.zentavex.assistant.view;

import java.text.DecimalFormat;

public class CircleUserNearBy {
	private static final String FORMMAT_PARRETN = "0.0";
	private static final String KM = "公里";
	private static final String M = "米";
	
	private User user;
	private double distance;
	private int shareNum;
	private int askNum;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	public int getShareNum() {
		return shareNum;
	}
	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}
	public int getAskNum() {
		return askNum;
	}
	public void setAskNum(int askNum) {
		this.askNum = askNum;
	}
	
	/**
	 * Worked examples: 1500 gives "1.5公里", 950 gives "1公里内", 50 gives "100米内", and 250 gives
	 * "300米内".
	 */
	public String getDistanceString(){
		DecimalFormat df = new DecimalFormat(FORMMAT_PARRETN);
		if (distance > 1000) {
			return df.format(distance / 1000) + KM;
		} else if (distance > 900 && distance <= 1000) {
			return "1" + KM + "内";
		}else if(distance < 100){
			return 100 + M + "内";
		}
		// Int addition happens before the string concatenation. For 250, (int)2.5 + 1 is 3, then
		// "00" is appended to give "300米内". Exactly 100 gives "200米内".
		return (int)(distance / 100) + 1 + "00" + M + "内";
		
	}
}
