// Stand-in for Umeng feedback (syncs nothing; the app's feedback goes through its own server API).
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}
}
