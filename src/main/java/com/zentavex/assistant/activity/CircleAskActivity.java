/*
 * Collects grade, subject, title, text and picture paths into fields on the submit click, then
 * posts them on a background task. onTaskInBackground reads those fields, and onTaskComplete gets
 * the result. The static helpers fillSpinner, pickPicture, fillPost and addPicture are shared with
 * the share and profile screens. addPicture keeps mPics and the thumbnail row in mPicGroup in
 * step.
 */
package com.zentavex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.abel.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.CircleSubjectUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Form to ask a question in the circle, or to edit the question passed as "ask". The grade and
 * subject start from "askGrade"/"askSubject", and "toCircleAskPic" (a file path) adds a picture.
 * After posting, the ask list is switched to the posted grade and subject and reloaded.
 */
public class CircleAskActivity extends CircleBaseActivity {
	private static final int REQUEST_PICTURE = 1;
	private static final int TASK_SAVE = 1;

	private CircleAsk mAsk;
	private Spinner mGradeSp, mSubjectSp;
	private List<SimpleView> mGrades, mSubjects;
	/**
	 * Subject to preselect each time the grade changes and the subject spinner is refilled. It is
	 * 0 when no subject was passed, and then the first subject is chosen unless an entry has id 0.
	 */
	private int mSubjectId;
	private EditText mTitleEt, mContentEt;
	private LinearLayout mPicGroup;
	private List<String> mPics = new ArrayList<String>();
	private SimpleView mPostGrade, mPostSubject;
	private String mTitle, mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_post_layout);
		initTitleBarOfCircle(R.string.screens_ask_title);
		mAsk = (CircleAsk) getIntent().getSerializableExtra("ask");
		SimpleView grade = mAsk != null ? mAsk.getGrade() : (SimpleView) getIntent().getSerializableExtra("askGrade");
		SimpleView subject = mAsk != null ? mAsk.getSubject() : (SimpleView) getIntent().getSerializableExtra("askSubject");
		mSubjectId = subject == null ? 0 : subject.id;
		mGradeSp = (Spinner) findViewById(R.id.circle_post_grade);
		mSubjectSp = (Spinner) findViewById(R.id.circle_post_subject);
		mTitleEt = (EditText) findViewById(R.id.circle_post_title);
		mContentEt = (EditText) findViewById(R.id.circle_post_content);
		mPicGroup = (LinearLayout) findViewById(R.id.circle_post_pics);

		mGrades = CircleSubjectUtil.getChooseGrades(this);
		fillSpinner(mGradeSp, mGrades, grade == null ? 0 : grade.id);
		mGradeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// mSubjects is assigned only here. Each grade selection rebuilds the list for that
				// grade's id and reselects mSubjectId, so the chosen subject survives a grade
				// change when the new grade offers it.
				mSubjects = CircleSubjectUtil.getChooseSubjects(CircleAskActivity.this, mGrades.get(position).id);
				fillSpinner(mSubjectSp, mSubjects, mSubjectId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		if (mAsk != null) {
			// Runs before the extra picture is added, so an edited question's own pictures come
			// first in mPics.
			fillPost(mAsk, mTitleEt, mContentEt, mPicGroup, mPics);
		}
		if (getIntent().getStringExtra("toCircleAskPic") != null) {
			addPicture(mPicGroup, mPics, getIntent().getStringExtra("toCircleAskPic"));
		}
		findViewById(R.id.circle_post_add_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPicture(CircleAskActivity.this, REQUEST_PICTURE);
			}
		});
		mCircleAskSubmitIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text is required; the title may stay empty.
				if (ZentavexUtil.isEmptyEt(mContentEt)) {
					showToast(getString(R.string.submit_empty));
					return;
				}
				mPostGrade = mGrades.get(mGradeSp.getSelectedItemPosition());
				mPostSubject = mSubjects.get(mSubjectSp.getSelectedItemPosition());
				mTitle = mTitleEt.getText().toString().trim();
				mContent = mContentEt.getText().toString().trim();
				// Disabled until onTaskComplete, which enables it again only on failure, so a
				// second tap cannot post twice.
				mCircleAskSubmitIv.setEnabled(false);
				startTask(TASK_SAVE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Any OK result is taken as a picked picture, because REQUEST_PICTURE is the only
			// request this screen starts.
			addPicture(mPicGroup, mPics, MyUtil.getImageUrl(this, data.getData()));
		}
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		// An id of 0 creates a new question, and the edited question's id updates it. mPics may
		// mix local paths and server picture names, as addPicture stores both.
		return DataManager.getInstance().submitCircleAsk(mPostGrade.id, mPostSubject.id, mTitle, mContent,
				mApp.getCity(), null, null, mPics.toArray(new String[mPics.size()]), mAsk == null ? 0 : mAsk.getId());
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> result) {
		// Status 0 is success. The filters are set before the state bits, so the ask list reloads
		// with the posted grade and subject.
		if (result.status == 0) {
			CircleManager.getInstance().setGrade(mPostGrade);
			CircleManager.getInstance().setSubject(mPostSubject);
			// Bit 2 reloads the ask list, bit 4 the timeline.
			mApp.setState(mApp.getState() | 2 | 4);
			showToast(getString(R.string.screens_post_ok));
			finish();
		} else {
			mCircleAskSubmitIv.setEnabled(true);
			showToast(result.msg);
		}
		return super.onTaskComplete(taskId, result);
	}

	/** Opens the gallery; the chosen picture comes back to onActivityResult. */
	static void pickPicture(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
	}

	/** Fills sp with the names in list and selects the entry whose id is id, else the first. */
	static void fillSpinner(Spinner sp, List<SimpleView> list, int id) {
		List<String> names = new ArrayList<String>();
		int selected = 0;
		for (SimpleView item : list) {
			if (item.id == id) {
				// Records the index this name will get. For example, with ids [3, 5, 7] and id 5,
				// names.size() is 1 when the match is seen, so entry 1 is selected. With duplicate
				// ids the last match wins, and with no match the first entry is selected.
				selected = names.size();
			}
			names.add(item.name);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(sp.getContext(),
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		sp.setSelection(selected);
	}

	/** Fills the form with post, the question or share being edited: its title, text and pictures. */
	static void fillPost(CircleBase post, EditText titleEt, EditText contentEt, LinearLayout group, List<String> pics) {
		titleEt.setText(post.getTitle());
		contentEt.setText(post.getContent());
		if (post.getPicBig() != null) {
			for (String pic : post.getPicBig()) {
				addPicture(group, pics, pic);
			}
		}
	}

	/**
	 * Adds path (a local file, or a picture already on the server) to pics and its thumbnail in
	 * front of the last view of group, the add button. Tapping the thumbnail removes both.
	 */
	static void addPicture(final LinearLayout group, final List<String> pics, final String path) {
		pics.add(path);
		final ImageView iv = new ImageView(group.getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = UIUtil.dip2px(group.getContext(), 64);
		// Index getChildCount() - 1 inserts before the last child, so the add button stays at the
		// end. The group must already end with that button.
		group.addView(iv, group.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
		ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : MyUtil.getAskPic(path), iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove(Object) drops the first equal path. If the same picture was added twice,
				// one tap removes one entry and only this thumbnail.
				pics.remove(path);
				group.removeView(iv);
			}
		});
	}
}
