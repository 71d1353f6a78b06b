// Small working replacement for ACache (serialized objects kept as files under the app's cache dir).
package com.abel.cache;

import android.content.Context;

import com.abel.util.FileUtil;

import java.io.File;
import java.io.Serializable;

public class ACache {

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/** Writes the value to the file for the key, replacing any earlier one. */
	public void put(String key, Serializable value) {
		FileUtil.writeObject2File(value, file(key));
	}

	/** The value last put for the key, or null if there is none. */
	public Object getAsObject(String key) {
		return FileUtil.readObjectFromFile(file(key));
	}

	private File file(String key) {
		return new File(mDir, String.valueOf(key.hashCode()));
	}
}
