/*
 * Shows the results of a picture search: the picture from the launching Intent is uploaded through
 * DataManager, and the matched questions are listed under a preview of that picture. onCreate
 * starts the upload task, and onTaskInBackground keeps the reply in mData. onTaskComplete and the
 * list click handler both read mData. A successful reply gets an extra entry with id -1 that opens
 * circle ask, and it can be stored as a local picture record. Retaking a photo goes through the
 * camera and then CropActivity, and this screen closes.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.adapter.QListPicAdapter;
import com.zentavex.assistant.crop.CropActivity;
import com.zentavex.assistant.db.PicRecordDBManager;
import com.zentavex.assistant.db.PicRecord_ExamQuestionDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.PictureRecord;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

import java.io.File;
import java.util.List;

/**
 * 搜索结果的显示
 */
public class SearchResultActivity extends MyBaseActivity {
	/**
	 * Picture being searched, taken from the Intent data; it is uploaded, previewed, handed to
	 * circle ask and stored as the record path.
	 */
	private Uri mUri;
	private ListView mListView;
	private QListPicAdapter mAdapter;
	private ReturnData<List<ExamQuestion>> mData;
	private ImageView mPicIv, mCircleAskIv;
	private View mNodataGroup;
	private TextView mNoDataTv, retakeTv;
	private static final int TASK_UPLOAD_PIC = 1;
	private static final int PHOTO_REQUEST_TAKE_PICTURE = 10000;
	private static final int SAVE_RECORD_SIZE = 3;
	/**
	 * Value of the "from" extra; it defaults to 10 when absent, and only 10 makes a successful
	 * search get saved as a record.
	 */
	private int mFromId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mUri = getIntent().getData();
		this.mFromId = getIntent().getIntExtra("from", 10);
		setContentView(R.layout.search_result_layout);
		initTitleBar(R.drawable.search_icon, R.string.search_result);
		initLoadView();
		initViews();

		LogUtil.d("SearchResultActivity ----mUri=" + mUri);

		// Views must exist before this, because onTaskComplete writes to the adapter and no-data
		// views.
		startTask(TASK_UPLOAD_PIC);

	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.search_result);
		mAdapter = new QListPicAdapter(this, this.mImageLoader);
		mAdapter.setScreenWidth(UIUtil.getDisplaySize(this)[0]);
		mListView.setAdapter(mAdapter);
		mPicIv = (ImageView) findViewById(R.id.search_result_pic);
		mNodataGroup = findViewById(R.id.search_result_no_data_group);
		mNoDataTv = (TextView) findViewById(R.id.search_result_nodata);
		mCircleAskIv = (ImageView) findViewById(R.id.search_result_to_circleask);
		// The Uri string is used as a file path to decode the preview bitmap.
		mPicIv.setImageDrawable(new BitmapDrawable(getResources(), mUri
				.toString()));
		retakeTv = (TextView) findViewById(R.id.search_result_retake);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The position indexes mData's list directly, which stays valid because the same
				// list, with its appended entry, was passed to the adapter.
				ExamQuestion question = mData.getData().get(position);
				// An id of -1 marks the appended circle-ask entry; any other id opens that
				// question's details.
				switch (question.getId()) {

				case -1:
					goToCircleAsk();
					break;
				default:// 点击题目跳转至题目详情页面
					Intent intent = new Intent(SearchResultActivity.this,
							QuestionDetailActivity.class);
					intent.putExtra("question", question);
					startActivity(intent);
					break;

				}
			}
		});
		retakeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				retake();
			}
		});
		mCircleAskIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goToCircleAsk();

			}
		});
	}

	/**
	 * 
	 * @Title: goToCircleAsk
	 * @description: 跳入圈子提问页面
	 * @return void
	 */
	private void goToCircleAsk() {
		Intent intent = new Intent();
		intent.setClass(SearchResultActivity.this, CircleAskActivity.class);

		intent.putExtra("toCircleAskPic", mUri.toString());
		startActivity(intent);
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		showLoading();
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		DataManager dm = DataManager.getInstance();
		// The reply is stored in the field, not only wrapped in Status, because later steps read
		// the question list from mData.
		mData = dm.uploadPic(mUri);
		return new Status(mData);
	}

	private ExamQuestion getNewExamQuestion() {
		// 查看圈子提问
		ExamQuestion examQuestion = new ExamQuestion();
		examQuestion.setId(-1);
		return examQuestion;
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		dismissLoading();

		// A code of 0 fills the list and hides the no-data group; a code of 3 puts the message
		// into the no-data text. Any other code changes neither.
		if (status.code == 0) {

			mNodataGroup.setVisibility(View.GONE);
			// Appended before refresh and before saving, so the list shown and the list recorded
			// both end with this extra entry.
			mData.getData().add(ZentavexUtil.getNewExamQuestion());

			mAdapter.refresh(mData.getData());
			LogUtil.d(mData.msg);
			if (mFromId == 10) {
				// 只记录用拍照上传的图片的记录，不记录上传的图片记录
				String picContent = MyUtil.makeContent(mData.getData().get(0), 0,
						false);

				savePicRecord(picContent, mData.msg);
			}

		} else if (status.code == 3) {
			mNoDataTv.setText(status.msg);
		}
		return super.onTaskComplete(taskId, status);
	}

	/* 重拍 */
	private void retake() {// 拍摄
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes to this fixed path; onActivityResult rebuilds the same path to find
		// the photo.
		File tmpFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/zentavex/temp.jpg");
		Uri mSourceUri = Uri.fromFile(tmpFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mSourceUri);
		startActivityForResult(intent, PHOTO_REQUEST_TAKE_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only a RESULT_OK capture is passed on to cropping; a cancelled capture leaves this
			// screen as it is.
			case PHOTO_REQUEST_TAKE_PICTURE:// 拍摄
				File tmpFile = new File(Environment.getExternalStorageDirectory().getPath()
						+ "/zentavex/temp.jpg");
				Uri uri = Uri.fromFile(tmpFile);
				cropPhoto(uri, 200);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 跳转到裁剪页面并关闭当前页面
	 * 
	 * @param uri
	 * @param size
	 */
	private void cropPhoto(Uri uri, int size) {
		Intent intent1 = new Intent(this, CropActivity.class);
		intent1.setDataAndType(uri, "image/*");
		intent1.putExtra("crop", "true");
		startActivity(intent1);
		// Closing here means the cropped photo starts a fresh search instead of returning to these
		// results.
		finish();
	}
	
    private void savePicRecord(String content, String knowledge) {
    	PictureRecord mPicRecord = new PictureRecord();
    	// The new id is one above the id that PicRecordDBManager.getId() reports, and the question
    	// rows below are linked by that id.
    	mPicRecord.setPicId(PicRecordDBManager.getInstance(this).getId()+1);
		mPicRecord.setPicPath(mUri.getPath());
		mPicRecord.setPicContent(content);
		mPicRecord.setPicTime(System.currentTimeMillis());
		// 信息为空时记 1，否则记 2
		int pic_isresult = ("".equals(knowledge)||"null".equals(knowledge))?1 : 2;
		mPicRecord.setPicIsResult(pic_isresult);
		// 插入图片表，再插入图片和每道题目对应的的关系表
		PicRecordDBManager.getInstance(this).insert(mPicRecord);

		int size = mData.getData().size();
		// At most SAVE_RECORD_SIZE entries are linked: 5 entries give 3 rows, and 2 entries give 2
		// rows.
		size = (size < SAVE_RECORD_SIZE) ? size : SAVE_RECORD_SIZE;
		for (int i = 0; i < size; i++) {
			ExamQuestion mq = mData.getData().get(i);
			PicRecord_ExamQuestionDBManager.getInstance(this).insert(
					mPicRecord.getPicId(), mq);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

}
