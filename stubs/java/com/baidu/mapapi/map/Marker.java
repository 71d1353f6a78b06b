// Stand-in for Baidu map (a marker added on the map).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;

	public LatLng getPosition() {
		return position;
	}
}
