// Stand-in for Umeng update (callback for the update check).
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus 0 = has update, 1 = no update. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
