// Stand-in for Umeng social share (Yixin callback screen; no Yixin app answers here, so it just closes).
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
