// Stand-in for Baidu map (a marker icon; the stand-in draws nothing, so it holds no bitmap).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public void recycle() {
	}
}
