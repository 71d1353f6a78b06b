/*
 * Counts locally stored unfinished records for a grade id by delegating to UnfinishedDBManager,
 * which it gets from the application's base context on each call; the class itself is a lazily
 * created singleton.
 */
package com.zentavex.assistant.manage;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.db.UnfinishedDBManager;

public class UnfinishedManager {

	public static UnfinishedManager instance;

	public static UnfinishedManager getInstance() {
		if (instance == null) {
			instance = new UnfinishedManager();
		}
		return instance;
	}

	public int queryCountByGradeid(int gradeid) {
		UnfinishedDBManager mUnfinishedDBManager = UnfinishedDBManager
				.getInstance(BaseApplication.getInstance().getBaseContext());
		int count = mUnfinishedDBManager.queryCountByGradeid(gradeid);
		return count;
	}
}
