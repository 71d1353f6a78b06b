/*
 * Shows the user's wrong-answer book as a list of entries for one grade, subject and question
 * bank, and lets them open an entry to view answers or redo it. The bank spinner is filled by a
 * background task that calls DataManager and puts a bank with id 0 labelled "all" at the front. On
 * success the "all" bank is selected and a second task reads matching entries from
 * WrongBookDBManager. Both tasks write fields on the background thread, and onTaskComplete moves
 * the results into the adapters. onResume restarts the chain, so the list is read again whenever
 * the activity comes back to the foreground.
 */
package com.zentavex.assistant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.widget.CustomDialog;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.db.WrongBookDBManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.WrongBookKP;
import com.zentavex.assistant.widget.ISpinner;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

public class WrongAnswerBookActivity extends MyBaseActivity {

    /**
     * Task ids passed to startTask and switched on in onTaskStart, onTaskInBackground and
     * onTaskComplete.
     */
    private static final int TASK_GET_BANK = 1;
    private static final int TASK_GET_ERROR_QUESTION = 2;

    /**
     * Replaced wholesale by the bank task and read by position in the bank spinner listener, so
     * spinner positions and list indexes must stay aligned.
     */
    private List<QBank> mQBankList;
    private ISpinner mSubjectSp;
    private ISpinner mBankSp;
    private ListView mListView;
    private WrongBookAdapter mAdapter;
    private ISpinner.SpAdapter<QBank> mBankAdapter;
    private ISpinner.SpAdapter<Subject> mSubjectAdapter;
    private List<Subject> mSubjects;

    /**
     * Stays null until the first bank load succeeds; onResume uses that null to choose which task
     * to run.
     */
    private QBank mCurrentBank;

    /**
     * The only list the adapter reads; it is assigned only in onTaskComplete, on the UI thread,
     * and then followed by notifyDataSetChanged.
     */
    private List<WrongBookKP> mList;

    /**
     * Written by the background query and handed over to mList in onTaskComplete, so the adapter
     * never sees a list that changes mid-draw.
     */
    private volatile List<WrongBookKP> mQueriedList;

    /**
     * Rebuilt on every row tap and read later by the dialog button listeners when they start the
     * exam screen.
     */
    public ExamPaper mPaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrong_book_layout);
        initTitleBar(R.drawable.error_icon, R.string.wrong_book);
        initLoadView();
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.wrong_book_listview);
        mAdapter = new WrongBookAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto mList because the adapter serves mList in order.
                WrongBookKP kp = mList.get(position);
                mPaper = new ExamPaper();
                mPaper.setPaperName(kp.getPaperName());
                mPaper.setBankId(kp.getBankId());
                mPaper.setBankName(kp.getBankName());
                mPaper.setKnowledgePointId(kp.getKnowlegePointId());
                mPaper.setKnowledgePoint(kp.getKnowlegePoint());
                mPaper.setTotalNum(kp.getCount());
                // The paper's subject comes from the spinner's current selection, not from the
                // tapped entry.
                mPaper.setSubject((Subject) mSubjectSp.getSelectedItem());
                CustomDialog.Builder builder = new CustomDialog.Builder(WrongAnswerBookActivity.this);
                builder.setTitle(R.string.wrong_book_title);
                CustomDialog dialog = builder.setMessage(R.string.wrong_book_choice_what)
                .setNegativeButton(R.string.wrong_book_views, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(WrongAnswerBookActivity.this, ExamDoingActivity.class);
                        // Both buttons send the same extras and differ only in showAnswer: true
                        // here to view the answers, false below to answer again.
                        intent.putExtra("from", 2);
                        intent.putExtra("paper", mPaper);
                        intent.putExtra("showAnswer", true);
                        startActivity(intent);
                    }
                })
                .setPositiveButton(R.string.wrong_book_doing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(WrongAnswerBookActivity.this, ExamDoingActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("paper", mPaper);
                        intent.putExtra("showAnswer", false);
                        startActivity(intent);
                    }
                })
                .create();
                dialog.show();
            }
        });
        mSubjectSp = (ISpinner) findViewById(R.id.wrong_book_subject_sp);
        mBankSp = (ISpinner) findViewById(R.id.wrong_book_bank_sp);

        // mGrade and mSubject are not declared here, so they are inherited fields; the spinner
        // starts on the current subject.
        mSubjects = mApp.getSubjects(mGrade);
        mSubjectAdapter = new ISpinner.SpAdapter<Subject>(this, mSubjects);
        mSubjectSp.setAdapter(mSubjectAdapter);
        mSubjectSp.setSelection(mSubject);
        mSubjectSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSubject = (Subject) mSubjectAdapter.getItem(position);
                // A subject change reloads the banks, and a successful bank load then chains the
                // wrong-question query.
                startTask(TASK_GET_BANK);
                // Only a subject with a positive id is stored back on the application object.
                if(mSubject.getId()>0){
                    mApp.setSubject(mSubject);
                }
            }
        });
        mSubjectSp.setEnable(false);

        // mQBankList is still null here because onCreate runs before any task, so the bank spinner
        // is filled later by refresh in onTaskComplete.
        mBankAdapter = new ISpinner.SpAdapter<QBank>(this, mQBankList);
        mBankSp.setAdapter(mBankAdapter);
        mBankSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "all" bank, whose id 0 is then passed to the database query.
                mCurrentBank = mQBankList.get(position);
                LogUtil.d("-----------mCurrentBank="+mCurrentBank.toString());
                startTask(TASK_GET_ERROR_QUESTION);
            }

        });
    }

    @Override
    protected void onResume() {
        if (mCurrentBank != null) {
            startTask(TASK_GET_ERROR_QUESTION);
        } else {
            startTask(TASK_GET_BANK);
        }
        super.onResume();
    }

    // 过滤所有的套卷
    private void initPaperBank() {
        // Builds a pseudo-bank with id 0 and the "all" label and puts it at index 0, creating the
        // list if the server returned none. For example, a result of [A, B] becomes [all, A, B]
        // and a null result becomes [all], so index 0 always exists.
        QBank bank = new QBank();
        bank.setBankId(0);
        bank.setName(getString(R.string.all));
        if (mQBankList == null) {
            mQBankList = new ArrayList<QBank>();
        }
        mQBankList.add(0, bank);
    }

    @Override
    public int onTaskStart(int taskId, Bundle msg) {
        switch (taskId) {
        case TASK_GET_ERROR_QUESTION:
            // Hides the no-data view before a new query; onTaskComplete shows it again if the
            // result is empty.
            dismissNoDataView();
            break;
        }
        return super.onTaskStart(taskId, msg);
    }

    @Override
    public Status onTaskInBackground(int taskId, Bundle msg) {
        Status status = null;
        switch (taskId) {
        case TASK_GET_BANK: {
            DataManager manager = DataManager.getInstance();
            // Runs on the background thread with whatever grade and subject are current when the
            // task starts.
            ReturnData<List<QBank>> qbankData = manager.getQbank(mGrade.getId(), mSubject.getId());
            // The list from ReturnData is kept and then changed in place by initPaperBank.
            mQBankList = qbankData.getData();
            initPaperBank();
            // onTaskComplete checks this status's code; only 0 updates the bank spinner.
            status = new Status(qbankData);
        }
            break;

        case TASK_GET_ERROR_QUESTION:
            WrongBookDBManager db = WrongBookDBManager.getInstance(getApplicationContext());
            // Filters by mCurrentBank's id, which is 0 when the "all" entry is selected.
            mQueriedList = db.query(mGrade.getId(), mSubject.getId(), mCurrentBank.getBankId());
            // falls through to take the default status
        default:
            status = super.onTaskInBackground(taskId, msg);
        }
        return status;
    }

    @Override
    public int onTaskComplete(int taskId, Status err) {
        switch (taskId) {
        case TASK_GET_BANK:
            // On failure nothing is refreshed and no query is chained, so the earlier list stays
            // on screen.
            if (err.code == 0) {
                mBankAdapter.refresh(mQBankList);
                // Index 0 always exists, because initPaperBank runs before every successful
                // status, so each bank reload resets the selection to "all".
                mCurrentBank = mQBankList.get(0);
                startTask(TASK_GET_ERROR_QUESTION);
            }
            break;
        case TASK_GET_ERROR_QUESTION:
            // The query result is swapped into mList here, and this notify is what makes the list
            // view read the new data.
            mList = mQueriedList;
            mAdapter.notifyDataSetChanged();
            // Both a null result and an empty one show the no-data view; the list is still cleared
            // by the notify above.
            if (mList == null || mList.size() == 0) {
                showNoDataView();
            }
            break;
        }
        return super.onTaskComplete(taskId, err);
    }

    /**
     * Reads the activity's mList directly, so it is only consistent because mList is replaced on
     * the UI thread and followed by a notify.
     */
    class WrongBookAdapter extends BaseAdapter {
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
            // Each row's id is the entry's knowledge point id, or 0 when there is no list.
            return mList != null ? mList.get(position).getKnowlegePointId() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflates without a parent, so layout params come only from the item layout; the
                // holder caches the two text views for reuse.
                convertView = getLayoutInflater().inflate(R.layout.wrong_book_item, null);
                holder = new ViewHolder();
                holder.knowlegePoint = (TextView) convertView.findViewById(R.id.wrong_book_item_title);
                holder.count = (TextView) convertView.findViewById(R.id.wrong_book_item_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // mList is non-null here because getView is only called for positions below getCount.
            WrongBookKP kpoint = mList.get(position);
            // The title field shows the entry's paper name, and the count is formatted into the
            // wrong_book_item_count string.
            holder.knowlegePoint.setText(kpoint.getPaperName());
            holder.count.setText(getString(R.string.wrong_book_item_count, kpoint.getCount()));
            return convertView;
        }
    }

    class ViewHolder {
        TextView knowlegePoint;
        TextView count;
    }
}
