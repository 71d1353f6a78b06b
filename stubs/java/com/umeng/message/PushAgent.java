// Stand-in for Umeng push (delivers nothing; only the calls the app makes).
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
