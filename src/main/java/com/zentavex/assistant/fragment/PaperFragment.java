/*
 * Shows a browsable list of test papers for the current grade and subject in a single list view,
 * with two modes. The left tab lists all papers. The right tab lists provinces, and tapping one
 * lists that province's papers. mTaskId holds the current mode and the id of the last task
 * started; item clicks, subject changes and view recreation all branch on it. onTaskInBackground
 * fetches through DataManager into fields, and onTaskComplete swaps the matching adapter onto the
 * list and shows the no-data view when the result is empty. Picking a subject from the title-bar
 * popup clears every list and fetches the current mode again.
 */
package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.QueryQuestionListActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.PaperProvince;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.TestPaper;
import com.zentavex.assistant.widget.OverListView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

/** 试卷组卷fragment */
public class PaperFragment extends BaseFragment {
	public static final int GET_TEST_PAPER_ALL = 1;// 全部试卷
	public static final int GET_TEST_PAPER_PEOVINCE = 2;// 获取所有试卷省份
	public static final int GET_TEST_PAPER_BY_PROVINCE = 3;// 获取某些省试卷

	/**
	 * 0 until the first view is created; after that it is one of the three task constants and
	 * survives view recreation while the fragment instance lives.
	 */
	private int mTaskId;
	private RadioGroup mRadioGroup;
	private RadioButton mLeftTabRb, mRightTabRb;
	private OverListView mAllListView;
	private List<Subject> mSubjects;

	/**
	 * Static, so these two lists are shared by all instances and outlive the view; clearList
	 * empties and nulls them.
	 */
	public static List<TestPaper> mAllList;
	public static List<PaperProvince> mProvinceList;
	private List<TestPaper> mByPrvList;

	private TestPaperAdapter mAdapter; // 所有试卷
	private TestPaperProvinceAdapter mProvinceAdapter;// 各地区试卷
	/**
	 * Set from the tapped province and read by the by-province fetch.
	 */
	private int provinceId;
	private SubjectPopupAdapter mPopAdapter;
	private PopupWindow mSubjectPop;

	@SuppressLint("InflateParams")
	private void initPopup() {
		// Subjects come from the current grade. The click handler also needs the adapters created
		// in initView, and the title-bar layout set up by initTitleBar.
		mSubjects = mApp.getSubjects(mGrade);
		GridView gridSubject = (GridView) getActivity()
				.getLayoutInflater().inflate(R.layout.popup_gridview, null);
		mSubjectPop = new PopupWindow(gridSubject);
		// The popup spans the full width and wraps its content height.
		mSubjectPop.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mSubjectPop.setOutsideTouchable(true);

		// A non-null, fully transparent background, together with outside-touchable and focusable,
		// lets a tap outside or the back key close the popup.
		mSubjectPop.setBackgroundDrawable(new ColorDrawable(0));
		mSubjectPop.setFocusable(true);

		mPopAdapter = new SubjectPopupAdapter(getActivity()
				.getApplicationContext(), mSubjects, mSubject);
		gridSubject.setAdapter(mPopAdapter);

		mBarRightSubjectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(mSubjectPop, mBarRightText);
			}
		});

		gridSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d("onItemClick position=" + position);
				changeSubject(mSubjects.get(position));
				mBarRightText.setText(mSubject.getName());
				mSubjectPop.dismiss();

				// The lists and both adapters are emptied before the refetch, so the old subject's
				// items are not shown while loading.
				clearList();
				mAdapter.refresh(null);
				mProvinceAdapter.refresh(null);
				// A by-province view reverts to the province list, so the user picks a province
				// again under the new subject.
				if (mTaskId == GET_TEST_PAPER_BY_PROVINCE)
					// 等于gettestPaperProvince才能获得列表,get the
					// testPaperProvinece
					mTaskId = GET_TEST_PAPER_PEOVINCE;
				startTask(mTaskId);

				mPopAdapter.setSelected(mSubject);
				mPopAdapter.notifyDataSetChanged();

			}

		});

	}

	/**
	 * bar Subject 选择
	 */
	private void showPopup(PopupWindow popupWindow, View view) {
		// Toggles the popup: a second tap on the subject area closes it.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(view);
		}
	}

	/**
	 * Requires initTitleBar to have run, since it uses the title-bar views, and needs mSubject to
	 * be set.
	 */
	private void initView() {
		mLeftTabRb = (RadioButton) mRootView.findViewById(R.id.test_paper_tab_left);
		mRightTabRb = (RadioButton) mRootView
				.findViewById(R.id.test_paper_tab_right);
		mAllListView = (OverListView) mRootView
				.findViewById(R.id.test_paper_all_lv);
		mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.test_paper_radiogroup);
		mBarRightSearch.setVisibility(View.GONE);
		mBarRightSubjectLayout.setVisibility(View.VISIBLE);
		clearList();
		mBarRightText.setText(mSubject.getName());

		// Both adapters share mAllListView, and onTaskComplete switches between them by task.
		mAdapter = new TestPaperAdapter();

		mProvinceAdapter = new TestPaperProvinceAdapter();

		mAllListView.setAdapter(mAdapter);

		mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The position is an index into whichever list the current mode displays. "from" 4
				// is passed on to QueryQuestionListActivity.
				switch (mTaskId) {
				case GET_TEST_PAPER_ALL:
					if (mAllList != null && !mAllList.isEmpty()) {
						ExamPaper paper = new ExamPaper(mAllList.get(position));
						Intent intent = new Intent(getActivity()
								.getApplicationContext(),
								QueryQuestionListActivity.class);
						intent.putExtra("paper", paper);
						intent.putExtra("from", 4);
						startActivity(intent);
					} else
						break;
					break;
				case GET_TEST_PAPER_PEOVINCE:
					// Tapping a province switches the mode, stores that province's id and loads
					// its papers.
					mTaskId = GET_TEST_PAPER_BY_PROVINCE;
					if (mProvinceList != null && !mProvinceList.isEmpty()) {
						provinceId = mProvinceList.get(position).getId();
						startTask(GET_TEST_PAPER_BY_PROVINCE);
					} else
						break;
					break;
				case GET_TEST_PAPER_BY_PROVINCE:
					if (mByPrvList == null || mByPrvList.isEmpty())
						break;
					ExamPaper mPaper = new ExamPaper(mByPrvList.get(position));
					Intent intent = new Intent(getActivity()
							.getApplicationContext(),
							QueryQuestionListActivity.class);
					intent.putExtra("paper", mPaper);
					intent.putExtra("from", 4);
					startActivity(intent);
					break;
				}
			}
		});
		mLeftTabRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left tab starts the fetch before recording the mode; the right tab records
				// the mode first. Both leave mTaskId equal to the task started.
				startTask(GET_TEST_PAPER_ALL);
				mTaskId = GET_TEST_PAPER_ALL;
			}
		});
		mRightTabRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTaskId = GET_TEST_PAPER_PEOVINCE;
				startTask(mTaskId);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public int onTaskStart(int taskId, Bundle bundle) {
		// Each fetch begins with the spinner shown and any earlier no-data view hidden.
		showLoading();
		dismissNoDataView();
		return taskId;
	};

	@Override
	public void onPause() {
		super.onPause();
		// Closes the subject popup when the fragment pauses, so it is not left open.
		if (mSubjectPop != null)
			mSubjectPop.dismiss();
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle bundle) {
		DataManager mgr;
		ReturnData<List<TestPaper>> paperData;
		ReturnData<List<PaperProvince>> paperProvince;
		switch (taskId) {
		case GET_TEST_PAPER_ALL:
			mgr = DataManager.getInstance();
			paperData = mgr.getTestPaperAll(mGrade.getId(), mSubject.getId(), 0);
			mAllList = paperData.getData();
			break;
		case GET_TEST_PAPER_PEOVINCE:
			mgr = DataManager.getInstance();
			paperProvince = mgr.getTestPaperProvince(mGrade.getId(), mSubject.getId());
			mProvinceList = paperProvince.getData();
			mByPrvList = null;
			break;
		case GET_TEST_PAPER_BY_PROVINCE:
			mgr = DataManager.getInstance();
			paperData = mgr.getTestPaperAll(mGrade.getId(), mSubject.getId(),
					provinceId);
			mByPrvList = paperData.getData();

			break;
		}
		return super.onTaskInBackground(taskId, bundle);
	}

	@Override
	public int onTaskComplete(int taskId, Status ret) {
		// Hides the spinner, then installs the adapter for the finished task, so the list shows
		// that mode's data or the no-data view.
		dismissLoading();

		switch (taskId) {
		case GET_TEST_PAPER_ALL:
			mAllListView.setVisibility(View.VISIBLE);
			mAllListView.setAdapter(mAdapter);
			mAdapter.refresh(mAllList);
			if (mAllList == null || mAllList.size() == 0)
				showNoDataView();
			break;
		case GET_TEST_PAPER_PEOVINCE:
			LogUtil.d("11111");
			mProvinceAdapter.refresh(mProvinceList);
			mAllListView.setAdapter(mProvinceAdapter);
			mProvinceAdapter.refresh(mProvinceList);
			if (mProvinceList == null || mProvinceList.size() == 0)
				showNoDataView();
			break;

		case GET_TEST_PAPER_BY_PROVINCE:
			mAllListView.setVisibility(View.VISIBLE);
			mAllListView.setAdapter(mAdapter);
			mAdapter.refresh(mByPrvList);
			if (mByPrvList == null || mByPrvList.size() == 0)
				showNoDataView();
		}
		return super.onTaskComplete(taskId, ret);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent. The later init calls depend on this root, and they run in
		// the order title bar, load views, list, popup.
		mRootView = inflater.inflate(R.layout.paper_fragment, null);
		initTitleBar(R.drawable.fragment_paper_icon, R.string.test_paper_bank);
		initLoadView();
		initView();
		initPopup();

		// Reopens the mode that was active before the view was recreated. A fresh fragment has 0
		// and starts on all papers. The lists were cleared in initView, so each mode fetches
		// again.
		if (mTaskId == 0 || mTaskId == GET_TEST_PAPER_ALL) {
			mLeftTabRb.setChecked(true);
			mTaskId = GET_TEST_PAPER_ALL;
			startTask(GET_TEST_PAPER_ALL);
		} else if (mTaskId == GET_TEST_PAPER_PEOVINCE) {
			mRightTabRb.setChecked(true);
			startTask(GET_TEST_PAPER_PEOVINCE);
		} else if (mTaskId == GET_TEST_PAPER_BY_PROVINCE) {
			mRightTabRb.setChecked(true);
			startTask(GET_TEST_PAPER_BY_PROVINCE);
		}

		return mRootView;
	}

	/**
	 * Each list is cleared before being nulled, which also empties any adapter that still refers
	 * to the same list object.
	 */
	private void clearList() {

		if (mByPrvList != null) {
			mByPrvList.clear();
			mByPrvList = null;
		}

		if (mAllList != null) {
			mAllList.clear();
			mAllList = null;
		}

		if (mProvinceList != null) {
			mProvinceList.clear();
			mProvinceList = null;
		}

	}

	/**
	 * Shows province rows; getCount returns 0 for a null list, so getView is only asked for
	 * positions within the list.
	 */
	class TestPaperProvinceAdapter extends BaseAdapter {
		private List<PaperProvince> list;

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (list != null)
				return list.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refresh(List<PaperProvince> items) {
			this.list = items;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = getActivity()
						.getLayoutInflater().inflate(
								R.layout.test_paper_province_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.test_paper_item_province);
				holder.num = (TextView) convertView
						.findViewById(R.id.test_paper_item_papernum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PaperProvince province = list.get(position);

			holder.name.setText(province.getProvince());
			// Fills the paper-count format string with the province's total.
			holder.num
					.setText(String.format(
							getString(R.string.test_paper_bank_item_papernum),
							province.getTotal()));
			return convertView;
		}

	}

	/**
	 * One holder type serves both adapters: name and num are bound to different TextViews in each
	 * row layout.
	 */
	class ViewHolder {
		public TextView name;
		public TextView num;
	}

	class TestPaperAdapter extends BaseAdapter {
		private List<TestPaper> list;

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (list != null && list.size() > position)
				return list.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Uses the paper id as the item id, and 0 when no list is set.
			return list != null ? list.get(position).getPaperId() : 0;
		}

		public void refresh(List<TestPaper> items) {
			this.list = items;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity()
						.getLayoutInflater().inflate(
								R.layout.test_paper_all_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.test_paper_item_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.test_paper_item_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TestPaper testPaper = list.get(position);
			holder.name.setText(testPaper.getPaperName());
			// Formats the view count into the count string resource.
			holder.num.setText(getString(
					R.string.test_paper_bank_item_num,
					testPaper.getViewCount()));
			return convertView;
		}
	}

}
