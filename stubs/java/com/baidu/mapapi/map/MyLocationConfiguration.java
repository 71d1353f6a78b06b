// Stand-in for Baidu map (how the own-position dot is shown; only the mode the app names).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
