/*
 * Shows a teacher's profile with chat and add-friend actions, and reports the view in the
 * background. The teacher comes from the intent's "teacher" extra or, failing that, from the
 * application's current teacher. initData must run before fillData, and initViews must run before
 * both addListener and fillData, since those use the found views and mTeacher. fillData writes
 * each field through formatted string resources and joins the teaching subjects into one line,
 * while the task started at the end of onCreate updates the teacher's view count.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.manage.TeacherManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.TeacherSubjects;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class TeacherDetailActivity extends CircleBaseActivity {

	private ImageView mTeacherPhoto, mTeacherContactMe;
	private TextView mTeacherAddr;
	private TextView mTeacherName;
	private TextView mTeacherNumber;
	private TextView mTeacherType;
	private TextView mTeacherAge;
	private TextView mTeacherSubjects;
	private TextView mTeacherCost;
	private TextView mTeacherQQ;
	private TextView mTeacherMobile;
	private TextView mIntro, mAddFriend;
	private Teacher mTeacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_detail_layout);
		initTitleBar(R.string.teacher_intro);
		initData();
		initViews();
		addListener();
		fillData();
		// records this view of the teacher (onTaskInBackground)
		startTask(TASK_GET_DEFAULT_DATA);

	}

	/**
	 * Falls back to the application's teacher when the extra is missing; the result can still be
	 * null, which fillData checks for.
	 */
	private void initData() {
		mTeacher = (Teacher) getIntent().getSerializableExtra("teacher");
		if(mTeacher == null){
			mTeacher = mApp.getTeacher();
		}
	}

	private void initViews() {
		mTeacherPhoto = UIUtil.find(this, R.id.ft_item_user_photo);
		mTeacherContactMe = UIUtil.find(this, R.id.ft_item_contact_me);
		mTeacherAddr = UIUtil.find(this, R.id.ft_item_addr);
		mTeacherName = UIUtil.find(this, R.id.ft_item_name);
		mTeacherNumber = UIUtil.find(this, R.id.ft_item_teacher_number);
		mTeacherType = UIUtil.find(this, R.id.ft_item_type);
		mTeacherAge = UIUtil.find(this, R.id.ft_item_teach_age);
		mTeacherSubjects = UIUtil.find(this, R.id.ft_item_teach_subject);
		mTeacherCost = UIUtil.find(this, R.id.ft_item_teach_expense);
		mTeacherQQ = UIUtil.find(this, R.id.ft_item_qq);
		mTeacherMobile = UIUtil.find(this, R.id.ft_item_phone);
		mIntro = UIUtil.find(this, R.id.teacher_info_intro);
		mAddFriend = UIUtil.find(this, R.id.teacher_info_add_friend);
	}

	private void addListener() {
		mTeacherContactMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests are sent to the enter screen instead of chat. Logged-in users open
				// ChatActivity with the teacher passed as the "user" extra, in a new task.
				if(!BaseApplication.getInstance().getUser_2().isGuest()){
					Intent myintnt = new Intent(TeacherDetailActivity.this, ChatActivity.class);
					myintnt.putExtra("user",mTeacher);
					myintnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(myintnt);
				}else{
					MyUtil.gotoEnterActivity(TeacherDetailActivity.this);
				}
			}
		});

		// 增加好友
		mAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when checkLogin returns false; otherwise the add-message screen
				// receives the teacher's uid.
				if (MyUtil.checkLogin(getBaseContext())) {
					Intent intent = new Intent();
					intent.setClass(TeacherDetailActivity.this, CircleFriendAddMsgActivity.class);
					intent.putExtra("userId", mTeacher.getUid());
					startActivity(intent);
				}
			}
		});
	}

	private void fillData() {
		// With no teacher, every view keeps its layout default.
		if (mTeacher != null) {

			mImageLoader.displayImage(mTeacher.getPhoto(), mTeacherPhoto, mOptions);
			// Province and city are joined with no separator.
			mTeacherAddr.setText(mTeacher.getTeachAreaProvince() + mTeacher.getTeachAreaCity());
			// The name falls back in order: display name, then username, then the fixed "匿名" text
			// when isNull holds for both.
			mTeacherName.setText(ZentavexUtil.isNull(mTeacher.getDisplayName()) ? (ZentavexUtil.isNull(mTeacher.getUsername()) ? "匿名" : mTeacher.getUsername()) : mTeacher
					.getDisplayName());
			mTeacherNumber.setText(getString(R.string.teacher_id, mTeacher.getUid()));
			mTeacherType.setText(getString(R.string.teacher_type, mTeacher.getTeachType()));
			mTeacherAge.setText(getString(R.string.teacher_year, mTeacher.getTeachYear()));
			mTeacherCost.setText(getString(R.string.teacher_cost, mTeacher.getTeachCost()));
			mTeacherQQ.setText(getString(R.string.teacher_qq, mTeacher.getQq()));
			mTeacherMobile.setText(getString(R.string.teacher_mobile, mTeacher.getMobile()));

			List<TeacherSubjects> list = mTeacher.getTeachSubjects();
			StringBuffer buf = new StringBuffer();
			buf.append(getString(R.string.teacher_subjects));
			// Each entry appends grade name plus subject name and a comma, then the last comma is
			// removed. For example, two entries A and B give prefix + "A,B". A null or empty list
			// leaves only the prefix, and the guard keeps deleteCharAt from cutting into it.
			if (list != null && !list.isEmpty()){
				for (int i = 0; i < list.size(); i++) {
					buf.append(list.get(i).getGrade().name + list.get(i).getSubject().name).append(",");
				}
				buf.deleteCharAt(buf.length() - 1);
			}
			mTeacherSubjects.setText(buf.toString());
			mIntro.setText(mTeacher.getProfile());
		}
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle data) {
		// Uses the mTeacher set in initData; this is the background step of the task started in
		// onCreate.
		TeacherManager.getInstance().updateTeacherViewNum(mTeacher); //更新老师浏览数
		return super.onTaskInBackground(taskId, data);
	}
}
