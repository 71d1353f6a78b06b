/*
 * Home screen: a sliding left pane lists the subjects of the current grade, and a set of entries
 * opens the app's feature screens. onCreate sets up push, online configuration, update checking
 * and share platforms before calling super.onCreate, and then builds the title bar, views and user
 * data. gradeId remembers the grade the pane was built for, and onResume compares it with the
 * application's grade to rebuild the subject list when it has changed. Pressing back twice within
 * one second ends the process.
 */
package com.zentavex.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.UmengUtil;
import com.zentavex.assistant.view.User;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Arrays;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private TextView mHomeVideoBank;
	private View mHomeExam;
	private View mHomeUnFinished;
	private TextView mHomeTestPaper;
	private TextView mHomeRandomTest;
	private View mHomeWrongAnswerbook;
	private TextView mHomePersonalCenter;
	
	private TextView mHomeUnfinishedNotice;
	private TextView mHomeWrongbookNotice;

	private SlidingPaneLayout mSpl;
	private ListView mLv;
	private SubjectAdapter mAdapter;
	private List<String> mSubList;

	private View mSearchGroup;
	private ImageView mLeftUserPicIv;
	private TextView mLeftUserNameIv;
	private long exitTime;
	private TextView mLeftGrade;
	private int gradeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These push and analytics calls run before super.onCreate, so they happen before any
		// base-class setup.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		MobclickAgent.updateOnlineConfig(this);//友盟在线参数
		UmengUpdateAgent.update(this);//友盟自动升级
		UmengUtil.addPlatform(this);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_activity);
		initTitleBar();
		initView();
		initData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.d("homeactivity onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// The left title image becomes the menu icon, and initView makes it toggle the sliding
		// pane.
		mTitleLeftImage.setImageResource(R.drawable.common_titlebar_home_menu);
		mTitleLeftText.setVisibility(View.VISIBLE);
		mTitleLeftImage.setVisibility(View.VISIBLE);
		mTitleCenterImage.setVisibility(View.VISIBLE);
		mTitleRightImage.setVisibility(View.GONE);
	}

	private void initView() {
		mSpl = (SlidingPaneLayout) findViewById(R.id.home_sliding_menu);
		mLv = (ListView) findViewById(R.id.home_left_listview);

		getTitleLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A single tap toggles the pane: it closes an open pane and opens a closed one.
				if (mSpl.isOpen()) {
					mSpl.closePane();
				} else {
                	mSpl.openPane();
				} 
			}
		});
		DataManager.getInstance();
		// Subject names come from MyUtil.getSubjects for the application's current grade id.
		// Arrays.asList gives a fixed-size list backed by that array.
		mSubList = Arrays.asList(MyUtil.getSubjects(this, BaseApplication.getInstance().getGrade().getId()));
		mAdapter = new SubjectAdapter(this, mSubList);
		mLv.setAdapter(mAdapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pane is closed after a subject is picked.
				onSubjectChanged(position);
				mSpl.closePane();
			}
		});
		mLv.setDividerHeight(0);
		
		mHomeVideoBank = (TextView) findViewById(R.id.home_video);
		mHomeExam = (View) findViewById(R.id.home_exam);
		mHomeUnFinished = (View) findViewById(R.id.home_unfinished);
		mHomeTestPaper = (TextView) findViewById(R.id.home_paper);
		mHomeRandomTest = (TextView) findViewById(R.id.home_random);
		mHomeWrongAnswerbook = (View) findViewById(R.id.home_wrongbook);
		mHomePersonalCenter = (TextView) findViewById(R.id.home_myiasku);

		mLeftUserPicIv = (ImageView) findViewById(R.id.home_user_photo);
		mLeftUserNameIv = (TextView) findViewById(R.id.home_user_name);
		mSearchGroup = (View) findViewById(R.id.home_left_search_group);

		mHomeUnfinishedNotice = (TextView) findViewById(R.id.home_unfinished_notice);
		mHomeWrongbookNotice = (TextView) findViewById(R.id.home_wrongbook_notice);

		mLeftGrade  = (TextView) findViewById(R.id.home_left_grade);

		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by reference identity.
		mHomeVideoBank.setOnClickListener(this);
		mHomeExam.setOnClickListener(this);
		mHomeUnFinished.setOnClickListener(this);
		mHomeTestPaper.setOnClickListener(this);
		mHomeRandomTest.setOnClickListener(this);
		mHomeWrongAnswerbook.setOnClickListener(this);
		mHomePersonalCenter.setOnClickListener(this);
		mSearchGroup.setOnClickListener(this);
		mLeftUserPicIv.setOnClickListener(this);
	}
	private void initData() {
		BaseApplication app = BaseApplication.getInstance();
		User user = app.getUser_2();
		// A missing or failed avatar falls back to common_user_pic, and the image is cached in
		// memory and on disk as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.common_user_pic)
		.showImageOnFail(R.drawable.common_user_pic) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		mLeftUserNameIv.setText(user.getNick());
		String avatar = MyUtil.getUserAvatar(user.getPhoto());
		// When MyUtil returns an empty avatar URL, nothing is loaded and the photo view keeps its
		// layout image.
		if ( !"".equals(avatar) ) {
			mImageLoader.displayImage(avatar, mLeftUserPicIv, options);
		}
		
		mLeftGrade.setText(app.getGrade().getName());
		// Records which grade the pane now shows, for the comparison in onResume.
		gradeId = app.getGrade().getId();
		
	}
	@Override
	protected void onResume() {
		BaseApplication app = BaseApplication.getInstance();
		updateNotice();
		// This runs only when the grade changed while the screen was away. For example, with
		// gradeId 7 and an application grade of 8, the list, grade label and title subject are
		// rebuilt and gradeId becomes 8. The existing adapter is reused through setList and
		// notifyDataSetChanged.
		if( gradeId != app.getGrade().getId() ){
			DataManager.getInstance();
			mSubList = Arrays.asList(MyUtil.getSubjects(this, app.getGrade().getId()));
			mAdapter.setList(mSubList);
			mAdapter.notifyDataSetChanged();
			mLeftGrade.setText(app.getGrade().getName());
			setTitleBarLeftTV(app.getSubject().getName());
			gradeId = app.getGrade().getId();
		}
		super.onResume();
	}
	private void updateNotice() {
	}
	/**
	 * index is a list position from the pane; mSubList.get throws if it is outside the list.
	 */
	public void onSubjectChanged(int index) {
		BaseApplication application = (BaseApplication) getApplication();

		String s = mSubList.get(index);
		updateNotice();
	}

	@Override
	public void onClick(View v) {
		// Each branch starts its screen with a plain Intent and no extras.
		if (v == mHomeVideoBank) {
			Intent intent = new Intent(this, VideoBankActivity.class);
			startActivity(intent);
		} else if (v == mHomeExam) {

		} else if (v == mHomeUnFinished) {
			Intent intent = new Intent(this, UnfinishedActivity.class);
			startActivity(intent);
		} else if (v == mHomeTestPaper) {
			Intent intent = new Intent(this, TestPaperBankActivity.class);
			startActivity(intent);
		} else if (v == mHomeRandomTest) {

		} else if (v == mHomeWrongAnswerbook) {
			Intent intent = new Intent(HomeActivity.this, WrongAnswerBookActivity.class);
			startActivity(intent);
		}else if (v == mHomePersonalCenter) {
			Intent intent = new Intent(HomeActivity.this, PersonalCenterActivity.class);
			startActivity(intent);
		}else if (v == mSearchGroup) {
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
		}else if(v == mLeftUserPicIv){
			Intent intent = new Intent(this, PersonalCenterDetailActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Adapter for the left pane's subject list, which highlights the row of the application's
	 * current subject.
	 */
	class SubjectAdapter extends BaseAdapter {

		private List<String> mmList;
		private LayoutInflater mmInflater;

		public SubjectAdapter(Context context, List<String> list) {
			super();
			this.mmList = list;
			this.mmInflater = LayoutInflater.from(context);
		}
		/**
		 * The grade's subject array is rebuilt on every call, and the method returns the position
		 * whose name equals the current subject's name. For example, subjects ["A","B","C"] with
		 * current subject "B" give 1; with no match it returns 0, so the first row is highlighted.
		 */
		public int getCurrent(){
			BaseApplication app = (BaseApplication) getApplication();
			String sub = app.getSubject().getName();
			int id = app.getGrade().getId();
			String[] subs = MyUtil.getSubjects(HomeActivity.this, id);
			for(int i=0; i<subs.length; i++){
				if(subs[i].equals(sub)){
					return i;
				}
			}
			return 0;
		}
		public List<String> getList() {
			return mmList;
		}

		/**
		 * Replaces only the list reference; the caller must then call notifyDataSetChanged, as
		 * onResume does.
		 */
		public void setList(List<String> mmList) {
			this.mmList = mmList;
		}

		@Override
		public int getCount() {
			return mmList.size();
		}

		@Override
		public Object getItem(int position) {
			return mmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every call and convertView is never reused. Because of
			// that, rows that are not current always start with the layout's default colours and
			// never keep a leftover highlight. getCurrent runs once per row shown.
			LinearLayout mLiv = (LinearLayout) mmInflater.inflate(R.layout.home_left_item, null);
			TextView mLivTxtView = (TextView) mLiv.findViewById(R.id.home_left_item_text);
			mLivTxtView.setText(mmList.get(position));
			if(position == getCurrent()) {
				mLiv.setBackgroundColor(Color.rgb(90, 150, 247));
				mLivTxtView.setTextColor(Color.WHITE);
			}
			return mLiv;
		}
	}

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always falls into the toast branch.
		long cur = System.currentTimeMillis();
		LogUtil.d("onBackPressed:"+cur);
		// For example, a first press at 5000 ms and a second at 5600 ms gives a gap of 600 < 1000,
		// so the process exits. A second press at 6200 ms instead shows the toast again and moves
		// exitTime to 6200.
		if ( cur - exitTime < 1000) {
            MobclickAgent.onKillProcess(this); //杀死进程时，强制保存统计数据
			android.os.Process.killProcess(android.os.Process.myPid());
			super.onBackPressed();
		} else {
			showToast(getString(R.string.common_two_out));
			exitTime = cur;
		}
	}

}
