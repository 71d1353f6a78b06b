/*
 * Shows the score for a finished set of exam questions passed in the intent, with a grid of
 * numbered cells colored by each question's result. initData totals the score and picks one of
 * four slogans by percentage. The buttons and grid cells reopen ExamDoingActivity with the same
 * paper, either to retry with from=1 or to review all, non-right or one chosen question with
 * from=6. Sharing captures the score area as an image for the share popup, and leaving this screen
 * also asks the application to close ExamDoingActivity.
 */
package com.zentavex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentavex.assistant.util.BitmapUtil;
import com.abel.util.UIUtil;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.UmengUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ExamResultActivity extends MyBaseActivity implements OnClickListener {
	
	private List<ExamQuestion> mList;
	/**
	 * Caller code read from the intent; only the values 1 and 5 keep the retry button visible.
	 */
	private int mFrom;
	
	private GridView mResultGridView;
	private TextView mScoreTV;
	private TextView mTotalNumTV;
	private TextView mPercentTV;
	private ImageView mSloganIV;
	private TextView mSloganTV;
	private View mAgainV;
	private View mReturnV;
	private View mShareV;
	private TextView mCheckWrongTv;
	private TextView mCheckAllTv;
	private ExamPaper mPaper; 
	
	/**
	 * The score area that is captured as the image when sharing.
	 */
	private View mPresentGroup;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.exam_result);
		
		// Read before initView so that the grid adapter, which reads mList directly, has data when
		// the grid is first drawn.
		mList=(List<ExamQuestion>) getIntent().getSerializableExtra("questions");
		mPaper=(ExamPaper) getIntent().getSerializableExtra("paper");
		mFrom=getIntent().getIntExtra("from", 0);
		initTitleBar();
		// initView must run before initData, which writes into the text and image views found
		// there.
		initView();
		initData();
		mBarLeftText.setText(getString(R.string.exam_result));
		
		UmengUtil.addPlatform(this);
	}
	
	/**
	 * Counts results by getResultType into rightNum (1, which also adds the question's score to
	 * myScore), wrongNum (2), cantNum (3) and passNum (-1); every question adds its score to
	 * totalScore whatever its result.
	 */
	private void initData() {
		int rightNum=0;
		int wrongNum=0;
		int cantNum=0;
		int passNum=0;
		int totalScore=0;
		int myScore=0;
		for(int i=0;i<mList.size();i++){
			ExamQuestion question=mList.get(i);
			totalScore+=question.getScore();
			switch (question.getResultType()) {
			case -1:
				passNum++;
				break;
			case 1:
				rightNum++;
				myScore+=question.getScore();
				break;
			case 2:
				wrongNum++;
				break;
			case 3:
				cantNum++;
				break;
			}
		}
		int percent;
		// With scores, the percentage is earned score over total score in integer division, e.g. 7
		// of 12 gives 700/12 = 58.
		if(totalScore!=0){
			percent=myScore*100/totalScore;
			mScoreTV.setText(getString(R.string.exam_result_my_score, myScore));
			mTotalNumTV.setText(getString(R.string.exam_result_total_score, "", totalScore));
			mPercentTV.setText(percent+"%");
		}else{
			// When no question carries a score, the percentage is right answers over question
			// count and is shown in the score field, e.g. 3 right of 4 gives 75.
			percent=rightNum*100/mList.size();
			mScoreTV.setText(percent+"%");
			mTotalNumTV.setText(getString(R.string.exam_result_total, rightNum, mList.size()));
		}
		
		// Four bands on the rounded-down percentage: below 25, 25 to 49, 50 to 74, and 75 and up;
		// 58 falls in the third.
		if(percent<25){
			mSloganIV.setImageResource(R.drawable.exam_no1);
			mSloganTV.setText(getString(R.string.exam_result_slogan_one));
		}else if(percent<50){
			mSloganIV.setImageResource(R.drawable.exam_no2);
			mSloganTV.setText(getString(R.string.exam_result_slogan_two));
		}else if(percent<75){
			mSloganIV.setImageResource(R.drawable.exam_no3);
			mSloganTV.setText(getString(R.string.exam_result_slogan_three));
		}else{
			mSloganIV.setImageResource(R.drawable.exam_no4);
			mSloganTV.setText(getString(R.string.exam_result_slogan_four));
		}
	}
	
	private void initView() {
		mResultGridView=(GridView) findViewById(R.id.exam_result_list);
		GridAdapter mAdapter=new GridAdapter(this);
		mResultGridView.setAdapter(mAdapter);
		
		mScoreTV=(TextView) findViewById(R.id.exam_result_score);
		mPercentTV=(TextView) findViewById(R.id.exam_result_score_percent);
		mTotalNumTV=(TextView) findViewById(R.id.exam_result_total);
		mSloganIV=(ImageView) findViewById(R.id.exam_result_slogan_image);
		mSloganTV=(TextView) findViewById(R.id.exam_result_slogan_text);
		mAgainV=findViewById(R.id.exam_result_again);
		mReturnV=findViewById(R.id.exam_result_return);
		mShareV=findViewById(R.id.exam_result_show_off);
		mCheckWrongTv=(TextView) findViewById(R.id.exam_result_check_wrong);
		mCheckAllTv=(TextView) findViewById(R.id.exam_result_check_all_wrong);
		
		mAgainV.setOnClickListener(this);
		mReturnV.setOnClickListener(this);
		mShareV.setOnClickListener(this);
		mCheckWrongTv.setOnClickListener(this);
		mCheckAllTv.setOnClickListener(this);
		
		mPresentGroup=findViewById(R.id.exam_result_present_group);
		if (mFrom!=1&&mFrom!=5) {
			mAgainV.setVisibility(View.GONE);
		} 
		mResultGridView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a cell reviews the whole list, starting at that cell's position.
				Intent intent=new Intent(ExamResultActivity.this, ExamDoingActivity.class);
				intent.putExtra("from", 6);
				intent.putExtra("paper", mPaper);
				intent.putExtra("questions", (ArrayList<ExamQuestion>)mList);
				intent.putExtra("currentIndex",position);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Retry passes only the paper, not the questions, with from=1; CLEAR_TOP clears the
		// activities above an existing ExamDoingActivity in the task, including this one.
		if(v==mAgainV){
			Intent intent=new Intent(ExamResultActivity.this, ExamDoingActivity.class);
			intent.putExtra("paper", mPaper);
			intent.putExtra("from", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if(v==mReturnV){
			finish();
		}else if(v==mShareV){
			//截取成绩区域图片并弹出分享窗口
			mPresentGroup.setDrawingCacheEnabled(true);
			Bitmap bitmap = mPresentGroup.getDrawingCache();
			LogUtil.d("bitmap -----------w="+bitmap.getWidth()+" h="+bitmap.getHeight());
			UMImage localImage = new UMImage(this, BitmapUtil.scale(bitmap,320,480,true));
			mPresentGroup.setDrawingCacheEnabled(false);
			UmengUtil.setShareContent(this, getString(R.string.exam_result), "", getString(R.string.share_target_url), localImage, true);
			PopupWindow popupWindow=UmengUtil.initSharePopup(this, mGrade, "");
			UmengUtil.showShare(popupWindow, UmengUtil.getRootView(this));
		}else if(v==mCheckWrongTv){
			Intent intent=new Intent(ExamResultActivity.this,ExamDoingActivity.class);
			intent.putExtra("paper", mPaper);
			intent.putExtra("from", 6);
			ArrayList<ExamQuestion> list=new ArrayList<ExamQuestion>();
			for (ExamQuestion question:mList) {
				// Every result type other than 1 is kept, so -1, 2 and 3 are all reviewed; if
				// nothing is kept, a toast is shown instead of opening the screen.
				if (question.getResultType()!=1) {
					list.add(question);
				} 
			}
			intent.putExtra("questions", list);
			if (list.size()>0) {
				startActivity(intent);
			} else {
				showToast(getString(R.string.exam_result_no_wrong));
			}
			
		}else if(v==mCheckAllTv){
			Intent intent=new Intent(ExamResultActivity.this,ExamDoingActivity.class);
			intent.putExtra("paper", mPaper);
			intent.putExtra("questions",(ArrayList<ExamQuestion>)mList);
			intent.putExtra("from", 6);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Closes ExamDoingActivity through the application before the normal back handling; goback
		// below does the same.
		BaseApplication.getInstance().closeActivity(ExamDoingActivity.class);
		super.onBackPressed();
	}
	
	@Override
	protected void goback() {
		BaseApplication.getInstance().closeActivity(ExamDoingActivity.class);
		super.goback();
	}
	
	
	/**
	 * Numbered result grid; a new 42dp TextView is built for every cell rather than reusing
	 * convertView.
	 */
	class GridAdapter extends BaseAdapter{
		private Context mContext;
		
		public GridAdapter(Context context) {
			mContext=context;
		}
		@Override
		public int getCount() {
			return mList!=null?mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mList!=null?mList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView container=new TextView(mContext);
			container.setWidth(UIUtil.dip2px(mContext, 42));
			container.setHeight(UIUtil.dip2px(mContext, 42));
			container.setText(position+1+"");
			container.setGravity(Gravity.CENTER);
			container.setTextColor(Color.WHITE);
			ExamQuestion result=mList.get(position);
			// Background by result type: -1 and 3 share the same grey, 1 and 2 each have their own
			// color, and any other value gets a default.
			switch (result.getResultType()) {
			case -1:
				container.setBackgroundColor(0XFF979797);
				break;
			case 1:
				container.setBackgroundColor(0XFF32B3E2);
				break;
			case 2:
				container.setBackgroundColor(0XFFF36279);
				break;
			case 3:
				container.setBackgroundColor(0XFF979797);
				break;
			default:
				container.setBackgroundColor(0XFF67A9E6);
				break;
			}
			return container;
		}
		
	}
	

}
