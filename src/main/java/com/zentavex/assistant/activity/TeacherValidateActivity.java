/*
 * Fills a teacher form from the application's stored teacher, then loads category data and fills
 * the type, grade and subject spinners from it. Submitting copies the form into a TeacherInfo and
 * runs the save task. In type 1, the save first updates the user's phone, QQ and user type, and
 * stops there on a non-zero status. Otherwise it goes on to send the teacher details. A location
 * listener runs alongside and stores the first coordinates that come with an address. The
 * categories must be loaded before submit, because submit reads spinner positions into their
 * lists.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.location.MapLocationManage;
import com.zentavex.assistant.manage.TeacherManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.Cate;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.assistant.view.Teacher;
import com.zentavex.assistant.view.TeacherInfo;
import com.zentavex.assistant.view.TeacherSubjects;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * Teacher validation. "type" 1 edits the teacher details and certificates and applies for user
 * type 4 (a teacher, pending the server's check); type 2 edits the certificate pictures only. The
 * fields start from the application's teacher and are all sent again on save.
 */
public class TeacherValidateActivity extends MyBaseActivity {
	/**
	 * Task ids given to startTask; the task callbacks branch only on TASK_CATE, so any other id is
	 * handled as the save.
	 */
	private static final int TASK_CATE = 1;
	private static final int TASK_SAVE = 2;
	/**
	 * Sent with updateUserInfo in type 1 only.
	 */
	private static final int USER_TYPE_TEACHER = 4;

	/**
	 * 1 or 2, from the intent extra "type" with 1 as the default; 2 hides the info section, skips
	 * the name and mobile check and skips the user update.
	 */
	private int mType;
	/**
	 * Null until TASK_CATE has run; its teacher-type and grade lists back the spinners that submit
	 * indexes by position.
	 */
	private ReturnData<Cate> mCate;
	/**
	 * Subjects of the grade now selected; showSubjects replaces it each time the grade changes.
	 */
	private List<SimpleView> mSubjects;
	/**
	 * Ids of the teacher's first taught subject, used to preset the spinners; they stay 0 when
	 * there is no teacher or no subject.
	 */
	private int mGradeId, mSubjectId;
	private Spinner mTypeSp, mGradeSp, mSubjectSp;
	private EditText mNameEt, mDisplayEt, mMobileEt, mQqEt, mYearEt, mCostEt, mProfileEt;
	private ImageView[] mCertIvs;
	/**
	 * Local file paths by slot 0 to 2; a slot stays null until a picture is picked, and null is
	 * sent as it is.
	 */
	private String[] mCerts = new String[3];
	/**
	 * Built by submit and read by the save task.
	 */
	private TeacherInfo mInfo;
	private MapLocationManage mLocation;
	/**
	 * Null until a fix with an address arrives; if none comes before saving, null is sent.
	 */
	private String mLatitude, mLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_validate_layout);
		mType = getIntent().getIntExtra("type", 1);
		initTitleBar(mType == 2 ? R.string.screens_teacher_cert : R.string.screens_teacher_info);
		if (mType == 2) {
			findViewById(R.id.teacher_validate_info).setVisibility(View.GONE);
		}
		mTypeSp = (Spinner) findViewById(R.id.teacher_validate_type);
		mGradeSp = (Spinner) findViewById(R.id.teacher_validate_grade);
		mSubjectSp = (Spinner) findViewById(R.id.teacher_validate_subject);
		mNameEt = (EditText) findViewById(R.id.teacher_validate_name);
		mDisplayEt = (EditText) findViewById(R.id.teacher_validate_display);
		mMobileEt = (EditText) findViewById(R.id.teacher_validate_mobile);
		mQqEt = (EditText) findViewById(R.id.teacher_validate_qq);
		mYearEt = (EditText) findViewById(R.id.teacher_validate_year);
		mCostEt = (EditText) findViewById(R.id.teacher_validate_cost);
		mProfileEt = (EditText) findViewById(R.id.teacher_validate_profile);
		mCertIvs = new ImageView[] { (ImageView) findViewById(R.id.teacher_validate_card_a),
				(ImageView) findViewById(R.id.teacher_validate_card_b),
				(ImageView) findViewById(R.id.teacher_validate_card_c) };
		Teacher teacher = mApp.getTeacher();
		if (teacher != null) {
			mNameEt.setText(teacher.getTeacherName());
			mDisplayEt.setText(teacher.getDisplayName());
			mMobileEt.setText(teacher.getMobile());
			mQqEt.setText(teacher.getQq());
			mYearEt.setText(teacher.getTeachYear());
			// Concatenating with "" always gives setText a String, whatever type the cost has.
			mCostEt.setText("" + teacher.getTeachCost());
			mProfileEt.setText(teacher.getProfile());
			List<TeacherSubjects> subjects = teacher.getTeachSubjects();
			if (subjects != null && !subjects.isEmpty()) {
				// Only the first taught subject is used as the preset.
				mGradeId = subjects.get(0).getGrade().id;
				mSubjectId = subjects.get(0).getSubject().id;
			}
		}
		for (int i = 0; i < mCertIvs.length; i++) {
			// The slot index is also the request code, so onActivityResult knows which certificate
			// to fill.
			final int slot = i;
			mCertIvs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CircleAskActivity.pickPicture(TeacherValidateActivity.this, slot);
				}
			});
		}
		findViewById(R.id.teacher_validate_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// The teacher's place on the tutor map comes from the first fix with an address.
		mLocation = new MapLocationManage(this);
		mLocation.startLocation(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes without an address are ignored and locating goes on.
				if (!ZentavexUtil.isNull(location.getAddrStr())) {
					mLatitude = String.valueOf(location.getLatitude());
					mLongitude = String.valueOf(location.getLongitude());
					// Stops after the first usable fix, so later fixes don't overwrite it.
					mLocation.stopLocation();
				}
			}
		});
		// The spinners are filled only when this task completes, in onTaskComplete.
		startTask(TASK_CATE);
	}

	private void submit() {
		// Only type 1 checks these fields, because type 2 hides them.
		if (mType == 1 && (ZentavexUtil.isEmptyEt(mNameEt) || ZentavexUtil.isEmptyEt(mMobileEt))) {
			showToast(getString(R.string.submit_empty));
			return;
		}
		mInfo = new TeacherInfo();
		mInfo.setUsername(text(mNameEt));
		mInfo.setDisplayname(text(mDisplayEt));
		mInfo.setPhone(text(mMobileEt));
		mInfo.setQq(text(mQqEt));
		mInfo.setTeach_year(text(mYearEt));
		mInfo.setTeach_cost(text(mCostEt));
		mInfo.setIntroduce(text(mProfileEt));
		// The spinner positions index into the same lists that initSpinners passed to fillSpinner.
		mInfo.setType(mCate.getData().getTeacherType().get(mTypeSp.getSelectedItemPosition()).id);
		// Sent in the form teacher objects carry it: [{"grade":g,"subject":s}].
		mInfo.setTeach_subjects("[{\"grade\":" + mCate.getData().getGrades().get(mGradeSp.getSelectedItemPosition()).id
				+ ",\"subject\":" + mSubjects.get(mSubjectSp.getSelectedItemPosition()).id + "}]");
		// Sex and city are not on the form and come from the stored user and the application.
		mInfo.setSex(mApp.getUser_2().getSex());
		mInfo.setPosition(mApp.getCity());
		mInfo.setLatitude(mLatitude);
		mInfo.setLongtitude(mLongitude);
		mInfo.setIpcard_A(mCerts[0]);
		mInfo.setIpcard_B(mCerts[1]);
		mInfo.setTeacher_card(mCerts[2]);
		startTask(TASK_SAVE);
	}

	private static String text(EditText et) {
		return et.getText().toString().trim();
	}

	@Override
	protected void onDestroy() {
		// Also stops a listener that never got a usable fix.
		mLocation.stopLocation();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the slot and its picture unchanged.
		if (resultCode == RESULT_OK) {
			mCerts[requestCode] = MyUtil.getImageUrl(this, data.getData());
			mImageLoader.displayImage("file://" + mCerts[requestCode], mCertIvs[requestCode]);
		}
	}

	@Override
	public Status onTaskInBackground(int id, Bundle args) {
		if (id == TASK_CATE) {
			mCate = TeacherManager.getInstance().getCate();
			return new Status(mCate);
		}
		// A non-zero status from the user update ends the task with that result, so the teacher
		// details are not sent.
		if (mType == 1) {
			ReturnData<?> result = TeacherManager.getInstance().updateUserInfo(mInfo.getPhone(), mInfo.getQq(), USER_TYPE_TEACHER);
			if (result.status != 0) {
				return new Status(result);
			}
		}
		// Reached in type 2, or after a user update with status 0.
		return new Status(TeacherManager.getInstance().updateTeacherInfo(this, mInfo));
	}

	@Override
	public int onTaskComplete(int id, Status status) {
		if (id == TASK_CATE) {
			// Without category data the spinners can't be filled, so the message is shown and the
			// screen closes.
			if (mCate.getData() == null) {
				showToast(status.msg);
				finish();
			} else {
				initSpinners(mCate.getData());
			}
		} else if (status.code != 0) {
			showToast(status.msg);
		} else {
			showToast(getString(R.string.screens_teacher_sent));
			finish();
		}
		return super.onTaskComplete(id, status);
	}

	/** Teacher type, and grade then subject of the subject taught, preset from the teacher. */
	private void initSpinners(final Cate cate) {
		Teacher teacher = mApp.getTeacher();
		// The teacher type is preset to 0 when there is no teacher or no type.
		CircleAskActivity.fillSpinner(mTypeSp, cate.getTeacherType(),
				teacher != null && teacher.getTeachType() != null ? teacher.getTeachType().id : 0);
		CircleAskActivity.fillSpinner(mGradeSp, cate.getGrades(), mGradeId);
		// Filled at once too: a hidden spinner (type 2) reports no selection.
		showSubjects(cate, mGradeSp.getSelectedItemPosition());
		mGradeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showSubjects(cate, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void showSubjects(Cate cate, int gradePosition) {
		// Subjects are keyed by grade id, not by position; for example, a grade at position 2 with
		// id 8 looks up key 8.
		mSubjects = cate.getSubjects().get(cate.getGrades().get(gradePosition).id);
		// mSubjectId is preset again after every grade change, and applies when the new grade
		// offers it.
		CircleAskActivity.fillSpinner(mSubjectSp, mSubjects, mSubjectId);
	}
}
