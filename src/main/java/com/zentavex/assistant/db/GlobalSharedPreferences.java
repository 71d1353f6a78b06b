/*
 * Wraps the private "global" preferences file; it exposes reads of booleans and longs and an
 * editor for writes.
 */
package com.zentavex.assistant.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide preferences file.
 */
public class GlobalSharedPreferences {
	private static final String NAME = "global";
	private final SharedPreferences mPrefs;

	public GlobalSharedPreferences(Context ctx) {
		mPrefs = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A new editor; nothing is stored until the caller commits or applies it.
	 */
	public SharedPreferences.Editor edit() {
		return mPrefs.edit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPrefs.getLong(key, defValue);
	}
}
