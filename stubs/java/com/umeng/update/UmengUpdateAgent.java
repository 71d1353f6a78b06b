// Stand-in for Umeng update (every check answers "no update" to the listener; no dialog, no download).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/** Status the real SDK reports when the installed version is the newest. */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(NO_UPDATE, null);
		}
	}

	/** Never reached here: update() never reports an update. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
