/*
 * Runs one exam session: it loads a list of questions from the source chosen by the "from" extra,
 * shows them one at a time, records the user's choice and keeps the wrong-question book and the
 * unfinished-exam record up to date. onCreate picks a task id and calls startTask.
 * onTaskInBackground fills mList, and onTaskComplete then calls showQuestion. showQuestion starts
 * INIT_QUESTION, which parses the question HTML into span fields; its completion writes those
 * spans into the views. mList, mCurrentIndex and mCurrentQuestion are shared by every step, and
 * isInTask blocks clicks and swipes while a task runs. In study mode a submit reveals the answer,
 * in examine mode it moves on, and leaving early stores progress as an unfinished exam.
 */
package com.zentavex.assistant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.abel.util.LightnessUtil;
import com.abel.util.UIUtil;
import com.abel.widget.CustomDialog;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.db.UnfinishedDBManager;
import com.zentavex.assistant.db.WrongBookDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.UmengUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class ExamDoingActivity extends MyBaseActivity implements View.OnClickListener{

	/**
	 * Task ids passed to startTask. Ids below SUBMIT_FAVORITY show the loading view in
	 * onTaskStart, and onTaskComplete treats every id below it other than INIT_QUESTION as a
	 * finished list load.
	 */
	public static final int GET_QUESTION_LIST = 1;

	public static final int GET_QUESTIONS_FROM_WRONGBOOK = 3;
	
	public static final int GET_QUESTIONS_FROM_UNFINISHED = 4;
	
	public static final int GET_QUESTIONS_FROM_TEST_PAPER = 5;
	
	public static final int GET_QUESTIONS_FROM_RANDOM = 6;
	
	public static final int GET_QUESTIONS_FROM_FAV = 7;
	
	/*查看或加载一道试题*/
	public static final int INIT_QUESTION = 9;
	
	public static final int SUBMIT_FAVORITY = 10;
	
	private TextView mPreQuestion,mNextQustion;
	private TextView mSubmitTv;
	private TextView mCanntTv;
	private TextView mPassTv;
	private TextView mTypeTv,mQuestionTV,mAnalysisTV;
	
	private RadioButton mChoiceA,mChoiceB,mChoiceC,mChoiceD;
	/*答案视图*/
	private View mAnswerGroup;
	private RadioGroup mChoiceGroup;
	private View mChoiceAnswerGroup;
	private View mAnalysisGroup;
	private View mVideoGroup;
	private ImageView mSloganIv;
	private TextView mSloganTv;
	
	private TextView mAnswerRightTv;
	private TextView mAnswerYourTv;
	private ImageView mVideoIv;
	
	private View mSubmitGroup;
	private View mPreNextGroup;
	
	private GestureDetector mGestureDetector;
	
	private List<ExamQuestion> mList;
	private ExamPaper mPaper;
	private int mCurrentIndex;
	private ExamQuestion mCurrentQuestion;
	
	/**
	 * Index i here matches the i-th child of mChoiceGroup and mChoiceA to mChoiceD. showQuestion
	 * and showAnswer use this array's length (4) as child indexes, so the group needs at least
	 * four children in A to D order.
	 */
	private String[] choiceItem = new String[]{"A","B","C","D"};

	/**
	 * Set in onTaskStart and cleared in onTaskComplete; onClick and onFling ignore input while it
	 * is true.
	 */
	private boolean isInTask;
	
	private CustomDialog mDialog;

	/**
	 * Entry source from the intent: 1 direct, 2 wrong book, 3 resume unfinished, 4 question bank,
	 * 5 random, 6 given list, 8 favorites, 9 single question. Any other value matches no case in
	 * onCreate and loads nothing.
	 */
	private int mFrom;

	private Html.ImageGetter mImageGetter;
	private DisplayImageOptions mOptions;
	
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	/**
	 * View-only flag: the submit bar is never shown, answers appear as soon as a question loads,
	 * no result screen opens and confirmSave stores no unfinished record.
	 */
	private boolean mViewQuestion;
	/**
	 * Only entry 4 switches to EXAM_MODE_EXAMINE, where submitQuestion(int) moves to the next
	 * question instead of revealing the answer.
	 */
	private int mExamMode = EXAM_MODE_STUDY;
	public static final int EXAM_MODE_STUDY = 1;
	public static final int EXAM_MODE_EXAMINE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// checkPaper dereferences mPaper, so every entry path needs a "paper" extra. It runs
		// before the "subject" extra is read, so a paper without a subject takes the value
		// mSubject held before this assignment.
		mFrom = intent.getIntExtra("from", 0);
		mPaper = (ExamPaper) intent.getSerializableExtra("paper");
		checkPaper();
		mCurrentIndex = intent.getIntExtra("currentIndex", 0);
		Subject sub = intent.getParcelableExtra("subject");
		if(sub != null){
			mSubject = sub;
		}
		
		setContentView(R.layout.exam_doing);
		initTitleBar();
		initLoadView();
		initView();
		initDialog();
		
		// Used by initQuestionData so that img tags in question, choice, answer and analysis HTML
		// are resolved through the image loader.
		mImageGetter = new NetworkImageGetter(this, mImageLoader);
		mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(com.abel.androidlib.R.drawable.common_loading)
			.showImageForEmptyUri(R.drawable.video_default)
			.showImageOnFail(R.drawable.video_default).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		boolean showAnswer;
		switch (mFrom) {
		case 1:
			//直接进入的
			startTask(GET_QUESTION_LIST);
			break;
		case 2:
			//从错题库进入
			showAnswer = intent.getBooleanExtra("showAnswer", false);
			Bundle b = new Bundle();
			b.putBoolean("showAnswer", showAnswer);
			if(showAnswer){
				mViewQuestion = true;
			}
			startTask(GET_QUESTIONS_FROM_WRONGBOOK, b);
			break;
		case 3:
			//继续做题
			mCurrentIndex = mPaper.getCompleteNum() - 1;
			startTask(GET_QUESTIONS_FROM_UNFINISHED);
			break;
		case 4:
			//从题库进入
			mExamMode = EXAM_MODE_EXAMINE;
			startTask(GET_QUESTIONS_FROM_TEST_PAPER);
			break;
		case 5:
			//从随机组卷进入
			startTask(GET_QUESTIONS_FROM_RANDOM);
			break;
		case 6:
			//从指定的组卷进入, 只查看试题，不保存错题或未完成数据
			mViewQuestion = true;
			// The question list comes in with the intent. It goes straight to onTaskComplete as a
			// GET_QUESTION_LIST result, so no load task runs and the normal first-question path is
			// reused.
			mList = (List<ExamQuestion>) intent.getSerializableExtra("questions");
			onTaskComplete(GET_QUESTION_LIST, new Status(0));
			break;
		case 8:
			//从收藏夹进入
			mViewQuestion = true;
			startTask(GET_QUESTIONS_FROM_FAV);
			break;
		case 9:
			//查看一题
			mViewQuestion = true;
			mList = new ArrayList<ExamQuestion>();
			// A single question is wrapped in a one-item list, so the title reads "1/1" and the
			// next button stays disabled because the mode is view-only.
			ExamQuestion q = (ExamQuestion) intent.getSerializableExtra("examQuestion");
			mList.add(q);
			onTaskComplete(GET_QUESTION_LIST, new Status(0));
			break;
		default:
			break;
		}
		
		// The same listener object receives both fling and double-tap callbacks, and
		// dispatchTouchEvent feeds the detector.
		IOnGestureListener listener = new IOnGestureListener();
		mGestureDetector = new GestureDetector(this, listener);
		mGestureDetector.setOnDoubleTapListener(listener);
		MobclickAgent.onEvent(this, "event_exam");
		UmengUtil.addPlatform(this);
	}
	
	private void checkPaper(){
		if(mPaper.getGrade() == null){
			mPaper.setGrade(mGrade);
		}
		if(mPaper.getSubject() == null){
			mPaper.setSubject(mSubject);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the detector before normal dispatch, and its result is ignored, so
		// swipes are seen even over child views that consume touches, and those children still get
		// the events.
		mGestureDetector.onTouchEvent(ev); 
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onEvent(this, "event_question");
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Closes the title-bar menu when the activity stops, so the menu is not still open when
		// the user returns.
		mPopupWindow.dismiss();
		super.onStop();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		mBarCenterText.setVisibility(View.VISIBLE);
		mBarRightShare.setVisibility(View.VISIBLE);
		mBarRightShare.setImageResource(R.drawable.common_titlebar_more);
		mBarRightShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu opens only after a question is shown, because its actions read
				// mCurrentQuestion.
				if(mCurrentQuestion != null){
					if(mPopupWindow.isShowing()){
						mPopupWindow.dismiss();
					}else{
						mPopupWindow.showAsDropDown(findViewById(R.id.common_titlebar));
					}
				}
			}
		});
		
		mExamPopup = (LinearLayout) getLayoutInflater().inflate(R.layout.exam_doing_popup_window, null);
		mPopupFav = (TextView) mExamPopup.findViewById(R.id.exam_doing_popup_fav);
		mPopupBright = (TextView) mExamPopup.findViewById(R.id.exam_doing_popup_bright);
		// Every child of the popup layout uses the activity as its click listener, and onClick
		// tells the items apart by view id.
		int count = mExamPopup.getChildCount();
		for(int i=0; i<count; i++){
			mExamPopup.getChildAt(i).setOnClickListener(this);
		}
		mPopupWindow = new PopupWindow(mExamPopup);
		// The popup fills the width and wraps its height. The background drawable together with
		// outside-touchable lets a tap outside the popup dismiss it.
		mPopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		// The left title text shows the paper's knowledge point, limited to one line and a third
		// of the screen width.
		mBarLeftText.setText(mPaper.getKnowledgePoint());
		int[] screen = UIUtil.getDisplaySize(this);
		mBarLeftText.setWidth(screen[0]/3);
		mBarLeftText.setLines(1);
	}

	private void initDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		mDialog = builder.setMessage(R.string.exam_doing_exit_confirm).setTitle(R.string.exam)
				.setMessage(R.string.exam_doing_exit_confirm)
				.setNegativeButton(R.string.exam_doing_exit_contiue,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.exam_doing_exit_sure,
						new android.content.DialogInterface.OnClickListener() {
							// Stores progress and closes only when a question is on screen. With
							// no question loaded the dialog just closes.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if(mCurrentQuestion != null){
									saveToUnfinished();
									ExamDoingActivity.this.finish();
								}
							}
						}).create();
	}
	
	private void initView() {
		//pre next bar
		mPreNextGroup = findViewById(R.id.exam_doing_pre_next_group);
		mPreQuestion = (TextView) findViewById(R.id.exam_question_pre);
		mNextQustion = (TextView) findViewById(R.id.exam_question_next);
		//submit bar
		mSubmitGroup = findViewById(R.id.exam_doing_submit_group);
		mSubmitTv = (TextView) findViewById(R.id.exam_question_submit);
		mPassTv = (TextView) findViewById(R.id.exam_question_pass);
		mCanntTv = (TextView) findViewById(R.id.exam_question_cannt);
		//question
		mTypeTv = (TextView) findViewById(R.id.exam_doing_type);
		mQuestionTV = (TextView) findViewById(R.id.exam_doing_question);
		mAnalysisTV = (TextView) findViewById(R.id.exam_doing_analysis_content);
		//choice
		mChoiceA = (RadioButton) findViewById(R.id.exam_doing_answer_a);
		mChoiceB = (RadioButton) findViewById(R.id.exam_doing_answer_b);
		mChoiceC = (RadioButton) findViewById(R.id.exam_doing_answer_c);
		mChoiceD = (RadioButton) findViewById(R.id.exam_doing_answer_d);
		//answer
		mAnswerGroup = findViewById(R.id.exam_doing_answer_group);
		mChoiceGroup = (RadioGroup) findViewById(R.id.exam_doing_choice_group);
		mChoiceAnswerGroup = findViewById(R.id.exam_doing_choice_answer_group);
		mAnalysisGroup = findViewById(R.id.exam_doing_analysis_group);
		mVideoGroup = findViewById(R.id.exam_doing_video_group);
		
		mSloganIv = (ImageView) findViewById(R.id.exam_doing_answer_img);
		mSloganTv = (TextView) findViewById(R.id.exam_doing_answer_slogan);
		mAnswerRightTv = (TextView) findViewById(R.id.exam_doing_answer_right);
		mAnswerYourTv = (TextView) findViewById(R.id.exam_doing_answer_your);
		mVideoIv = (ImageView) findViewById(R.id.exam_doing_analysis_video);
		
		mPreQuestion.setOnClickListener(this);
		mNextQustion.setOnClickListener(this);
		mSubmitTv.setOnClickListener(this);
		mPassTv.setOnClickListener(this);
		mCanntTv.setOnClickListener(this);
		mVideoIv.setOnClickListener(this);
		
		mChoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			// checkedId is -1 when showQuestion calls clearCheck, and it is skipped so the stored
			// answer is kept. A real selection records "A" to "D" and enables submit, which
			// showQuestion disables for choice questions. The check() call in showAnswer also
			// passes through here and sets the same answer again.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mCurrentQuestion != null && checkedId != -1){
					if(checkedId == mChoiceA.getId()){
						mCurrentQuestion.setYourAnswer(choiceItem[0]);
					}else if(checkedId == mChoiceB.getId()){
						mCurrentQuestion.setYourAnswer(choiceItem[1]);
					}else if(checkedId == mChoiceC.getId()){
						mCurrentQuestion.setYourAnswer(choiceItem[2]);
					}else if(checkedId == mChoiceD.getId()){
						mCurrentQuestion.setYourAnswer(choiceItem[3]);
					}
					mSubmitTv.setEnabled(true);
				}
			}
		});
	}
	
	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		// SUBMIT_FAVORITY runs without the loading overlay, so toggling a favorite does not cover
		// the question.
		if (taskId < SUBMIT_FAVORITY) {
			this.showLoading();
		}
		isInTask = true;
		return super.onTaskStart(taskId, bundle);
	}
	
	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		// Network sources return a Status built from their ReturnData straight away. Local sources
		// and INIT_QUESTION break out and reach the fallback below, which replaces a null mList
		// with an empty list.
		switch (taskId) {
		case GET_QUESTION_LIST:
			DataManager manager = DataManager.getInstance();
			ReturnData<List<ExamQuestion>> returnData = manager.getQuestionList(mGrade.getId(), mSubject.getId(), mPaper.getKnowledgePointId(), 5);
			mList = returnData.getData();		
			return new Status(returnData);
		case GET_QUESTIONS_FROM_WRONGBOOK:
			WrongBookDBManager db = WrongBookDBManager.getInstance(getApplicationContext());
			// The wrong-book entry's showAnswer flag is passed through to the query.
			boolean need = bundle.getBoolean("showAnswer");
			mList = db.query(mPaper.getPaperName(), need);
			break;
		case GET_QUESTIONS_FROM_UNFINISHED:
			UnfinishedDBManager uDB = UnfinishedDBManager.getInstance(getApplicationContext());
			mList = uDB.getQuestionsFromFile(mPaper.getExitDate(), mPaper.getBankId());
			// The unfinished record is removed once its questions are read; leaving again writes a
			// fresh one through saveToUnfinished.
			uDB.delete(mPaper);
			break;
		case GET_QUESTIONS_FROM_TEST_PAPER:
			manager = DataManager.getInstance();
			returnData = manager.getQuestionsFromPaper(mPaper.getPaperId());
			mList = returnData.getData();		
			return new Status(returnData);
		case GET_QUESTIONS_FROM_RANDOM:
			manager = DataManager.getInstance();
			ReturnData<List<ExamQuestion>> data = manager.getQuestionsFromRandom(mGrade.getId(), mSubject.getId());
			mList = data.getData();
			return new Status(data);
		case GET_QUESTIONS_FROM_FAV:
			manager = DataManager.getInstance();
			data = manager.getQuestionsFromFav(mPaper);
			mList = data.getData();
			return new Status(data);
		case INIT_QUESTION:
			initQuestionData();
			break;
		case SUBMIT_FAVORITY:
			manager = DataManager.getInstance();
			ReturnData<String> data2;
			// The current flag picks the request: an item already marked 1 is removed, any other
			// value is added.
			if(mCurrentQuestion.getIsFavorit() == 1){
				data2 = manager.removeFav("question", mCurrentQuestion.getId());
			}else{
				data2 = manager.submitFavority("question", mCurrentQuestion.getId());
			}
			return new Status(data2);
		default:
			break;
		}
		if(mList == null){
			mList = new ArrayList<ExamQuestion>();
		}
		return super.onTaskInBackground(taskId, bundle);
	}
	
	@Override
	public int onTaskComplete(int taskId, Status status) {
		isInTask = false;
		// The text prepared by initQuestionData is applied here. A failing analysis span falls
		// back to empty text, and any other failure is logged so the rest of the question still
		// displays.
		if(taskId == INIT_QUESTION){
			if(status.code != 0){
				//load next question error
				showToast(status.msg);
				return 1;
			}else{
				try {
					mQuestionTV.setText(mQuestion);
					// LinkMovementMethod lets links inside the question HTML respond to taps.
					mQuestionTV.setMovementMethod(LinkMovementMethod.getInstance());
					mQuestionTV.setClickable(true);
						if (mCurrentQuestion.isChoice()) {
							mChoiceA.setText(mChoices[0]);
							mChoiceB.setText(mChoices[1]);
							mChoiceC.setText(mChoices[2]);
							mChoiceD.setText(mChoices[3]);
						}
						try{
							mAnalysisTV.setText(mAnalysis);
						}catch(Exception e){
							mAnalysisTV.setText("");
							e.printStackTrace();
						}
						mAnswerRightTv.setText(mAnswer);
				}catch(Exception e){
					e.printStackTrace();
				}
				// A result type other than 0 means the question was already answered, so returning
				// to it shows the stored answer. View-only mode always shows the answer.
				if (mCurrentQuestion.getResultType() != 0 || mViewQuestion) {
					showAnswer();
				}
				dismissLoading();
			}
		}else if(taskId < SUBMIT_FAVORITY){
			dismissLoading();
			if(status.code != 0){
				showToast(status.msg);
				return 1;
			}else{
				// The list size becomes the paper's total, which drives the title and the
				// last-question check. With an empty list no question is shown, mCurrentQuestion
				// stays null and onClick ignores every button.
				mPaper.setTotalNum(mList.size());
				if(mList != null && mList.size() > 0){
					showQuestion();
				}
			}
		}else if(taskId == SUBMIT_FAVORITY){
			//收藏
			if(status.code == 0){
				// XOR with 1 flips the flag: 0 becomes 1 and 1 becomes 0. Status code 2 sets it to
				// 1 instead of flipping it.
				mCurrentQuestion.setIsFavorit(mCurrentQuestion.getIsFavorit()^1);
			}else if(status.code == 2){
				mCurrentQuestion.setIsFavorit(1);
			}
			updateFavorite();
			showToast(status.msg);
		}
		return super.onTaskComplete(taskId, status);
	}
	
	private void updateTitle() {
		// The addition runs before the concatenation, so index 3 of 10 gives 4 + "/" + 10 =
		// "4/10".
		mBarCenterText.setText(mCurrentIndex + 1 + "/" + mPaper.getTotalNum());
	}
	
	//更新收藏状态
	private void updateFavorite(){
		if(mCurrentQuestion.getIsFavorit() == 1){
			Drawable d = getResources().getDrawable(R.drawable.common_titlebar_collected_selected);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
			// its intrinsic size first, or the icon would not show.
			d.setBounds(0,  0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mPopupFav.setCompoundDrawables(null, d, null, null);
		}else{
			Drawable d = getResources().getDrawable(R.drawable.common_titlebar_collect);
			d.setBounds(0,  0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mPopupFav.setCompoundDrawables(null, d, null, null);
		}
	}
	
	/**
	 * These spans pass data from the INIT_QUESTION task to its completion. mChoices is rebuilt
	 * only for choice questions, and onTaskComplete reads it only for choice questions.
	 */
	private Spanned mQuestion;
	private Spanned[] mChoices;
	private Spanned mAnalysis;
	private Spanned mAnswer;
	private void initQuestionData(){
		mQuestion = Html.fromHtml(mCurrentQuestion.getContent(), mImageGetter, new ImageHandler());
		if(mCurrentQuestion.isChoice()){
			mChoices = new Spanned[4];
			mChoices[0] = Html.fromHtml(mCurrentQuestion.getChoice().a, mImageGetter, null);
			mChoices[1] = Html.fromHtml(mCurrentQuestion.getChoice().b, mImageGetter, null);
			mChoices[2] = Html.fromHtml(mCurrentQuestion.getChoice().c, mImageGetter, null);
			mChoices[3] = Html.fromHtml(mCurrentQuestion.getChoice().d, mImageGetter, null);
		}
		mAnswer = Html.fromHtml(mCurrentQuestion.getAnswer(), mImageGetter, null);
		mAnalysis = Html.fromHtml(mCurrentQuestion.getAnalysis(), mImageGetter, null);
	}
	
	@Override
	public void onClick(View v) {
		// No button works before a question is loaded or while a task is running.
		if(mCurrentQuestion != null && !isInTask){
			if(v == mSubmitTv){
				submitQuestion();
			}else if(v == mCanntTv){
				// "Cannot do" stores result 3 and "pass" stores -1 before the shared submit, which
				// uses the type to decide on wrong-book changes.
				mCurrentQuestion.setResultType(3);
				submitQuestion(3);
			}else if(v == mPassTv){
				mCurrentQuestion.setResultType(-1);
				submitQuestion(-1);
			}else if(v == mPreQuestion){
				showPreviousQuestion();
			}else if(v == mNextQustion){
				showNextQuestion();
			}else if(v.getId() == R.id.exam_doing_popup_fav){
				Intent intent = new Intent(this, DraftActivity.class);
				startActivity(intent);
			}else if(v.getId() == R.id.exam_doing_popup_bright){
				// On the first press the brightness starts from the current screen value, and each
				// press adds 50, wrapping to 50 past 255. For example 230 becomes 280, which wraps
				// to 50, and the next press gives 100.
				if(mBrightness == 0){
					mBrightness = LightnessUtil.getScreenBrightness(this);
				}
				mBrightness += 50;
				if(mBrightness > 255){
					mBrightness = 50;
				}
				LightnessUtil.setScreenBrightness(this, mBrightness);
			}else if(v.getId() == R.id.exam_doing_popup_share){
				// The share text, link and popup content are all built from the current question's
				// id.
				UmengUtil.setShareContent(this, getString(R.string.share_title), getString(R.string.share_content, "http://www.studyhelper.example/wap/question/" + mCurrentQuestion.getId()), "http://www.studyhelper.example/wap/question/" + mCurrentQuestion.getId(), null);
				PopupWindow popup = UmengUtil.initSharePopup(this, mGrade, MyUtil.makeContent(mCurrentQuestion, 0, false, "http://www.studyhelper.example/wap/question/" + mCurrentQuestion.getId(), getString(R.string.share_view)));
				UmengUtil.showShare(popup, UmengUtil.getRootView(this));
			}else if(mVideoIv == v){
				Intent intent = new Intent(this, VideoPlayActivity.class);
				// videoId is added only when the question has a video; otherwise VideoPlayActivity
				// starts without it.
				if(mCurrentQuestion.getHasVideo() == 1){
					intent.putExtra("videoId", mCurrentQuestion.getId());
				}
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Choice questions get their result from computerAnswer. Any other question is stored as
	 * result 1 before the shared submit.
	 */
	private void submitQuestion(){
		if(mCurrentQuestion.isChoice()){
			mCurrentQuestion.computerAnswer();
		}else{
			mCurrentQuestion.setResultType(1);
		}
		submitQuestion(mCurrentQuestion.getResultType());
	}
	
	private void showNextQuestion(){
		// On the last question "next" opens the result screen, except for entries 6 and 7 and
		// view-only mode, where the button is disabled anyway.
		if(mCurrentIndex + 1 >= mPaper.getTotalNum()){
			// 查看结果
			if ((mFrom != 6) && (mFrom != 7)&& !mViewQuestion) {
				Intent intent = new Intent(this, ExamResultActivity.class);
				// The cast needs mList to be an ArrayList at runtime so it can go into the intent
				// as a Serializable.
				intent.putExtra("questions", (ArrayList<ExamQuestion>) mList);
				intent.putExtra("paper", mPaper);
				intent.putExtra("from", mFrom);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);	
			}
		}else{
			// 下一题
			mCurrentIndex ++;
			showQuestion();
		}
	}
	
	private void showPreviousQuestion(){
		if (mCurrentIndex > 0) {
			mCurrentIndex--;
			if (mCurrentIndex < 0) {
				mCurrentIndex = 0;
			}
			// 显示内容
			showQuestion();
		}
	}
	
	/**
	 * From the wrong book (entry 2), type 1 removes the question from it. From any other source,
	 * types above 1 (such as 3 from "cannot do") are stored or updated there. Type -1 changes
	 * neither.
	 */
	private void submitQuestion(int type){
		if(mFrom == 2 && type == 1){
			WrongBookDBManager wbdb = WrongBookDBManager.getInstance(getApplicationContext());
			wbdb.delete(mCurrentQuestion.getId());
		}
		if(type > 1 && mFrom != 2){
			WrongBookDBManager wbdb = WrongBookDBManager.getInstance(getApplicationContext());
			wbdb.insertOrUpdate(mCurrentQuestion, mPaper);
		}
		if (mExamMode == EXAM_MODE_EXAMINE) {
			showNextQuestion();
		} else {
			showAnswer();
		}
	}
	
	private void showQuestion(){
		// clearCheck runs before mCurrentQuestion is switched, and the listener ignores -1, so
		// neither the old nor the new question's stored answer is changed.
		mChoiceGroup.clearCheck();
		mCurrentQuestion = mList.get(mCurrentIndex);
		mAnswerGroup.setVisibility(View.GONE);
		if (!mViewQuestion) {
			mSubmitGroup.setVisibility(View.VISIBLE);
			mPreNextGroup.setVisibility(View.GONE);
		}
		if(mCurrentQuestion.isChoice()){
			mChoiceGroup.setVisibility(View.VISIBLE);
			// Choices are re-enabled only for unanswered questions; an answered one keeps them
			// locked when showAnswer runs after loading.
			if(mCurrentQuestion.getResultType() == 0){
				for(int i=0; i<choiceItem.length; i++){
					mChoiceGroup.getChildAt(i).setEnabled(true);
				}
			}
			mSubmitTv.setText(getString(R.string.exam_question_submit));
			mSubmitTv.setEnabled(false);
		}else{
			mChoiceGroup.setVisibility(View.GONE);
			mSubmitTv.setText(getString(R.string.exam_question_can));
			mSubmitTv.setEnabled(true);
		}
		if(mCurrentIndex   == 0){
			mPreQuestion.setEnabled(false);
		}else{
			mPreQuestion.setEnabled(true);
		}
		// The next button reads "next" before the last question. On the last one it reads "view
		// result", except in entries 6 and 7 and view-only mode, where it is disabled.
		if(mCurrentIndex + 1< mPaper.getTotalNum()){
			mNextQustion.setText(getString(R.string.question_next));
			mNextQustion.setEnabled(true);
		}else{
			if ((mFrom == 6) || (mFrom == 7)||mViewQuestion) {
				mNextQustion.setText(getString(R.string.question_next));
				mNextQustion.setEnabled(false);
			} else {
				mNextQustion.setText(getString(R.string.exam_doing_view_result));
				mNextQustion.setEnabled(true);
			}
		}
		// Only bank papers (entry 4) show the score next to the question type.
		if(mFrom == 4){
			mTypeTv.setText(getString(R.string.exam_doing_type, mCurrentQuestion.getType(), mCurrentQuestion.getScore()));
		}else{
			mTypeTv.setText(mCurrentQuestion.getType());
		}
		//////不要改变调用的位置/////////////
		startTask(INIT_QUESTION);
		updateTitle();
		updateFavorite();
		LogUtil.d("currentQuestion=" + mCurrentQuestion.toString());
	}
	
	private int mBrightness;
	private PopupWindow mPopupWindow;
	private TextView mPopupBright;
	private TextView mPopupFav;
	private LinearLayout mExamPopup;
	
	private void showAnswer(){
		
		// Shows the answer panel and swaps the submit bar for the previous/next bar. A visible
		// answer panel is also what lets onFling change questions.
		mAnswerGroup.setVisibility(View.VISIBLE);
		mSubmitGroup.setVisibility(View.GONE);
		mPreNextGroup.setVisibility(View.VISIBLE);
		// For an answered choice question the stored answer is checked again and every option is
		// locked.
		if(mCurrentQuestion.isChoice() && mCurrentQuestion.getResultType() != 0){
			for(int i=0; i<choiceItem.length; i++){
				if(choiceItem[i].equals(mCurrentQuestion.getYourAnswer())){
					mChoiceGroup.check(mChoiceGroup.getChildAt(i).getId());
				}
				mChoiceGroup.getChildAt(i).setEnabled(false);
			}
		}
		
		// Constant-first equals also handles a null answer without throwing; a null answer leaves
		// the correct-answer row visible.
		if("".equals(mCurrentQuestion.getAnswer())){
			mChoiceAnswerGroup.setVisibility(View.GONE);
		}else{
			mChoiceAnswerGroup.setVisibility(View.VISIBLE);
		}
		mAnswerYourTv.setText(mCurrentQuestion.getYourAnswer());
		
		if(mCurrentQuestion.getHasVideo() != 1){
			mVideoGroup.setVisibility(View.GONE);
		}else{
			mVideoGroup.setVisibility(View.VISIBLE);
		}
		
		// The slogan and image depend on the result type; -1 and 1 share one text and image, and 2
		// and 3 share another image.
		switch (mCurrentQuestion.getResultType()) {
		case -1:
			mSloganIv.setImageResource(R.drawable.exam_no3);
			mSloganTv.setText(getString(R.string.exam_result_slogan_three));
			break;
		case 1:
			mSloganIv.setImageResource(R.drawable.exam_no3);
			mSloganTv.setText(getString(R.string.exam_result_slogan_three));
			break;
		case 2:
			mSloganIv.setImageResource(R.drawable.exam_no1);
			mSloganTv.setText(getString(R.string.exam_result_slogan_two));
			break;
		case 3:
			mSloganIv.setImageResource(R.drawable.exam_no1);
			mSloganTv.setText(getString(R.string.exam_result_slogan_one));
			break;
		default:
			mSloganIv.setImageResource(R.drawable.exam_no3);
			mSloganTv.setText(getString(R.string.exam_result_slogan_four));
			break;
		}
	}
	
	private void saveToUnfinished(){
		// mPaper is changed in place. completeNum is the index plus one, and the exit time in
		// seconds is the key the unfinished load passes with the bank id.
		ExamPaper paper = mPaper;
		paper.setCompleteNum(mCurrentIndex+1);
		paper.setExitDate(System.currentTimeMillis()/1000);
		paper.setQuestions(mList);
		UnfinishedDBManager db = UnfinishedDBManager.getInstance(getApplicationContext());
		db.insert(paper);
	}
	
	class IOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			// Swipes work only once the answer panel is shown, so an unanswered question cannot be
			// skipped by swiping. Mostly-vertical moves are ignored. A horizontal move past 120
			// pixels changes the question: disX -150 with disY 40 goes next, and disX 130 goes
			// back.
			if(mAnswerGroup.getVisibility() == View.VISIBLE && !isInTask){
				float disX = e2.getX() - e1.getX();
				float disY = e2.getY() - e1.getY();
				LogUtil.d("---------------disX="+disX+" disY="+disY);
				if(Math.abs(disY) > Math.abs(disX)){
					
				}else{
					if(disX < -120){
						showNextQuestion();
					}else if(disX > 120){
						showPreviousQuestion();
					}
				}				
			}
			// Returning false does not consume the event, and dispatchTouchEvent ignores the
			// detector's result anyway.
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		
	}
	
	@Override
	protected void goback() {
		// Both the title-bar back action and the system back key go through confirmSave, which
		// always returns true, so leaving is never blocked.
		if(confirmSave()){
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(confirmSave()){
			super.onBackPressed();
		}
	}
	
	private boolean confirmSave(){
		// Progress is stored only for sources other than 2 and 6, outside view-only mode, and only
		// before the last question: with 10 questions, index 8 saves (9 < 10) and index 9 does
		// not.
		if ((mFrom != 2) && (mFrom != 6) && !mViewQuestion) {
			//save to unfinished file
			if(mList != null && mCurrentIndex+1 < mList.size()){
				saveToUnfinished();
			}
		}
		return true;
	}
	
	class ImageHandler implements Html.TagHandler{

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			// Leaves the output unchanged for every tag and only writes a log line when the tag
			// name is img in any letter case.
			if(tag.toLowerCase().equals("img")){
				LogUtil.d("11111111111111111111111111111111111111 handle img");
			}
		}
		
		
	}
	
	
	
}
