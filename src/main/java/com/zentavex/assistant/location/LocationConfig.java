/*
 * Shared Baidu location settings: map location mode, coordinate type and a 2000 ms scan interval.
 */
package com.zentavex.assistant.location;

import com.baidu.mapapi.map.MyLocationConfiguration;

public class LocationConfig {
	public static final MyLocationConfiguration.LocationMode tempMode = MyLocationConfiguration.LocationMode.NORMAL;
	public final static String COOR_TYPE = "gcj02";
	public final static int TIMES = 2000;
}
