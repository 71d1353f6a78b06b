/*
 * Shows the favourited knowledge points for the current grade, subject and question bank, and
 * opens a question list for a tapped point. Loading is a chain of two tasks: the bank task fetches
 * the banks for the grade and subject, and on success takes the first bank as current and starts
 * the favourites task for it. The subject spinner's listener restarts that chain, and a bank pick
 * reruns only the favourites task. Fetched data first lands in mQBankList and mLoadedList. mList,
 * which the adapter and the row clicks read, is replaced only when a favourites request completes
 * with code 0.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.KnowlegePoint;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.widget.ISpinner;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/**
 * 知识点收藏夹
 */
public class FavQuestionActivity extends MyBaseActivity {

	/**
	 * Task ids passed to startTask and switched on in the task callbacks; the favourites task
	 * reads mCurrentBank, so a bank must be chosen before it runs.
	 */
	private static final int TASK_GET_BANK = 1;
	private static final int TASK_GET_FAV_QUESTION = 2;

	private ISpinner mSubjectSp;
	private ISpinner mBankSp;
	private ListView mListView;
	private FavAdapter mAdapter;
	/**
	 * mList is what FavAdapter and the item click read; mLoadedList holds the latest fetched
	 * result until onTaskComplete accepts it.
	 */
	private List<KnowlegePoint> mList;
	private List<KnowlegePoint> mLoadedList;
	private List<QBank> mQBankList;
	private List<Subject> mSubjects;
	/**
	 * Bank whose favourites are shown; set from the first fetched bank or from a bank spinner
	 * pick, and read both for the favourites request and for the ExamPaper built on a row click.
	 */
	private QBank mCurrentBank;

	private ISpinner.SpAdapter<Subject> mSubjectAdapter;
	private ISpinner.SpAdapter<QBank> mBankAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.fav_question_layout);
		initTitleBar(R.drawable.fav_quetsion_new, R.string.fav_question_new);

		initView();

		initLoadView();
	}

	private void initView() {
		mSubjectSp = (ISpinner) findViewById(R.id.fav_question_subject_sp);
		mBankSp = (ISpinner) findViewById(R.id.fav_question_bank_sp);
		mListView = (ListView) findViewById(R.id.knowlege_list);

		mAdapter = new FavAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped point and the current bank, grade and subject are packed into an
				// ExamPaper extra under "paper", passed along with "from" set to 8.
				KnowlegePoint knowlegePoint = mList.get(position);
				Intent intent = new Intent(FavQuestionActivity.this, QueryQuestionListActivity.class);
				ExamPaper paper = new ExamPaper();
				paper.setKnowledgePoint(knowlegePoint.getKnowlegePointText());
				paper.setKnowledgePointId(knowlegePoint.getKnowlegePointId());
				paper.setBankId(mCurrentBank.getBankId());
				paper.setBankName(mCurrentBank.getName());
				paper.setGrade(mGrade);
				paper.setSubject(mSubject);
				intent.putExtra("paper", paper);
				intent.putExtra("from", 8);

				startActivity(intent);
			}
		});

		// The subject spinner lists the grade's subjects and starts on the current subject; a pick
		// stores the subject on the application and refetches the banks.
		mSubjects = mApp.getSubjects(mGrade);
		mSubjectAdapter = new ISpinner.SpAdapter<Subject>(this, mSubjects);
		mSubjectSp.setAdapter(mSubjectAdapter);
		mSubjectSp.setSelection(mSubject);
		mSubjectSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSubject = (Subject) mSubjectAdapter.getItem(position);
				mApp.setSubject(mSubject);
				startTask(TASK_GET_BANK);
			}
		});
		mSubjectSp.setEnable(false);

		// The bank adapter starts with mQBankList as it is before any fetch; onTaskComplete hands
		// it the fetched list through refresh.
		mBankAdapter = new ISpinner.SpAdapter<QBank>(this, mQBankList);
		mBankSp.setAdapter(mBankAdapter);

		// Initial load: fetching banks in turn triggers the first favourites request.
		startTask(TASK_GET_BANK);

		mBankSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentBank = mQBankList.get(position);
				LogUtil.d("-----------mCurrentBank=" + mCurrentBank.toString());
				startTask(TASK_GET_FAV_QUESTION);
			}
		});
	}

	@Override
	public int onTaskStart(int taskId, Bundle params) {
		// Only the favourites task clears the no-data view and shows the loading indicator; the
		// bank task runs without either.
		if (taskId == TASK_GET_FAV_QUESTION) {
			dismissNoDataView();
			showLoading();
		}
		return super.onTaskStart(taskId, params);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle params) {
		Status status;
		switch (taskId) {
		case TASK_GET_BANK:
			DataManager dataManager = DataManager.getInstance();
			// Banks are looked up by grade id and subject id, and the list is stored even when the
			// status reports an error.
			ReturnData<List<QBank>> qbankData = dataManager.getQbank(mGrade.getId(), mSubject.getId());
			mQBankList = qbankData.getData();
			status = new Status(qbankData);
			break;
		case TASK_GET_FAV_QUESTION:
			dataManager = DataManager.getInstance();
			// Needs mCurrentBank to be non-null, which the bank task or a bank pick sets before
			// starting this task.
			ReturnData<List<KnowlegePoint>> data = dataManager.getFavKnowlegePoint(mGrade.getId(),
					mSubject.getId(), mCurrentBank.getBankId());
			mLoadedList = data.getData();
			status = new Status(data);
			break;
		default:
			status = super.onTaskInBackground(taskId, params);
		}
		return status;
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		switch (taskId) {
		case TASK_GET_BANK:
			// A non-zero code for the bank task gets no handling here beyond the base class, so
			// the banks and favourites shown stay as they were.
			if (status.code == 0) {
				mBankAdapter.refresh(mQBankList);
				// The first bank is taken as current; an empty bank list shows the "no data"
				// view instead. The favourites request depends on mCurrentBank being set.
				if (!mQBankList.isEmpty()) {
					mCurrentBank = mQBankList.get(0);
					startTask(TASK_GET_FAV_QUESTION);
				} else {
					showNoDataView();
				}
			}
			break;
		case TASK_GET_FAV_QUESTION:
			dismissLoading();
			// A positive code is shown as a toast, a negative one shows the load-failure view
			// whose retry restarts from the bank task, and zero accepts the result.
			if (status.code > 0) {
				showToast(status.msg);
			} else if (status.code < 0) {
				showLoadFail(TASK_GET_BANK);
			} else {
				mList = mLoadedList;
				mAdapter.notifyDataSetChanged();
				// A null result shows no rows and no no-data view; only an empty non-null list
				// shows it.
				if (mList != null && mList.size() == 0) {
					showNoDataView();
				}
			}
			break;
		default:
			break;
		}

		return super.onTaskComplete(taskId, status);
	}

	/**
	 * Reads mList at call time, so rows appear only after a favourites result is accepted; count
	 * and items treat a null list as empty.
	 */
	class FavAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the knowledge point id, or 0 when no list is loaded.
			return mList != null ? mList.get(position).getKnowlegePointId() : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, with their text views cached in a ViewHolder
			// kept in the row's tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FavQuestionActivity.this).inflate(
						R.layout.fav_question_item, null);
				holder.knowlegePointText = (TextView) convertView.findViewById(R.id.fav_item_point);
				holder.questionNum = (TextView) convertView.findViewById(R.id.fav_item_question_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			KnowlegePoint kp = mList.get(position);
			holder.knowlegePointText.setText(kp.getKnowlegePointText());
			// The count text comes from the exam_item_count format string filled with the point's
			// count.
			holder.questionNum.setText(getString(R.string.exam_item_count, kp.getCount()));
			return convertView;
		}

	}

	/**
	 * Per-row cache of child views, stored in the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	class ViewHolder {
		TextView knowlegePointText;
		TextView questionNum;

		ImageView treeImg;
		ImageView itemGo;
	}
}
