// Stand-in for Baidu map (describes a marker to add; only its position is kept, nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		Marker m = new Marker();
		m.position = position;
		return m;
	}
}
