// Stand-in for Baidu map (describes an overlay to add).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
