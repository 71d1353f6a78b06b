// Stand-in for Baidu location (a device with no position of its own: start() hands listeners the fix given to setLocation).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation current;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Sets the position that later start() calls report; null means no fix. */
	public static void setLocation(BDLocation location) {
		current = location;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** Delivers the current fix once, on the main looper, unless stop() comes first. */
	public void start() {
		started = true;
		final BDLocation location = current;
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
