// Stand-in for Baidu map (screen to map coordinates: a linear scale around the centre, halving per zoom level).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	/** Screen y grows downward, so points above the centre map to higher latitudes. */
	public LatLng fromScreenLocation(Point p) {
		double degPerPx = 360.0 / (256 * Math.pow(2, status.zoom));
		return new LatLng(status.target.latitude - (p.y - height / 2.0) * degPerPx,
				status.target.longitude + (p.x - width / 2.0) * degPerPx);
	}
}
