// Stand-in for Baidu map (keeps centre, zoom, overlays and listeners; status changes end at once and are reported; draws nothing).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	/** Starts, like the real map, over Beijing at zoom 12. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus old = status;
		status = update.applyTo(old);
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(old);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** No animation here: the change is applied at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.createOverlay();
		overlays.add(o);
		return o;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusChangeListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	/** A tap on a marker: the marker listener gets it first; if it does not consume it, the map listener does. */
	public void performMarkerClick(Marker marker) {
		if ((markerClickListener == null || !markerClickListener.onMarkerClick(marker)) && mapClickListener != null) {
			mapClickListener.onMapClick(marker.getPosition());
		}
	}
}
