/*
 * Runs the top-keyword task on start and a search task per keyword. A keyword comes from the edit
 * box, the top grid or the history list. Each search is first written to the history under grade,
 * subject and knowledge id, then the history list is reloaded, then the request map is built in
 * the background. Results replace the keyword group on the same screen, and back brings the
 * keywords back.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.adapter.SearchHistoryArrayAdapter;
import com.zentavex.assistant.db.SearchHistoryDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.InputUtil;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyword search of questions in the current grade and subject, narrowed to the bank or knowledge
 * point the caller passes ("subject_id", "bank_id", "knowledge_id" and their names). Shows the top
 * keywords and the search history of this scope.
 */
public class SearchActivity extends MyBaseActivity {
	private static final int TASK_TOP_SEARCH = 1;
	private static final int TASK_SEARCH = 2;

	private int mSubjectId, mBankId, mKnowledgeId;
	private EditText mKeywordEt;
	private GridView mTopGv;
	private ListView mHistoryLv, mResultLv;
	private View mKeywordGroup;
	private QListAdapter mAdapter;
	private SearchHistoryDBManager mHistoryDb;
	private ReturnData<ArrayList<String>> mTop;
	private ReturnData<List<ExamQuestion>> mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initTitleBar(R.string.screens_search);
		Intent it = getIntent();
		// Without a subject_id extra, the current subject's id is used. A bank or knowledge id of
		// 0 means no narrowing, and the request then leaves that id out.
		mSubjectId = it.getIntExtra("subject_id", mSubject.getId());
		mBankId = it.getIntExtra("bank_id", 0);
		mKnowledgeId = it.getIntExtra("knowledge_id", 0);
		// The hint names the narrowest scope given: the knowledge point, then the bank, then the
		// subject extra, then the current subject's name.
		String scope = it.getStringExtra("knowledge");
		if (scope == null) {
			scope = it.getStringExtra("bank");
		}
		if (scope == null) {
			scope = it.getStringExtra("subject");
		}
		if (scope == null) {
			scope = mSubject.getName();
		}

		mKeywordEt = (EditText) findViewById(R.id.search_keyword);
		mKeywordEt.setHint(getString(R.string.screens_search_hint, scope));
		mKeywordGroup = findViewById(R.id.search_keyword_group);
		mTopGv = (GridView) findViewById(R.id.search_top);
		mHistoryLv = (ListView) findViewById(R.id.search_history);
		mResultLv = (ListView) findViewById(R.id.search_result_list);
		mAdapter = new QListAdapter(this, mImageLoader);
		mResultLv.setAdapter(mAdapter);
		mHistoryDb = SearchHistoryDBManager.getInstance(this);

		AdapterView.OnItemClickListener keywordClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One listener serves the top grid and the history list, so both adapters must
				// hold String items for this cast.
				search((String) parent.getItemAtPosition(position));
			}
		};
		mTopGv.setOnItemClickListener(keywordClick);
		mHistoryLv.setOnItemClickListener(keywordClick);
		mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, QuestionDetailActivity.class);
				intent.putExtra("question", mAdapter.getItem(position));
				startActivity(intent);
			}
		});
		findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(mKeywordEt.getText().toString());
			}
		});
		findViewById(R.id.search_history_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History is keyed by grade, subject and knowledge id only. Searches narrowed by
				// bank therefore share their history with the same subject scope.
				mHistoryDb.deleteSearchHistory(mGrade.getId(), mSubjectId, mKnowledgeId);
				showHistory();
			}
		});
		showHistory();
		startTask(TASK_TOP_SEARCH);
	}

	private void showHistory() {
		mHistoryLv.setAdapter(new SearchHistoryArrayAdapter(this, R.layout.search_history_item,
				mHistoryDb.getSearchHistoryList(mGrade.getId(), mSubjectId, mKnowledgeId)));
	}

	private void search(String keyword) {
		// For example, "  ohm " becomes "ohm". Input that is only blanks becomes empty and is
		// refused below.
		keyword = keyword.trim();
		if (keyword.length() == 0) {
			showToast(getString(R.string.submit_empty));
			return;
		}
		mKeywordEt.setText(keyword);
		InputUtil.hideKeyboard(mKeywordEt);
		// Written before the request, so the keyword stays in the history even if the search
		// fails.
		mHistoryDb.addSeachHistory(mGrade.getId(), mSubjectId, mKnowledgeId, keyword);
		showHistory();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		startTask(TASK_SEARCH, args);
	}

	@Override
	public Status onTaskInBackground(int id, Bundle args) {
		if (id == TASK_TOP_SEARCH) {
			mTop = DataManager.getInstance().getTopSearch(mGrade.getId(), mSubjectId);
			return new Status(mTop);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", args.getString("keyword"));
		// "" + int gives the decimal text, for example grade 2 becomes "2".
		map.put("grade_id", "" + mGrade.getId());
		map.put("subject_id", "" + mSubjectId);
		// Zero ids are left out, so a search at subject level sends only keyword, grade and
		// subject.
		if (mBankId > 0) {
			map.put("bank_id", "" + mBankId);
		}
		if (mKnowledgeId > 0) {
			map.put("knowledge_id", "" + mKnowledgeId);
		}
		mResult = DataManager.getInstance().getSearchResult(map);
		return new Status(mResult);
	}

	@Override
	public int onTaskComplete(int id, Status status) {
		if (id == TASK_TOP_SEARCH) {
			// On failure or with no data, the top grid stays empty and no toast is shown.
			if (status.code == 0 && mTop.getData() != null) {
				mTopGv.setAdapter(new ArrayAdapter<String>(this, R.layout.search_history_item,
						R.id.search_history_str, mTop.getData()));
			}
		} else if (status.code != 0) {
			showToast(status.msg);
		} else if (mResult.getData() == null || mResult.getData().isEmpty()) {
			ZentavexUtil.showNoSearchDialog(this);
		} else {
			mAdapter.refresh(mResult.getData());
			// Swaps the keyword group for the result list; onBackPressed swaps them back.
			mKeywordGroup.setVisibility(View.GONE);
			mResultLv.setVisibility(View.VISIBLE);
		}
		return super.onTaskComplete(id, status);
	}

	/** Back from the results shows the keywords again. */
	@Override
	public void onBackPressed() {
		if (mResultLv.getVisibility() == View.VISIBLE) {
			mResultLv.setVisibility(View.GONE);
			mKeywordGroup.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
