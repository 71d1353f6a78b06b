/*
 * Scratch drawing screen: a FingerDrawView with a toolbar of image buttons. The close button
 * finishes the activity and the clear button calls resetView on the drawing view.
 */
package com.zentavex.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zentavex.assistant.widget.FingerDrawView;
import com.zentavex.iaskujuniorphysical.R;

public class DraftActivity extends BaseActivity implements View.OnClickListener {
	
	private FingerDrawView mDraw; 
	
	private ImageView mCloseIv;
	
	private ImageView mClearIv;
	
	private ImageView mEraserIv;
	
	private ImageView mPreviousIv;
	
	private ImageView mNextIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_layout);
		initViews();
	}
	
	private void initViews() {
		mCloseIv = (ImageView)findViewById(R.id.draft_close);
		mClearIv = (ImageView)findViewById(R.id.draft_clear);
		mEraserIv = (ImageView)findViewById(R.id.draft_erase);
		mPreviousIv = (ImageView)findViewById(R.id.draft_previous);
		mNextIv = (ImageView)findViewById(R.id.draft_next);
		mDraw = (FingerDrawView)findViewById(R.id.draft_fingerdraw);
		mCloseIv.setOnClickListener(this);
		mClearIv.setOnClickListener(this);
		mEraserIv.setOnClickListener(this);
		mPreviousIv.setOnClickListener(this);
		mNextIv.setOnClickListener(this);
	}

	/**
	 * Dispatches by comparing the clicked view against the stored references, so each button must
	 * be bound in initViews with this activity as its listener.
	 */
	@Override
	public void onClick(View v) {
		if(v == mCloseIv) {
			finish();
		} else if(v == mClearIv) {
			mDraw.resetView(); 
		} else if(v == mEraserIv) {
			
		} else if(v == mPreviousIv) {
			
		} else if(v == mNextIv) {
			
		}
	}
}
