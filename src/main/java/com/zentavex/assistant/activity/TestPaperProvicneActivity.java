/*
 * Shows the exam papers for one province in a list and opens a chosen paper for answering.
 * onCreate reads the province id and name from the launching intent, sets the title, wires the
 * list and starts the only load task. The background step fetches papers for the app's current
 * grade and subject plus that province and parks them in a volatile field. The completion step
 * then publishes them to the adapter's list on the UI thread. Tapping a row wraps that paper in an
 * ExamPaper and starts ExamDoingActivity with origin code 4.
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

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.TestPaper;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class TestPaperProvicneActivity extends BaseActivity {
	public static final int GET_TEST_PAPER_ALL = 1;
	private ListView mListView;
	private TestPaperAdapter mAdapter;
	private int mProvinceId;
	private String mProvince;
	private List<TestPaper> mTestPaperList;
	/**
	 * Written by the background step and read by onTaskComplete on the UI thread; volatile makes
	 * the worker's write visible to that reader.
	 */
	private volatile List<TestPaper> mLoadedList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_paper_privince_layout);
		initTitleBar();
		initLoadView();
		Intent intent = getIntent();
		// A missing extra yields province id 0, which is passed to the fetch unchanged.
		mProvinceId = intent.getIntExtra("provinceId", 0);
		mProvince = intent.getStringExtra("province");
		setTitleBarCenterTV(mProvince);
		initView();
		startTask(GET_TEST_PAPER_ALL);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.test_paper_all_lv);
		mAdapter = new TestPaperAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mTestPaperList directly because this list has no header
				// rows.
				ExamPaper paper = new ExamPaper(mTestPaperList.get(position));
				Intent intent = new Intent(TestPaperProvicneActivity.this,ExamDoingActivity.class);
				intent.putExtra("paper", paper);
				// "from" tells ExamDoingActivity where the paper came from; this screen passes 4,
				// while UnfinishedActivity passes 3.
				intent.putExtra("from", 4);
				startActivity(intent);
			}
			
		});
	}

	@Override
	public int onTaskStart(int taskCode, Bundle data) {
		showLoading();
		return super.onTaskStart(taskCode, data);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle params) {
		BaseApplication app = BaseApplication.getInstance();
		ReturnData<List<TestPaper>> data = DataManager.getInstance().getTestPaperAll(app.getGrade().getId(), app.getSubject().getId(), mProvinceId);
		mLoadedList = data.getData();
		return new Status(data);
	}

	@Override
	public int onTaskComplete(int taskCode, Status data) {
		// The adapter reads only mTestPaperList, so rows change only here on the UI thread, just
		// before the redraw; a null result leaves the count at 0.
		mTestPaperList = mLoadedList;
		mAdapter.notifyDataSetChanged();
		dismissLoading();
		return super.onTaskComplete(taskCode, data);
	}
	class TestPaperAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The list is null until the first load completes, which gives an empty list.
			return mTestPaperList != null ? mTestPaperList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			
			return mTestPaperList !=null ? mTestPaperList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			
			// The row id is the paper id, or 0 while no list is loaded.
			return mTestPaperList != null? mTestPaperList.get(position).getPaperId() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row keeps its cached TextViews in the tag, so inflation happens only when
			// no view is offered.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.test_paper_all_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.test_paper_item_name);
				viewHolder.num = (TextView) convertView.findViewById(R.id.test_paper_item_num);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			TestPaper testPaper = mTestPaperList.get(position);
			viewHolder.name.setText(testPaper.getPaperName());
			// Fills the count text from the paper's view count through a format string.
			viewHolder.num.setText(getString(R.string.test_paper_bank_item_num, testPaper.getViewCount()));
			return convertView;
		}
		
	}
	/**
	 * Caches a row's two TextViews so getView skips findViewById when a row is reused.
	 */
	class ViewHolder{
		public TextView name;
		public TextView num;
	}
}
