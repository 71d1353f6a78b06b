/*
 * Caches lists as serialized objects in the app's external cache directory, one file per key, and
 * treats any file older than seven days as stale. Each getter computes a file name from its
 * arguments. If that file is too old or absent, the getter deletes it and returns null; otherwise
 * it reads the file back through FileUtil. The matching save method writes to the same name, so a
 * getter and its saver must build keys identically. When no cache directory is available, every
 * method does nothing or returns null.
 */
package com.zentavex.assistant.manage;

import android.content.Context;

import com.abel.util.FileUtil;
import com.zentavex.assistant.view.KnowlegePoint;
import com.zentavex.assistant.view.TestPaper;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class LocalDataManager {

	public static LocalDataManager mInstance;
	/**
	 * Milliseconds: 60*60*1000*24*7 = 604,800,000, which is seven days.
	 */
	private static long UPDATE_SECOND = 60 * 60 * 1000 * 24 * 7;
	private File mCacheDir;

	public static LocalDataManager getInstance(Context context) {
		// Lazily created, so the Context from the first call fixes the cache directory and any
		// later context is ignored.
		if (mInstance == null) {
			mInstance = new LocalDataManager(context);
		}
		return mInstance;
	}

	public LocalDataManager(Context context) {
		// Android returns null here when external storage is unavailable, which is why each method
		// checks mCacheDir first.
		this.mCacheDir = context.getExternalCacheDir();
	}

	public List<KnowlegePoint> getKnowlegePointCategories(int version) {
		List<KnowlegePoint> result = null;
		if (mCacheDir != null) {
			String version1 = version + "";
			// The file is named by the hash code of the version's decimal text, so version 3 uses
			// the file named 51.
			File kpc = new File(mCacheDir.getAbsolutePath() + "/"
					+ version1.hashCode());
			// File.lastModified returns 0 for a missing file, so its age equals the current time,
			// exceeds seven days, and the stale branch runs and yields null.
			long lastModified = System.currentTimeMillis()
					- kpc.lastModified();
			if (lastModified > UPDATE_SECOND) {
				kpc.delete();
			} else {
				result = (List<KnowlegePoint>) FileUtil
						.readObjectFromFile(kpc);
			}
		}
		return result;
	}

	public void saveKnowlegePointCategories(int version,
			List<KnowlegePoint> result) {
		if (mCacheDir != null) {
			String version1 = version + "";
			File kpc = new File(mCacheDir.getAbsolutePath() + "/"
					+ version1.hashCode());
			FileUtil.writeObject2File(result, kpc);
		}
	}

	public List<TestPaper> getTestPaperAll(int grade, int subject, int area) {
		if (mCacheDir == null) {
			return null;
		}
		File kpc = new File(mCacheDir.getAbsolutePath() + "/"
				+ ("paper" + grade + "_" + subject + "_" + area).hashCode());
		long lastModified = System.currentTimeMillis() - kpc.lastModified();
		List<TestPaper> result = null;
		if (lastModified > UPDATE_SECOND) {
			kpc.delete();
		} else {
			result = (List<TestPaper>) FileUtil.readObjectFromFile(kpc);
		}
		return result;
	}

	public void saveTestPaperAll(int grade, int subject, int area,
			List<TestPaper> tpaper) {
		if (mCacheDir == null) {
			return;
		}
		File kpc = new File(mCacheDir.getAbsolutePath() + "/"
				+ ("paper" + grade + "_" + subject + "_" + area).hashCode());
		FileUtil.writeObject2File(tpaper, kpc);

	}

	public <T extends Serializable> List<T> getDataFromFile(int key) {
		List<T> result = null;
		if (mCacheDir != null) {
			// Unlike the two methods above, the int key is used as the file name directly, without
			// hashing.
			File kpc = new File(mCacheDir.getAbsolutePath() + "/" + key);
			long lastModified = System.currentTimeMillis()
					- kpc.lastModified();
			if (lastModified > UPDATE_SECOND) {
				kpc.delete();
			} else {
				result = (List<T>) FileUtil
						.readObjectFromFile(kpc);
			}
		}
		return result;
	}

	public <T extends Serializable> void saveData2File(int key,
			List<T> result) {
		if (mCacheDir != null) {
			File kpc = new File(mCacheDir.getAbsolutePath() + "/" + key);
			FileUtil.writeObject2File(result, kpc);
		}
	}
}
