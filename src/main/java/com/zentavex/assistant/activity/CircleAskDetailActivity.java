/*
 * Shows one question from the circle with its answer list, and lets the user answer (text and/or a
 * camera photo), adopt a best answer, edit or delete the question. onCreate builds the views.
 * initAskContent then either renders the question passed in the intent or first fetches it by id
 * and renders it when the fetch completes. Every network action goes through startTask, with
 * onTaskInBackground choosing the DataManager call by task id and onTaskComplete applying the
 * result to the shared fields (mAskEntry, mAnswers, mAdapter). Back navigation returns the updated
 * question to the caller only when an answer was posted or one was adopted.
 */
package com.zentavex.assistant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.widget.CustomDialog;
import com.abel.widget.ILoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.adapter.AskAnswerAdapter;
import com.zentavex.assistant.adapter.PicOnClickLinstener;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyDateUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.AskAnswer;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.assistant.widget.UserTextView;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CircleAskDetailActivity extends CircleBaseActivity{

	/**
	 * Values for refreshMode marking which pull gesture started the current list load; 0 means the
	 * load was not started by a gesture.
	 */
	private static final int PULLDOWN = 1;
	private static final int PULLUP = 2;
	private int refreshMode;
	/**
	 * Task ids dispatched by onTaskInBackground and onTaskComplete; each must stay distinct within
	 * this set.
	 */
	private static final int TASK_GET_ANSWER_LIST = 1;
	private static final int TASK_ASK_ANSWER = 2;
	private static final int TASK_GIVE_BEST_ANSWER = 3;
	private static final int TASK_DELETE_ASK_DETAIL = 4;
	private static final int TASK_GET_ASK_DETAIL = 5;
	
	private CircleAsk mAskEntry;
    private PullToRefreshListView mListView;
    private AskAnswerAdapter mAdapter;
    /**
     * One-based page number sent with the answer-list request; pull-down resets it to 1 and
     * pull-up advances it before fetching.
     */
    private int mPage = 1;
	private int mPageSize = 10;
	private User mUser;
	/**
	 * True once the camera has returned a photo for the pending answer; it decides whether
	 * tempFile is uploaded and is cleared after a successful answer.
	 */
	private boolean isOpenCamera;
	/**
	 * isAnswer and isAdopt record changes made on this screen, so setResult knows whether to hand
	 * the question back to the caller.
	 */
	private boolean isAnswer;
	private boolean isAdopt;
	private EditText mAnswerText;
	private ImageView mAnswerSend;
	private ImageView mCamera;
    /**
     * Null until the first successful answer-list load, or until answerOk creates it.
     */
    private List<AskAnswer> mAnswers;
	private File tempFile;

	private UserImageView mPhotoIv;
	private UserTextView mUserName;
	private TextView mTitle;
	private TextView mTimeTv;
	private TextView mContent;
	private LinearLayout mPicLayout;
	private TextView mScore;
	private TextView mAnswerNumTv;
	private TextView mAnswerCount;
	private TextView mDeleteTv;
	private TextView mEditTv;
	private TextView mAdoptTv;
	private TextView mSubjectTv;
	private TextView mGradeTv;
	
	private String mAnswerContent;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int DEFAULT_BITMAP_SIZE = 50;
	private ILoadingDialog mLoadingDialog;
	/**
	 * Question id read from the intent when no serialized question was passed; the intent default
	 * is 0.
	 */
	private int mCurAskId;
	/**
	 * The answer last tapped in the list, which TASK_GIVE_BEST_ANSWER adopts.
	 */
	private AskAnswer mCurrentAskAnswer;
	/**
	 * Shared by the delete and adopt dialogs, so the dialog buttons can dismiss whichever dialog
	 * was created last.
	 */
	private CustomDialog mCustomDialog;
    
    private void initViews(){
    	isOpenCamera = false;
    	isAnswer = false;
    	isAdopt = false;
        //定义拍照后存在手机上的图片文件
		tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/zentavex_ask_answer_temp.jpg");
		if (tempFile.exists())
			tempFile.delete();
    	View head = (View) getLayoutInflater().inflate(R.layout.circle_ask_detail_head, null);
		mPhotoIv = (UserImageView) head.findViewById(R.id.ask_detail_user_photo);
        mUserName = (UserTextView) head.findViewById(R.id.ask_detail_user_nick);
        mScore = (TextView) head.findViewById(R.id.ask_detail_score);
        mTitle = (TextView) head.findViewById(R.id.ask_detail_title);
        mContent = (TextView) head.findViewById(R.id.ask_detail_content);
        mPicLayout = (LinearLayout) head.findViewById(R.id.ask_detail_pic);
        mTimeTv = (TextView) head.findViewById(R.id.ask_detail_time);
        mDeleteTv = (TextView) head.findViewById(R.id.ask_detail_delete);
        mEditTv = (TextView) head.findViewById(R.id.ask_detail_edit);
    	mAnswerNumTv = (TextView) head.findViewById(R.id.ask_detail_answer_num);
    	mAdoptTv = (TextView) head.findViewById(R.id.ask_detail_adopt);
    	mAnswerCount = (TextView) head.findViewById(R.id.ask_detail_answer_tv);
    	mGradeTv = (TextView)head.findViewById(R.id.circle_ask_detail_grade);
    	mSubjectTv = (TextView)head.findViewById(R.id.circle_ask_detail_subject);
    	mAnswerText = (EditText) findViewById(R.id.ask_answer_text);
    	mAnswerSend = (ImageView) findViewById(R.id.ask_answer_send);
    	mCamera = (ImageView) findViewById(R.id.ask_answer_camera);
        mListView = (PullToRefreshListView) this.findViewById(R.id.ask_answer_listview);
        // The question block is added as a list header, so it scrolls together with the answers.
        mListView.getRefreshableView().addHeaderView(head);
        mUser = BaseApplication.getInstance().getUser_2();
        // initAskContent needs the views found above and mUser already set, because it reads the
        // user id for the adapter.
        initAskContent();
        addListener();

		mLoadingDialog = new ILoadingDialog.Builder(this).setMessage(R.string.answer_loading).create();
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setCanceledOnTouchOutside(false);
    }
    
    //事件
    private void addListener(){
		//相机
		mCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getBaseContext(), "event_answer_qustion_answerWithPhoto");
				// 用于拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app is told to save the full image to tempFile; onActivityResult then
				// reads it from there.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}
		});
		
		//回答
    	mAnswerSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending is refused only when both the text and the photo are missing, so a photo
				// alone is a valid answer.
				if(ZentavexUtil.isEmptyEt(mAnswerText) && !isOpenCamera){
					ZentavexUtil.showText(CircleAskDetailActivity.this, "回答内容或图片 不能为空");
				}
				else{
					MobclickAgent.onEvent(getBaseContext(), "event_answer_qustion_answered");
					mAnswerContent = mAnswerText.getText().toString().trim();
					// A guest is sent to the enter screen instead of posting. The task also waits
					// for mAskEntry, which is null while the question detail is still being
					// fetched.
					if (mUser.isGuest()) {
						MyUtil.gotoEnterActivity(CircleAskDetailActivity.this);
					} else if (mAskEntry != null)
	    				startTask(TASK_ASK_ANSWER);
				}
			}
		});
    	
    	mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 1 and replaces the list; pull-up fetches the next
				// page and appends it in onTaskComplete.
				refreshMode = PULLDOWN;
				mPage = 1;
				startTask(TASK_GET_ANSWER_LIST);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = PULLUP;
				mPage++;
				startTask(TASK_GET_ANSWER_LIST);
			}
		});
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The code treats the first two list positions as headers, one being the question
				// head added in initViews, so position 2 maps to mAnswers index 0.
				if (position >= 2){
					mCurrentAskAnswer = mAnswers.get(position - 2);
					// The adopt dialog opens only when the question has no adopted answer yet, the
					// tapped answer is not adopted, the viewer asked the question, and the viewer
					// did not write that answer.
					if (mAskEntry.getAdoptAnswerId() == 0 && mCurrentAskAnswer.getAnswerAdopt() == 0 && 
							mAskEntry.getUser().getUid() == mUser.getUid() && 
							mCurrentAskAnswer.getAnswerUser().getUid() != mUser.getUid()){
						showAdoptDialog();
					}
				}
			}
		});
    	mDeleteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
    	mEditTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Editing hands the current question to CircleAskActivity and closes this screen,
				// so the detail is not left showing stale content.
				Intent intent = new Intent(CircleAskDetailActivity.this, CircleAskActivity.class);
				intent.putExtra("ask", mAskEntry);
				startActivity(intent);
				finish();
			}
		});
    }
    
    private void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.circle_delete_item_title);
		builder.setMessage(R.string.circle_delete_item2);
		builder.setPositiveButton(R.string.circle_delete_item_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The handlers dismiss through the field rather than the dialog parameter;
						// the field is assigned below, before the dialog is shown.
						mCustomDialog.dismiss();
						startTask(TASK_DELETE_ASK_DETAIL);
					}
				});
		builder.setNegativeButton(R.string.circle_delete_item_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCustomDialog.dismiss();
					}
				});
		mCustomDialog = builder.create();
		mCustomDialog.show();
	}
	
	private void showAdoptDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.answer_adopt_title);
		builder.setMessage(R.string.answer_adopt_msg);
		builder.setPositiveButton(R.string.answer_adopt,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCustomDialog.dismiss();
						startTask(TASK_GIVE_BEST_ANSWER);
					}
				});
		builder.setNegativeButton(R.string.answer_adopt_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCustomDialog.dismiss();
					}
				});
		mCustomDialog = builder.create();
		mCustomDialog.show();
	}
    
    private void initAskContent(){
    	// This check keeps a question fetched by TASK_GET_ASK_DETAIL from being replaced by the
    	// (absent) intent extra when this method runs a second time.
    	if(mAskEntry == null){
    		mAskEntry = (CircleAsk)getIntent().getSerializableExtra("circleAsk");
    	}
    	// Without a serialized question, the id is fetched first. onTaskComplete then sets
    	// mAskEntry and calls this method again, which takes the else branch.
    	if (mAskEntry == null){
    		mCurAskId = getIntent().getIntExtra("askId", 0);
    		startTask(TASK_GET_ASK_DETAIL);
    	}
    	else{
    		User user = mAskEntry.getUser();
            mUserName.setText(user);
            mScore.setText(getString(R.string.circle_user_point, user.getPoint()));
            String title = mAskEntry.getTitle();
            if(ZentavexUtil.isNull(title))
            	mTitle.setVisibility(View.GONE);
            else{
            	mTitle.setVisibility(View.VISIBLE);
            	mTitle.setText(title);
            }
            mContent.setText(mAskEntry.getContent());
			// The avatar is loaded only for a non-null, non-empty photo value.
			if (user.getPhoto() != null && !"".equals(user.getPhoto())) {
				mPhotoIv.setImage(user, mImageLoader, mOptions);
			}
			String[] picArr = mAskEntry.getPicSmall();
			if (picArr != null && picArr.length > 0) {
				// One ImageView is added per small picture. Its listener carries the picture index
				// and the question, so a tap can tell which picture was chosen.
				for (int i = 0; i < picArr.length; i++) {
					PicOnClickLinstener linstener = new PicOnClickLinstener(this);
					ImageView imageView = new ImageView(this);
					imageView.setPadding(10, 0, 0, 0);
					mPicLayout.addView(imageView);
					mImageLoader.displayImage(MyUtil.getAskPic(picArr[i]), imageView, mOptions);
					linstener.setIndex(i);
					linstener.setItem(mAskEntry);
					imageView.setOnClickListener(linstener);
				}
			}
			mTimeTv.setText(MyDateUtil.parseAskTimeToStr(mAskEntry.getPublishDate()));
			SimpleView grade = mAskEntry.getGrade();
			mGradeTv.setText(grade.getName());
			int gradeId = grade.getId();
			// The grade label background is picked by id range: below 7, 7 to 9, and 10 or above.
			// For example, gradeId 8 gets circle_lable_cz.
			if(gradeId < 7)
				mGradeTv.setBackgroundResource(R.drawable.circle_lable_xx);
			else if(gradeId < 10)
				mGradeTv.setBackgroundResource(R.drawable.circle_lable_cz);
			else
				mGradeTv.setBackgroundResource(R.drawable.circle_lable_gz);
			SimpleView subject = mAskEntry.getSubject();
			mSubjectTv.setText(subject.getName());
			if (mAskEntry.getAdoptAnswerId() == 0)
				mAdoptTv.setText(R.string.ask_answer_adopt_no);
			else {
				mAdoptTv.setText(R.string.ask_answer_adopt_yes);
				ZentavexUtil.setTextDrawableLeft(this, R.drawable.ask_answer_is_adopt, mAdoptTv);
			}
			// The answer list is requested here, before the adapter is created below; the result
			// is delivered later through onTaskComplete.
			setTextNum();
			startTask(TASK_GET_ANSWER_LIST);
            mAdapter = new AskAnswerAdapter(this);
			mAdapter.setActivity(this);
			mAdapter.setCircleAsk(mAskEntry);
			mAdapter.setUserId(mUser.getUid());
			mAdapter.setSendUserId(mAskEntry.getUser().getUid());
            mListView.setAdapter(mAdapter);
            // Pulling starts disabled and is turned on in onTaskComplete only after a full first
            // page arrives.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    	}
    }
    
    private void setTextNum() {
		// Both count views are registered with the CircleManager singleton, and both show the
		// question's reply count.
		CircleManager.getInstance().setAskAnswerNumTv(mAnswerNumTv);
		CircleManager.getInstance().setAnswerNumTv(mAnswerCount);
		mAnswerNumTv.setText(getString(R.string.ask_answer_num, mAskEntry.getReplyCount()));
		mAnswerCount.setText(getString(R.string.ask_answer_num, mAskEntry.getReplyCount()));
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.circle_ask_detail_layout);
		initTitleBarOfAsk(R.string.circle_detail_all);
		initViews();
	}
	
	@Override
	protected void onResume() {
		// checkEditable uses mAdapter, which exists only after initAskContent has rendered a
		// question, so it is skipped while the detail is still loading.
		if (mAskEntry != null) {
			checkEditable();
		}
		super.onResume();
	}
	
	private void checkEditable() {
		// The user is read again from the application on each resume, so the delete/edit controls
		// follow whoever is signed in now, not the user read in initViews.
		mUser = mApp.getUser_2();
		LogUtil.d("username=" + mUser.getUsername());
		mAdapter.setUserId(mUser.getUid());
		mAdapter.setSendUserId(mAskEntry.getUser().getUid());
		LogUtil.d("userPoint=" + mUser.getPoint());
		// Delete and edit are shown only to the author of the question.
		if (mAskEntry.getUser().getUid() == mUser.getUid()) {
			mDeleteTv.setVisibility(View.VISIBLE);
			mEditTv.setVisibility(View.VISIBLE);
		} else {
			mDeleteTv.setVisibility(View.GONE);
			mEditTv.setVisibility(View.GONE);
		}
	}
	
	private void setPicOfCamera() {
		// The photo is decoded with a maximum of 100 and scaled to a 50x50 thumbnail that replaces
		// the camera icon. answerOk restores the icon.
		if (tempFile.exists()) {
			isOpenCamera = true;
			mCamera.setImageBitmap(BitmapUtil.zoomImg(
					BitmapUtil.decodeFileWithMax(tempFile.getAbsolutePath(), 100), 
					DEFAULT_BITMAP_SIZE, DEFAULT_BITMAP_SIZE));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture leaves isOpenCamera unchanged, so an earlier photo stays attached.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 当选择拍照时调用
			case PHOTO_REQUEST_TAKEPHOTO:
				LogUtil.d("by camera");
				setPicOfCamera();
				break;
			}
		}
	}
	
	//异步任务开启，按钮变灰
	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		// The send button stays disabled while an answer is being posted; it is re-enabled when
		// TASK_ASK_ANSWER completes, whether the post succeeded or failed.
		if (taskId == TASK_ASK_ANSWER)
			mAnswerSend.setEnabled(false);
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		// Runs off the main thread and only reads fields set before startTask; it returns the
		// server result for onTaskComplete to apply.
		ReturnData<?> mData;
		switch (taskId) {
		case TASK_GET_ANSWER_LIST:
			DataManager manager_get_data = DataManager.getInstance();
			mData = manager_get_data.getAskAnswerList(mAskEntry.getId(), mPage, mPageSize);
			break;
		case TASK_ASK_ANSWER:
			LogUtil.d("save_answer");
			DataManager manager = DataManager.getInstance();
			// A photo is attached only when the camera returned one and the file is still on disk;
			// otherwise null is passed and the answer is text-only.
			File temp = null;
			if (isOpenCamera && tempFile.exists())
				temp = tempFile;
			mData = manager.saveAskAnswer(mAskEntry.getId(), mAnswerContent, temp, mAskEntry.getUser().getUid());
			break;
		case TASK_GIVE_BEST_ANSWER:
			DataManager manager_best_answer = DataManager.getInstance();
			mData = manager_best_answer.giveBestAnswer(mAskEntry.getId(), mCurrentAskAnswer.getAnswerId());
			break;
		case TASK_DELETE_ASK_DETAIL:
			DataManager manager_delete_ask = DataManager.getInstance();
			mData = manager_delete_ask.deleteAsk(mAskEntry.getId(), 0, 2);
			break;
		case TASK_GET_ASK_DETAIL:
			DataManager manager_ask_detail = DataManager.getInstance();
			mData = manager_ask_detail.getAskView(mCurAskId);
			break;
		default:
			// Ids not handled here are passed to the base class.
			mData = super.onTaskInBackground(taskId, bundle);
			break;
		}
		return mData;
	}
	
	//对每个仍可采纳的回答弹出采纳对话框
	private void setCouldAdopt(){
		for (int i = 0; i < mAnswers.size(); i++) {
			if (mAskEntry.getAdoptAnswerId() == 0
					&& mAnswers.get(i).getAnswerAdopt() == 0
					&& mAskEntry.getUser().getUid() == mUser.getUid()) {
				 showAdoptDialog();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		switch (taskId) {
		// 获取回答列表
		case TASK_GET_ANSWER_LIST:
			if (data.status == 0) {
				// Pull-up appends the next page. Any other load replaces mAnswers when the data is
				// non-null.
				if (refreshMode == PULLUP) {
					mAnswers.addAll((List<AskAnswer>) data.getData());
					mAdapter.refresh(mAnswers);
				} else {
					List<AskAnswer> temp = (List<AskAnswer>) data.getData();
					if (temp != null) {
						// A full first page (the page size is 10) enables pulling in both
						// directions. For example, 10 answers allow a pull-up for page 2, while 7
						// answers leave the current mode.
						if (temp.size() >= 10)
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						mAnswers = temp;
						mAdapter.refresh(mAnswers);
					}
				}
			}
			// onRefreshComplete is called only for gesture-started loads, to stop the pull
			// indicator. Resetting to 0 keeps the next automatic load from being treated as a
			// pull.
			if (refreshMode > 0) {
				mListView.onRefreshComplete();
				refreshMode = 0;
			}
			break;
		case TASK_ASK_ANSWER:
			mAnswerSend.setEnabled(true);
			LogUtil.d("status=>" + data.status);
			if (data.status == 0) {
				if (data.getData() == null)
					break;
				AskAnswer newAnswer = (AskAnswer) data.getData();
				LogUtil.d(newAnswer.toString());
				// Only an answer with a positive id from the server is added locally.
				if (newAnswer.getAnswerId() > 0)
					answerOk(newAnswer);
			} else {
				ZentavexUtil.showText(CircleAskDetailActivity.this, data.msg);
			}
			break;
			//回答被采纳后
		case TASK_GIVE_BEST_ANSWER:
			// Adoption counts as successful only when the server returns Integer 1. The answerer's
			// points are then raised by 5 locally, e.g. 20 becomes 25.
			if (data.getData() != null && (Integer)data.getData() == 1){
				isAdopt = true;
				mCurrentAskAnswer.setAnswerAdopt((Integer)data.getData());
				User user = mCurrentAskAnswer.getAnswerUser();
				int userPoint = user.getPoint();
				user.setPoint(userPoint + 5);
				mAdapter.refresh(mAnswers);
				mAdoptTv.setText(R.string.ask_answer_adopt_yes);
				// Recording the adopted id makes later item taps skip the adopt dialog, because
				// the click handler checks getAdoptAnswerId() == 0.
				mAskEntry.setAdoptAnswerId(mCurrentAskAnswer.getAnswerId());
				ZentavexUtil.setTextDrawableLeft(this, R.drawable.ask_answer_is_adopt, mAdoptTv);
			}
			break;
		case TASK_DELETE_ASK_DETAIL:
			if (data.status == 0 && data.getData() != null){
				// The list position the caller passed in (-1 if absent) is returned, so the caller
				// can remove that row.
				int position = getIntent().getIntExtra("position", -1);
				LogUtil.d("position=>" + position);
				Intent intent = new Intent();
				intent.putExtra("type", "ask_delete");
				intent.putExtra("deletePosition", position);
				setResult(RESULT_OK, intent);
				// Sets bit 2 (value 4) of the application state and keeps the other bits; for
				// example, a state of 1 becomes 5.
				mApp.setState(mApp.getState() | 1 << 2);
				finish();
			}
			break;
		case TASK_GET_ASK_DETAIL:
			if (data.status == 0 && data.getData() != null){
				// With mAskEntry set, initAskContent now renders the question, and checkEditable
				// can run because the adapter exists.
				mAskEntry = ((CircleAsk)data.getData());
				initAskContent();
				checkEditable();
			}
			break;
		}
		return super.onTaskComplete(taskId, data);
	}
	
	private void answerOk(AskAnswer newAnswer) {
		isAnswer = true;
		ZentavexUtil.showText(CircleAskDetailActivity.this, "回答成功");
		// mAnswers is still null if no list load has succeeded yet, so it is created before the
		// new answer is inserted.
		if (mAnswers == null)
			mAnswers = new ArrayList<AskAnswer>();
		mAnswerText.setText("");
		mCamera.setImageResource(R.drawable.ask_answer_camera);
		initNewAnswer(newAnswer);
		// The reply count is incremented before setTextNum, so both counters show the new total,
		// e.g. 3 becomes 4.
		mAskEntry.setReplyCount(mAskEntry.getReplyCount() + 1);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when a view holds focus.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		setTextNum();
		// Clearing the flag stops the same photo from being attached to the next answer.
		isOpenCamera = false;
		mApp.setState(mApp.getState() | 1 << 2);
	}
	
	private void initNewAnswer(AskAnswer answer) {
		// The returned answer is completed locally from the current user and the posted text; the
		// date is in seconds, from milliseconds divided by 1000.
		answer.setAnswerUser(mUser);
		answer.setAskId(mAskEntry.getId());
		answer.setAnswerContent(mAnswerContent);
		answer.setAnswerDate(System.currentTimeMillis() / 1000);
		// New answers go to the top of the list.
		mAnswers.add(0, answer);
		mAdapter.refresh(mAnswers);
	}
	
	//用户点击后退按钮，返回数据  点击标题栏返回按钮和 按手机返回键 统一处理 setResult();
	@Override
	protected void goback() {
		setResult();
		super.goback();
	}	
	
	@Override
	public void onBackPressed() {
		setResult();
		super.onBackPressed();
	}

	/**
	 * The question is returned with type "ask" only when it was answered or adopted here.
	 * Otherwise this method sets no result, and the caller receives whatever result the activity
	 * already holds.
	 */
	private void setResult() {
		LogUtil.d(isAnswer + "," + isAdopt);
		if (isAnswer || isAdopt) {
			Intent intent = new Intent();
			intent.putExtra("type", "ask");
			intent.putExtra("data", mAskEntry);
			setResult(RESULT_OK, intent);
		}
	}
	
}
