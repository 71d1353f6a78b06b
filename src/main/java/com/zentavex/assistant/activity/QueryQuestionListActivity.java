/*
 * Lists exam questions for the ExamPaper passed as the "paper" extra. That extra must be present,
 * since the title, search and every query read it. The "from" extra picks the source: 4 loads the
 * paper's questions, 8 loads favourites, and 0 or any other value loads the knowledge point's
 * questions. Only the knowledge-point source is paged, five per page, by pulling up at the list
 * end. Background tasks replace or extend mQList, and onTaskComplete hands it to the adapter when
 * the status code is 0. Opening a question waits for a result that carries its favourite and
 * praise state back.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据知识点、试卷或收藏查询题目列表
 * 
 */
public class QueryQuestionListActivity extends MyBaseActivity {
	/**
	 * Task ids shared by startTask, onTaskInBackground and onTaskComplete.
	 */
	private final static int TASK_QUERY_QUESTIONS_BY_KPID = 1;
	private final static int TASK_FAV_QUESTIONS_BY_KPID = 2;
	private final static int TASK_QUERY_QUESTIONS_BY_PAPERID = 3;

	private PullToRefreshListView mListView;
	private QListAdapter mAdapter;
	/**
	 * Page number starting at 1. It is raised before each later load and then overwritten with the
	 * page the server reports.
	 */
	private int mPage = 1;
	private List<ExamQuestion> mQList;
	private ExamPaper mPaper;
	private ExamQuestion mQuestion;
	private int mFrom;
	/**
	 * Total question count reported by the server. It stays 0 until the first reply, which allows
	 * the first fetch to go ahead.
	 */
	private int total;
	private static final int REQUEST_DETAIL = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_question_list_layout);
		mFrom = getIntent().getIntExtra("from", 0);
		mPaper = (ExamPaper) getIntent().getSerializableExtra("paper");
		initTitleBar();
		initLoadView();
		initViews();
		initData();
		// initData has already run, so case 4 replaces the knowledge-point title with the paper
		// name and hides the search button shown there.
		switch (mFrom) {
		case 0:
			startTask(TASK_QUERY_QUESTIONS_BY_KPID);
			break;
		case 4:
			startTask(TASK_QUERY_QUESTIONS_BY_PAPERID);
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mBarRightSearch.setVisibility(View.GONE);
			mBarLeftText.setText(mPaper.getPaperName());
			break;
		case 8:
			startTask(TASK_FAV_QUESTIONS_BY_KPID);
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		default:
			startTask(TASK_QUERY_QUESTIONS_BY_KPID);
			break;
		}

	}

	private void initViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.query_list);
		mAdapter = new QListAdapter(this, mImageLoader);
		mListView.setAdapter(mAdapter);
		// Only pulling at the list end is enabled, so the empty pull-down handler is never used in
		// this mode.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised for every source, but only source 0 starts a fetch.
				mPage++;
				switch (mFrom) {
				case 0:
					startTask(TASK_QUERY_QUESTIONS_BY_KPID);
					break;
				default:
					break;
				}
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mQList != null) {
					// Click positions are one ahead of mQList, so position 1 maps to index 0.
					mQuestion = mQList.get(position - 1);
					// Questions without a knowledge point take the paper's one before being shown
					// in detail.
					if ("".equals(mQuestion.getKnowlegePoint())) {
						mQuestion.setKnowlegePoint(mPaper.getKnowledgePoint());
					}
					Intent it = new Intent(QueryQuestionListActivity.this,
							QuestionDetailActivity.class);
					it.putExtra("question", mQuestion);
					startActivityForResult(it, REQUEST_DETAIL);
				}
			}
		});
	}

	private void initData() {
		mBarLeftText.setText(mPaper.getKnowledgePoint());
		mBarRightSearch.setVisibility(View.VISIBLE);
	}

	@Override
	public void goToSearch() {
		Intent it = new Intent(this, SearchActivity.class);
		it.putExtra("subject_id", mSubject.getId());
		it.putExtra("subject", mSubject.getName());
		it.putExtra("bank_id", mPaper.getBankId());
		it.putExtra("bank", mPaper.getBankName());
		it.putExtra("knowledge_id", mPaper.getKnowledgePointId());
		it.putExtra("knowledge", mPaper.getKnowledgePoint());
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DETAIL:
				if (data != null) {
					ExamQuestion q = (ExamQuestion) data
							.getSerializableExtra("question");
					if (mQuestion != null && q != null) {
						// These fields are updated on the object that mQList also holds, so the
						// list keeps the detail screen's changes without a reload.
						mQuestion.setIsFavorit(q.getIsFavorit());
						mQuestion.setIsPrais(q.getIsPrais());
						mQuestion.setPrais(q.getPrais());
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int onTaskStart(int taskid, Bundle bundle) {
		// The full loading view appears only for the first page. Later pages show only the
		// pull-to-refresh indicator.
		if (mPage <= 1) {
			this.showLoading();
		}
		return super.onTaskStart(taskid, bundle);
	}

	@Override
	public Status onTaskInBackground(int taskid, Bundle bundle) {
		DataManager dm = null;
		ReturnData<List<ExamQuestion>> data = null;
		switch (taskid) {
		case TASK_QUERY_QUESTIONS_BY_KPID:
			// max is total divided by 5, rounded up. For example, total 12 gives 2 plus 1 for the
			// remainder, so max is 3. With mPage 4 no fetch is made and the method falls through
			// to new Status(0).
			int max = total / 5;
			if (total % 5 > 0) {
				max++;
			}
			if (total == 0 || mPage <= max) {
				dm = DataManager.getInstance();
				data = dm.getQuestionList(mPaper.getKnowledgePointId(),
						5, mPage);
				total = data.total;
				mPage = data.page;
				// Later pages are appended to a copy, as the adapter holds the shown list; page 1 or
				// a missing list replaces the data.
				if (mPage > 1 && mQList != null) {
					// mQList still holds the previous list, so the new questions go onto a copy of
					// it.
					mQList = new ArrayList<ExamQuestion>(mQList);
					mQList.addAll(data.getData());
				} else {
					mQList = data.getData();
				}
				return new Status(data);
			}
			break;
		case TASK_FAV_QUESTIONS_BY_KPID:
			dm = DataManager.getInstance();
			data = dm.getQuestionsFromFav(mPaper);
			// Favourites and paper questions arrive in one call and always replace the whole list.
			mQList = data.getData();
			return new Status(data);
		case TASK_QUERY_QUESTIONS_BY_PAPERID:
			dm = DataManager.getInstance();
			data = dm.getQuestionsFromPaper(mPaper.getPaperId());
			mQList = data.getData();
			return new Status(data);
		}
		return new Status(0);
	}

	@Override
	public int onTaskComplete(int taskid, Status result) {
		if (mPage <= 1) {
			this.dismissLoading();
		}
		// Code 0 refreshes the list. Codes below 100 show the returned message, and higher codes
		// show nothing. onRefreshComplete runs in every case, so the pull indicator is always
		// reset.
		if (result.code == 0) {
			mAdapter.refresh(mQList);
		} else if (result.code < 100) {
			this.showToast(result.msg);
		}
		mListView.onRefreshComplete();
		return super.onTaskComplete(taskid, result);
	}

}
