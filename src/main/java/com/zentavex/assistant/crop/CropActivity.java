package com.zentavex.assistant.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.zentavex.assistant.activity.MyBaseActivity;
import com.zentavex.assistant.activity.SearchResultActivity;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.iaskujuniorphysical.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture given as the intent's file Uri (callers also put "crop"="true") and searches
 * with it: SearchResultActivity gets the cropped file's plain path as its data, and "from" 10 for
 * the camera photo, which it records in the photo-search history, or 11 for any other picture.
 */
public class CropActivity extends MyBaseActivity {
	private static final int FROM_CAMERA = 10, FROM_PICTURE = 11;
	/**
	 * The size limit given to decodeFileWithMax.
	 */
	private static final int MAX_SIDE = 1280;
	private CropView mCropView;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_layout);
		// The intent data must be a file Uri, since only its path is read.
		mBitmap = BitmapUtil.decodeFileWithMax(getIntent().getData().getPath(), MAX_SIDE);
		mCropView = (CropView) findViewById(R.id.crop_view);
		mCropView.setImageBitmap(mBitmap);
		findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropAndSearch();
			}
		});
	}

	private void cropAndSearch() {
		File dir = new File(Environment.getExternalStorageDirectory(), "zentavex/crop");
		// The result of mkdirs is ignored, and an existing folder is fine.
		dir.mkdirs();
		// A new file per crop, since the photo-search history keeps the path.
		File out = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			mCropView.crop(mBitmap).compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			showToast(e.getMessage());
			return;
		}
		// The camera photo is recognised only by this fixed path, so the caller must save it
		// exactly there.
		File camera = new File(Environment.getExternalStorageDirectory(), "zentavex/temp.jpg");
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.setData(Uri.parse(out.getPath()));
		intent.putExtra("from", camera.getPath().equals(getIntent().getData().getPath()) ? FROM_CAMERA : FROM_PICTURE);
		startActivity(intent);
		// RESULT_OK tells the caller the search has been started.
		setResult(RESULT_OK);
		finish();
	}
}
