// Stand-in for Baidu map (a change of centre and/or zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;

	/** A null target or NaN zoom leaves that part as it is. */
	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(target != null ? target : status.target, Float.isNaN(zoom) ? status.zoom : zoom);
	}
}
