// Stand-in for Baidu location (receives position fixes).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
