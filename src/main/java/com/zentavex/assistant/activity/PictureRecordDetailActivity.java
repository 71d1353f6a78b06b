/*
 * Shows a saved photo together with the exam questions recorded for it, which are looked up by the
 * "picid" extra. The photo file comes from the "picpath" extra. Tapping a question opens
 * QuestionDetailActivity. The trailing list entry and the circle-ask icon both open
 * CircleAskActivity with the photo path. If the photo file is gone, the image view is hidden and
 * background task 1 waits PICTURE_NOT_EXIST_SLEEP ms. Its completion then shows a full-screen
 * popup, built in initPopupWindow, which must therefore run before initViews. The decoded bitmap
 * is held until onDestroy recycles it.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.abel.util.UIUtil;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.adapter.QListPicAdapter;
import com.zentavex.assistant.db.PicRecord_ExamQuestionDBManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.iaskujuniorphysical.R;

import java.io.File;
import java.util.List;

public class PictureRecordDetailActivity extends MyBaseActivity{
	private ListView mResultLv;
	private QListPicAdapter mAdapter;

	private ImageView mPicIv;
	private List<ExamQuestion> mExamQuestions;
	private ImageView mCircleAskIv;
	
	private String mPicPath;
	//popupWindow
	private PopupWindow mPopupWindow;
	private Bitmap mBitmap;
	private static final int PICTURE_NOT_EXIST_SLEEP = 1000;
	
	/**
	 * Builds the "picture missing" popup once per activity, sized to the whole display. It is not
	 * focusable but accepts outside touches, and it closes only through its back image or an
	 * outside touch.
	 */
	private void initPopupWindow(){
		View mView = LayoutInflater.from(this).inflate(R.layout.picture_record_detail_popup, null);
		ImageView mBackIv = (ImageView) mView.findViewById(R.id.picture_not_exist_back);
		
		mPopupWindow = new PopupWindow(mView);
		// Index 0 is used as the width and index 1 as the height, so the popup covers the screen.
		int[] screen = UIUtil.getDisplaySize(this);
		mPopupWindow.setWidth(screen[0]);
		mPopupWindow.setHeight(screen[1]);
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(true);
		
		mBackIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	private void initViews(){
		mResultLv = (ListView) findViewById(R.id.picture_record_detail_listview);
		mPicIv = (ImageView) findViewById(R.id.picture_record_detail_iv);
		
		mAdapter = new QListPicAdapter(this,mImageLoader);
		mAdapter.setScreenWidth(UIUtil.getDisplaySize(this)[0]);
		// The list always ends with one extra entry from ZentavexUtil.getNewExamQuestion(); the click
		// handler treats an entry whose id is -1 as that trailing "circle the question" item.
		mResultLv.setAdapter(mAdapter);
		
		// A missing extra falls back to pic id 0, and that value is passed to the query unchanged.
		int picId = getIntent().getIntExtra("picid", 0);
		mExamQuestions = PicRecord_ExamQuestionDBManager.getInstance(this).getExamQuestionByPicid(picId);
		mExamQuestions.add(ZentavexUtil.getNewExamQuestion());
		mAdapter.refresh(mExamQuestions);
		
		mCircleAskIv = (ImageView) findViewById(R.id.picture_record_to_circleask);
		
		mPicPath = getIntent().getStringExtra("picpath");
		// The bitmap is decoded before the existence check. For a missing file
		// BitmapFactory.decodeFile returns null, which onDestroy's null check allows for.
		mBitmap= BitmapFactory.decodeFile(mPicPath);
		File file = new File(mPicPath);
		if(file.exists()){//图片存在
			mPicIv.setImageBitmap(mBitmap);
		}else{//图片不存在
			mPicIv.setVisibility(View.GONE);
			// The task id 1 here must match the case 1 branches in onTaskInBackground and
			// onTaskComplete.
			startTask(1);
		}
	}
	
	private void addListener(){
		mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// A plain ListView with no header is used, so the click position indexes
				// mExamQuestions directly.
				ExamQuestion examqus = mExamQuestions.get(position);
				switch ((int) examqus.getId()) {
				case -1://圈哪道不会
					gotoCircleAsk();
					break;

				default://打开视频
					openVideoPlay(position);
					break;
				}
			
			}
		});
		
		mCircleAskIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoCircleAsk();
			}
		});
	}
	
	/**启动圈答页面*/
	private void gotoCircleAsk(){
		// Only the photo's file path is passed on, under the key "toCircleAskPic".
		Intent intent = new Intent();
		intent.setClass(PictureRecordDetailActivity.this, CircleAskActivity.class);
		intent.putExtra("toCircleAskPic", mPicPath);//由真实路径在圈答页面显示图片，而非名称显示图片
		startActivity(intent);
		
	}

	/**打开视频讲解页面*/
	private void openVideoPlay(int position)
	{
		// The whole ExamQuestion object is put in the intent as an extra.
		Intent intent = new Intent(this,QuestionDetailActivity.class);
		ExamQuestion question=mExamQuestions.get(position);
		intent.putExtra("question",question);
		startActivity(intent);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_record_detail_layout);
		
		initTitleBar(R.drawable.photo_history_icon,R.string.picture_record_detail_title);
		initPopupWindow();
		initViews();
		addListener();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is null if decoding failed, so it is recycled only when one was decoded.
		if(mBitmap != null){//销毁用于显示的图片
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	@Override
	public Status onTaskInBackground(int taskid, Bundle bundle) {
		switch (taskid) {
		case 1:
			//延时后再弹出图片不存在提示框
			try {
				// The wait runs off the UI thread. It delays the popup until after onCreate has
				// finished, instead of showing it while the views are still being set up. An
				// interrupt is only logged, and the popup is still shown.
				Thread.sleep(PICTURE_NOT_EXIST_SLEEP);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
		return super.onTaskInBackground(taskid, bundle);
	}
	@Override
	public int onTaskComplete(int taskid, Status status) {
		switch (taskid) {
		case 1:
			// The popup is anchored on the title bar's left icon, which initTitleBar sets up in
			// onCreate.
			mPopupWindow.showAtLocation(mBarLeftIconImage, Gravity.LEFT, 0, 0);
			break;

		default:
			break;
		}
		
		return super.onTaskComplete(taskid, status);
	}
	
}
