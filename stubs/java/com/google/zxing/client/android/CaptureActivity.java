// Stand-in for the ZXing barcode scanner screen (a camera device: returns the "SCAN_RESULT" text it is handed, else cancels).
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
		String text = getIntent().getStringExtra("SCAN_RESULT");
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		}
		finish();
	}
}
