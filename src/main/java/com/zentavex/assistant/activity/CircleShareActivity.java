/*
 * Builds a CircleShare in mPost at submit time and sends it through ShareManager on a background
 * task. It reuses the ask screen's static helpers for spinners, pictures and prefill. The theme
 * spinner fills the post's subject slot, and the chosen grade and theme become the share list
 * filters after a successful post.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.ShareManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Form to post a share in the circle, or to edit the share passed as "share". Grade and theme
 * start from "shareGrade"/"shareSubject"; the share sheet passes the "content" to share. After
 * posting, the share list is switched to the posted grade and theme.
 */
public class CircleShareActivity extends CircleBaseActivity {
	private static final int REQUEST_PICTURE = 1;
	private static final int TASK_SAVE = 1;

	private CircleShare mShare, mPost;
	private Spinner mGradeSp, mThemeSp;
	private List<SimpleView> mGrades, mThemes;
	private EditText mTitleEt, mContentEt;
	private LinearLayout mPicGroup;
	private List<String> mPics = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_post_layout);
		initTitleBarOfCircle(R.string.screens_share_title);
		mShare = (CircleShare) getIntent().getSerializableExtra("share");
		SimpleView grade = mShare != null ? mShare.getGrade() : (SimpleView) getIntent().getSerializableExtra("shareGrade");
		SimpleView theme = mShare != null ? mShare.getSubject() : (SimpleView) getIntent().getSerializableExtra("shareSubject");
		mGradeSp = (Spinner) findViewById(R.id.circle_post_grade);
		mThemeSp = (Spinner) findViewById(R.id.circle_post_subject);
		mTitleEt = (EditText) findViewById(R.id.circle_post_title);
		mContentEt = (EditText) findViewById(R.id.circle_post_content);
		mPicGroup = (LinearLayout) findViewById(R.id.circle_post_pics);

		// Entry 0 of both lists is the "all" filter, which a post cannot have.
		mGrades = ShareManager.getGradeList(this);
		// Both lists are subList views that skip the filter entry. Spinner position p therefore
		// maps to entry p + 1 of the full list, and mGrades.get(position) at submit never yields
		// the filter. Each list must hold at least one entry, or subList(1, size) throws.
		mGrades = mGrades.subList(1, mGrades.size());
		mThemes = ShareManager.getSubjectList(this);
		mThemes = mThemes.subList(1, mThemes.size());
		// Id 0 when nothing was passed. fillSpinner then selects the first real grade or theme
		// unless an entry has id 0.
		CircleAskActivity.fillSpinner(mGradeSp, mGrades, grade == null ? 0 : grade.id);
		CircleAskActivity.fillSpinner(mThemeSp, mThemes, theme == null ? 0 : theme.id);
		if (mShare != null) {
			CircleAskActivity.fillPost(mShare, mTitleEt, mContentEt, mPicGroup, mPics);
		} else {
			// A new share starts from the text passed by the share sheet. A null extra leaves the
			// field empty.
			mContentEt.setText(getIntent().getStringExtra("content"));
		}
		findViewById(R.id.circle_post_add_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CircleAskActivity.pickPicture(CircleShareActivity.this, REQUEST_PICTURE);
			}
		});
		mCircleAskSubmitIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ZentavexUtil.isEmptyEt(mContentEt)) {
					showToast(getString(R.string.submit_empty));
					return;
				}
				mPost = new CircleShare();
				// Id 0 posts a new share, and the edited share's id updates that share.
				mPost.setId(mShare == null ? 0 : mShare.getId());
				mPost.setGrade(mGrades.get(mGradeSp.getSelectedItemPosition()));
				mPost.setSubject(mThemes.get(mThemeSp.getSelectedItemPosition()));
				mPost.setTitle(mTitleEt.getText().toString().trim());
				mPost.setContent(mContentEt.getText().toString().trim());
				mPost.setPicBig(mPics.toArray(new String[mPics.size()]));
				// The city is whatever the application last stored, and it may be null if it was
				// never set.
				mPost.setPublishAddress(mApp.getCity());
				// Disabled until onTaskComplete, which enables it again only on failure.
				mCircleAskSubmitIv.setEnabled(false);
				startTask(TASK_SAVE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			CircleAskActivity.addPicture(mPicGroup, mPics, MyUtil.getImageUrl(this, data.getData()));
		}
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		// sendShare reads only mPost, which was filled on the main thread before startTask.
		return ShareManager.getInstance().sendShare(mPost);
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> result) {
		// Filters are set before the state bits, so the share list reloads with the posted grade
		// and theme.
		if (result.status == 0) {
			CircleManager.getInstance().setShareGrade(mPost.getGrade());
			CircleManager.getInstance().setTheme(mPost.getSubject());
			// Bit 1 reloads the share list with these filters, bit 4 the timeline.
			mApp.setState(mApp.getState() | 1 | 4);
			showToast(getString(R.string.screens_post_ok));
			finish();
		} else {
			mCircleAskSubmitIv.setEnabled(true);
			showToast(result.msg);
		}
		return super.onTaskComplete(taskId, result);
	}
}
