/*
 * Lists exam papers the user left unfinished, filtered by question bank, and reopens one for
 * answering. Two chained tasks drive it. The bank task downloads the banks for the current grade
 * and subject and prepends an "all" entry; on success it selects that entry and starts the
 * unfinished task, which reads matching papers from the local database. onResume runs the bank
 * task until a bank is chosen and the unfinished task after that, so coming back to the screen
 * re-queries the list. Rows whose bank id is -2 are drawn as a heading showing the bank name
 * instead of a paper row.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.util.DateUtil;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.db.UnfinishedDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.widget.ISpinner;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

public class UnfinishedActivity extends MyBaseActivity {
	private ListView mListView;
	private MyAdapter mAdapter;
	private List<ExamPaper> mList;
	private static final int TASK_GET_UNFINISHED = 2;
	private static final int TASK_GET_BANK = 1;
	/**
	 * Null until the first bank load succeeds; its bank id, which is 0 for the all entry, filters
	 * the database query.
	 */
	private QBank mCurrentBank;// 当前选中的题库
	/**
	 * Replaced on each bank load and read by the spinner and its click handler; after a load,
	 * index 0 holds the inserted all entry.
	 */
	private List<QBank> mQBankList;// 当前年级的题库列表
	private ISpinner mSubjectSp,mBankSp;
	private ISpinner.SpAdapter<Subject> mSubjectAdapter;
	private ISpinner.SpAdapter<QBank> mBankAdapter;
	private List<Subject> mSubjects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unfinished_layout);
		initTitleBar(0, R.string.unfinished);
		initLoadView();
		initView();
	}
	
	@Override
    protected void onResume() {
	    // Before any bank is chosen, the bank task runs first and then chains into the unfinished
	    // task.
	    if(mCurrentBank!=null){
            startTask(TASK_GET_UNFINISHED);
        }else{
            startTask(TASK_GET_BANK);
        }
        super.onResume();
    }

    private void initView() {
		mListView = (ListView) findViewById(R.id.unfinished_listview);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map directly to mList, including heading rows.
				ExamPaper exam = mList.get(position);
				Intent intent = new Intent(UnfinishedActivity.this,ExamDoingActivity.class);
				intent.putExtra("paper", exam);
				// Origin code 3 tells ExamDoingActivity that the paper came from this screen.
				intent.putExtra("from", 3);
				startActivity(intent);
			}
		});
		mSubjectSp = (ISpinner) findViewById(R.id.wrong_book_subject_sp);
        mBankSp = (ISpinner)findViewById(R.id.wrong_book_bank_sp);
        
        mSubjects = mApp.getSubjects(mGrade);
        mSubjectAdapter = new ISpinner.SpAdapter<Subject>(this, mSubjects);
        mSubjectSp.setAdapter(mSubjectAdapter);
        mSubjectSp.setSelection(mSubject);
        mSubjectSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mSubject = (Subject) mSubjectAdapter.getItem(position);
                // Only a subject with a positive id is stored as the app-wide subject, but the
                // bank reload uses mSubject either way.
                if (mSubject.getId() > 0) {
                    mApp.setSubject(mSubject);
                }
                
                startTask(TASK_GET_BANK);
            }
        });
        // The subject spinner shows the current subject but is disabled.
        mSubjectSp.setEnable(false);
        
        
        // mQBankList is still null here; the bank task supplies the real list through refresh.
        mBankAdapter = new ISpinner.SpAdapter<QBank>(this, mQBankList);
        mBankSp.setAdapter(mBankAdapter);
        mBankSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position indexes mQBankList, so position 0 picks the all entry.
                mCurrentBank = mQBankList.get(position);
                LogUtil.d("-----------mCurrentBank=" + mCurrentBank.toString());
                startTask(TASK_GET_UNFINISHED);
            }
        });
	}
	
	/**添加全部项**/
    private void addPaperBank() {
        QBank bank = new QBank();
        bank.setBankId(0);
        bank.setName(getString(R.string.all));
        // Inserted at index 0 so that each fresh load defaults to all banks through
        // mQBankList.get(0).
        mQBankList.add(0, bank);
    }

    @Override
    public int onTaskStart(int taskCode, Bundle data) {
        showLoading();
        return super.onTaskStart(taskCode, data);
    }

	@Override
	public Status onTaskInBackground(int taskId, Bundle params) {
	    switch (taskId) {
        case TASK_GET_BANK:
            DataManager dm = DataManager.getInstance();
            ReturnData<List<QBank>> bankResult = dm.getQbank(mGrade.getId(),mSubject.getId());
            // A null download result becomes an empty list, so addPaperBank always has a list to
            // insert into and the spinner shows at least the all entry.
            mQBankList = bankResult.getData();
            if (mQBankList == null) {
                mQBankList = new ArrayList<QBank>();
            }
            addPaperBank();
            break;
        case TASK_GET_UNFINISHED:
            UnfinishedDBManager db = UnfinishedDBManager.getInstance(getApplicationContext());
            // Results are filtered by grade, subject and the selected bank id.
            mList = db.queryByBank(mGrade.getId(),mSubject.getId(),mCurrentBank.getBankId());
            break;
        }
		// Both branches return the base class status, whose code onTaskComplete checks for the
		// bank task.
		return super.onTaskInBackground(taskId, params);
	}

	@Override
	public int onTaskComplete(int taskCode, Status data) {
	    dismissLoading();
	    switch (taskCode) {
        case TASK_GET_BANK:
            // A non-zero code keeps the previous banks and selection and starts no query.
            if(data.code == 0){
                mBankAdapter.refresh(mQBankList);
                // For example, a response with banks A and B gives [all, A, B]; all is selected
                // and the query runs with bank id 0.
                mCurrentBank = mQBankList.get(0);
                startTask(TASK_GET_UNFINISHED);
            }
            break;
        case TASK_GET_UNFINISHED:
            mAdapter.refresh(mList);
            toggleNoDataView(mList);
            break;
        }
		return super.onTaskComplete(taskCode, data);
	}

	class MyAdapter extends BaseAdapter {
		private List<ExamPaper> list;

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Falls back to the position as the id when no list is set.
			return list != null ? list.get(position).getPaperId() : position;
		}

		/**
		 * Replaces the list reference and redraws; a null list shows no rows.
		 */
		public void refresh(List<ExamPaper> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ExamPaper entity = list.get(position);
			// A bank id of -2 marks a heading row rather than a paper.
			if(entity.getBankId()!=-2){
				// Heading rows are inflated without a tag, so a recycled heading view fails this
				// check and a fresh paper row is inflated.
				if (convertView == null || convertView.getTag()==null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.unfinished_item, null);
					holder.title = (TextView) convertView.findViewById(R.id.unfinished_item_knowledge);
					holder.date = (TextView) convertView.findViewById(R.id.unfinished_item_do_date);
					holder.percent = (TextView) convertView.findViewById(R.id.unfinished_item_percent);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				String title = "";
				title = entity.getPaperName();
				holder.title.setText(title);
				// The exit date is stored in seconds; multiplying by 1000L converts it to
				// milliseconds in long arithmetic, which avoids int overflow.
				holder.date.setText(DateUtil.parseDate2Str(entity.getExitDate()*1000L));
				// Fills the progress text from the completed and total counts through a format
				// string.
				holder.percent.setText(getString(R.string.unfinished_item_percent,entity.getCompleteNum(), entity.getTotalNum()));
			}else{
				// Heading rows are inflated again on every call and carry no holder.
				convertView = getLayoutInflater().inflate(R.layout.unfinished_item_big, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.unfinished_item_big_cat);
				tv.setText(entity.getBankName());
			}
			return convertView;
		}
	}
	private class ViewHolder {
		TextView title;
		TextView date;
		TextView percent;
	}

	
}
