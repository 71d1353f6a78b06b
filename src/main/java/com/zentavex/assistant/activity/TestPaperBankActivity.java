/*
 * Test paper bank screen with two tabs: the left lists all papers for the application's current
 * grade and subject, and the right lists provinces with their paper counts. Each tab loads its
 * list lazily the first time it is checked. The task's background step fills a mLoaded field, and
 * its completion step copies that into the list the adapter reads and then redraws. Tapping a
 * paper opens the exam screen on it, and tapping a province opens that province's paper list. A
 * loading indicator covers each task from start to completion, and an empty or missing result
 * shows the no-data view.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.PaperProvince;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.TestPaper;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

// 试卷库
public class TestPaperBankActivity extends BaseActivity {

	private RadioButton mLeftTabRb;
	private RadioButton mRightTabRb;

	private ListView mAllListView;
	private ListView mProvinceListView;
	/**
	 * Task ids passed to startTask and switched on in onTaskInBackground and onTaskComplete.
	 */
	public static final int GET_TEST_PAPER_ALL = 1;
	public static final int GET_TEST_PAPER_PEOVINCE = 2;
	public static final int GET_TEST_PAPER_BY_PROVINCE = 3;
	/**
	 * The lists the adapters read; they are assigned only in onTaskComplete.
	 */
	private List<TestPaper> mAllList;
	/**
	 * Filled in the background step and handed over on completion, so the adapters see a new list
	 * only at that point.
	 */
	private List<TestPaper> mLoadedAllList;
	private List<TestPaper> mByPrvList;
	private List<PaperProvince> mProvinceList;
	private List<PaperProvince> mLoadedProvinceList;
	private TestPaperAdapter mAdapter;
	private TestPaperProvinceAdapter mProvinceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_fragment);
		initTitleBar();
		initLoadView();
		setTitleBarCenterTV(getString(R.string.test_paper_bank));
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mLeftTabRb = (RadioButton) findViewById(R.id.test_paper_tab_left);
		mRightTabRb = (RadioButton) findViewById(R.id.test_paper_tab_right);
		mAllListView = (ListView) findViewById(R.id.test_paper_all_lv);
		mProvinceListView = (ListView) findViewById(R.id.test_paper_province_lv);

		mLeftTabRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Loads only while mAllList is null. A load that left it null is retried on the
				// next check, while an empty list is not.
				if (isChecked) {
					if (mAllList == null) {
						startTask(GET_TEST_PAPER_ALL);
					}
					mAllListView.setVisibility(View.VISIBLE);
				} else {
					mAllListView.setVisibility(View.GONE);
				}
			}
		});
		// Fires the listener just set, so the all-papers load starts as soon as the screen is
		// built.
		mLeftTabRb.setChecked(true);
		mRightTabRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (mProvinceList == null) {
						startTask(GET_TEST_PAPER_PEOVINCE);
					}
					mProvinceListView.setVisibility(View.VISIBLE);
				} else {
					mProvinceListView.setVisibility(View.GONE);
				}
			}
		});

		mAdapter = new TestPaperAdapter();
		mProvinceAdapter = new TestPaperProvinceAdapter();
		mAllListView.setAdapter(mAdapter);
		mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mAllList directly, the same list TestPaperAdapter draws.
				TestPaper testPaper = mAllList.get(position);
				// The TestPaper is wrapped in an ExamPaper and passed as the "paper" extra, along
				// with a "from" value of 4.
				ExamPaper mPaper = new ExamPaper(testPaper);
				Intent myintnt = new Intent(TestPaperBankActivity.this, ExamDoingActivity.class);
				myintnt.putExtra("paper", mPaper);
				myintnt.putExtra("from", 4);
				TestPaperBankActivity.this.startActivity(myintnt);
			}
		});

		mProvinceListView.setAdapter(mProvinceAdapter);
		mProvinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the province's name and id to the province paper list screen.
				PaperProvince province = mProvinceList.get(position);
				Intent myintnt = new Intent(TestPaperBankActivity.this, TestPaperProvicneActivity.class);
				myintnt.putExtra("province", province.getProvince());
				myintnt.putExtra("provinceId", province.getId());
				TestPaperBankActivity.this.startActivity(myintnt);
			}
		});
	}

	@Override
	public int onTaskStart(int taskId, Bundle msg) {
		showLoading();
		return taskId;
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle msg) {
		BaseApplication app = BaseApplication.getInstance();
		if (taskId == GET_TEST_PAPER_ALL) {
			// Queries by the application's current grade and subject ids. The result is only
			// stored here, and onTaskComplete hands it to the adapter.
			ReturnData<List<TestPaper>> data = DataManager.getInstance().getTestPaperAll(app.getGrade().getId(), app.getSubject().getId(), 0);
			mLoadedAllList = data.getData();
			return new Status(data);
		} else if (taskId == GET_TEST_PAPER_PEOVINCE) {
			ReturnData<List<PaperProvince>> data = DataManager.getInstance().getTestPaperProvince(app.getGrade().getId(), app.getSubject().getId());
			mLoadedProvinceList = data.getData();
			return new Status(data);
		}
		// Other task ids, including GET_TEST_PAPER_BY_PROVINCE, fall through to the base class.
		return super.onTaskInBackground(taskId, msg);
	}

	@Override
	public int onTaskComplete(int taskId, Status err) {
		// Always hides the indicator shown in onTaskStart before handling the result.
		dismissLoading();
		switch (taskId) {
			case GET_TEST_PAPER_ALL:
				// A null result leaves mAllList null, which gives the adapter a count of 0 and
				// makes the tab reload on its next check.
				mAllList = mLoadedAllList;
				mAdapter.notifyDataSetChanged();
				if (mAllList == null || mAllList.size() == 0) {
					showNoDataView();
				}
				break;
			case GET_TEST_PAPER_PEOVINCE:
				mProvinceList = mLoadedProvinceList;
				mProvinceAdapter.notifyDataSetChanged();
				if (mProvinceList == null || mProvinceList.size() == 0) {
					showNoDataView();
				}
				break;
			case GET_TEST_PAPER_BY_PROVINCE:
				mAdapter.notifyDataSetChanged();
				mAllListView.setVisibility(View.VISIBLE);
				if (mByPrvList == null || mByPrvList.size() == 0) {
					showNoDataView();
				}
				break;
		}
		return super.onTaskComplete(taskId, err);
	}

	/**
	 * Row cache shared by both adapters; each adapter inflates its own layout, so a recycled row
	 * always carries a holder built for that layout.
	 */
	class ViewHolder {
		public TextView name;
		public TextView num;
	}

	class TestPaperProvinceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as 0 rows, so the list can be attached before any data arrives.
			return mProvinceList != null ? mProvinceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (mProvinceList != null) {
				return mProvinceList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Province rows use the position as id, unlike paper rows, which use the paper id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Finds the two text views once per row view; recycled rows get them back through the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.test_paper_province_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.test_paper_item_province);
				holder.num = (TextView) convertView.findViewById(R.id.test_paper_item_papernum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PaperProvince province = mProvinceList.get(position);
			holder.name.setText(province.getProvince());
			// Fills the province's total into the resource's format pattern.
			holder.num.setText(String.format(getString(R.string.test_paper_bank_item_papernum), province.getTotal()));
			return convertView;
		}
	}

	class TestPaperAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAllList != null ? mAllList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (mAllList != null) {
				return mAllList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Uses the paper id as the row id, or 0 when no list is loaded.
			return mAllList != null ? mAllList.get(position).getPaperId() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.test_paper_all_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.test_paper_item_name);
				holder.num = (TextView) convertView.findViewById(R.id.test_paper_item_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TestPaper testPaper = mAllList.get(position);
			holder.name.setText(testPaper.getPaperName());
			// Shows the paper's view count through the formatted resource string.
			holder.num.setText(getString(R.string.test_paper_bank_item_num, testPaper.getViewCount()));
			return convertView;
		}
	}

}
