// Stand-in for Baidu location (request options; accepted and ignored, as the stand-in has no sensor to tune).
package com.baidu.location;

public class LocationClientOption {
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}
}
