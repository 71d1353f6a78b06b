/*
 * Shows a pull-to-refresh list of test papers for the current grade and subject, filtered by a
 * province chosen from a drop-down grid popup. Loading goes through the base class task mechanism:
 * startTask with a task id leads to onTaskInBackground, which calls DataManager, and then to
 * onTaskComplete, which updates the views on the UI side. Province lists are fetched once per
 * grade and subject pair and then cached in a map. Tapping a paper wraps it in an ExamPaper and
 * opens QueryQuestionListActivity.
 */
package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.activity.QueryQuestionListActivity;
import com.zentavex.assistant.adapter.PapersAdapter;
import com.zentavex.assistant.adapter.ProvinceAdapter;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.PaperProvince;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.TestPaper;
import com.zentavex.iaskujuniorphysical.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PapersFragment extends ViewPageFragment {
	/**
	 * Both task ids go to startTask and are switched on in onTaskInBackground and onTaskComplete;
	 * any other id falls through to the base class.
	 */
	private static final int TASK_GET_PAPAER_LIST = 1;
	private static final int TASK_GET_PROVINCE_LIST = 2;
	private View mSearchGroup;
	private PopupWindow mSearchPopup;
	private PullToRefreshListView mListView;
	private PapersAdapter mAdapter;
	private List<TestPaper> mList;
	/**
	 * Set to 1 on pull-down or a province pick and incremented on pull-up, then replaced by
	 * whatever PapersAdapter.refresh returns once a page arrives.
	 */
	private int mPage;
	/**
	 * Cache of province lists keyed by grade id and subject id joined as text, so grade 3 and
	 * subject 12 give the key "312".
	 */
	private Map<String, List<PaperProvince>> mProviceMap;
	private List<PaperProvince> mProvinceList;
	private ProvinceAdapter mProviceAdapter;
	/**
	 * Current province filter; its id is passed to getTestPaperAll, and a new instance labelled
	 * with R.string.all stands for no filter.
	 */
	private PaperProvince mProvince;
	private TextView mAreaTv;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.papers_fragment, null);
		// The order matters: initData must set mProvince before initSearchPopup hands it to
		// ProvinceAdapter, and initView must find the views before addListener attaches listeners
		// to them.
		initLoadView();
		initData();
		initView();
		addListener();
		initSearchPopup();
		return mRootView;
	}

	/**
	 * Needs onCreateView to have run, because it uses mSearchPopup and mProviceAdapter; it
	 * re-reads the subject, drops the province filter, closes the popup and reloads the papers.
	 */
	public void refresh(){
		mSubject = mApp.getSubject();
		reset();
		if(mSearchPopup.isShowing()){
			mSearchPopup.dismiss();
		}
		startTask(TASK_GET_PAPAER_LIST);
	}
	private void initData() {
		if (mProvince == null){
			mProvince = new PaperProvince(0, getString(R.string.all), 1000);
		}
		
	}
	/**
	 * Unlike initData, this always replaces the filter, then syncs the area label and the grid's
	 * highlighted item with it.
	 */
	private void reset(){
		mProvince = new PaperProvince(0, getString(R.string.all), 1000);
		updateSearchText();
		mProviceAdapter.setSelected(mProvince);
	}
	@Override
	public void onResumeAndVisiable() {
		mSubject = mApp.getSubject();
		startTask(TASK_GET_PAPAER_LIST);
		super.onResumeAndVisiable();
	}

	private void initView() {
		mAreaTv = (TextView)UIUtil.find(mRootView, R.id.papers_by_area);
		mListView = (PullToRefreshListView) UIUtil.find(mRootView,
				R.id.papers_listview);
		mAdapter = new PapersAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mSearchGroup = UIUtil.find(mRootView, R.id.papers_radiogroup);

	}

	private void addListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes the first position
				ExamPaper examPaper = new ExamPaper(mList.get(position -1));
				Intent intent = new Intent(getActivity(),
						QueryQuestionListActivity.class);
				intent.putExtra("paper", examPaper);
				// The value 4 tells QueryQuestionListActivity where the request came from; the
				// knowledge-point screen sends 0 to the same activity.
				intent.putExtra("from", 4);
				startActivity(intent);
			}

		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				startTask(TASK_GET_PAPAER_LIST);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage++;
				startTask(TASK_GET_PAPAER_LIST);
			}
		});
		mSearchGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchPopup();
			}
			
		});
	}

	protected void showSearchPopup() {
		if (mProviceMap == null){
			mProviceMap = new HashMap<String, List<PaperProvince>>();
		}
		// On a cache miss the popup still opens at once with the old items, and onTaskComplete
		// fills the adapter when the fetch finishes.
		mProvinceList = mProviceMap.get(""+mGrade.getId()+mSubject.getId());
		if(mProvinceList == null){
			startTask(TASK_GET_PROVINCE_LIST);
		}else{
			mProviceAdapter.refresh(mProvinceList);
		}
		// The same tap both opens and closes the popup.
		if(mSearchPopup.isShowing()){
			mSearchPopup.dismiss();
		}else{
			mSearchPopup.showAsDropDown(mSearchGroup);
		}
	}

	@SuppressLint("InflateParams")
	private void initSearchPopup() {
		if (mSearchPopup == null) {
			View popupview = LayoutInflater.from(getActivity()).inflate(R.layout.papers_popup,null);
			mSearchPopup = new PopupWindow(popupview);
			mSearchPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// The background drawable is set so that touches outside the popup can dismiss it.
			mSearchPopup.setOutsideTouchable(true);
			mSearchPopup.setBackgroundDrawable(new ColorDrawable(
					Color.WHITE));
			mSearchPopup.setFocusable(true);

			GridView areaGv = (GridView) popupview
					.findViewById(R.id.papers_popup_province);
			mProviceAdapter = new ProvinceAdapter(getActivity(), mProvinceList, mProvince);
			areaGv.setAdapter(mProviceAdapter);
			areaGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid selection is copied into mProvince before the reload, because
					// onTaskInBackground reads the filter from that field.
					mProviceAdapter.setSelected(position);
					mProvince = mProviceAdapter.getSelectedItem();
				    mPage = 1;
					startTask(TASK_GET_PAPAER_LIST);
					updateSearchText();
					mProviceAdapter.notifyDataSetChanged();
					mSearchPopup.dismiss();
				}

			});
		}
	}

	protected  void updateSearchText(){
		mAreaTv.setText(mProvince.getProvince());
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle data) {
		ReturnData<?> returnData = null;
		switch (taskId) {
		case TASK_GET_PAPAER_LIST:
			returnData = DataManager.getInstance().getTestPaperAll(mGrade.getId(),
					mSubject.getId(), mProvince.getId());
			break;
		case TASK_GET_PROVINCE_LIST:
			returnData = DataManager.getInstance().getTestPaperProvince(mGrade.getId(),
					mSubject.getId());
			break;
		default:
			returnData = super.onTaskInBackground(taskId, data);
			break;
		}
		return returnData;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onTaskComplete(int taskId, ReturnData<?> result) {
		// If the fragment has been detached, the result is dropped, super is skipped, and -2 is
		// returned.
		if(!isAdded()){return -2;}
		switch (taskId) {
		case TASK_GET_PAPAER_LIST:
			mListView.onRefreshComplete();
			// A positive status is an error and its message is shown; a reply with no list shows
			// the empty view instead.
			if(result.status >0){
				showToast(result.msg);
			}else if (!result.isHasList()){
				showNoDataView();
			}else{
				List<TestPaper> testPapers = (List<TestPaper>)result.getData();
				mPage = mAdapter.refresh(testPapers, mPage);
				mList = mAdapter.getList();
				// Pull-up loading is only enabled once at least 10 papers are shown.
				if(mList.size() >= 10){
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			break;
		case TASK_GET_PROVINCE_LIST:
			if(result.isFetched()){
				mProvinceList = (List<PaperProvince>) result.getData();
				// Puts an "all" entry at position 0 before caching, so cached lists already
				// contain it and it is never added twice.
				mProvinceList.add(0, new PaperProvince(0, getString(R.string.all), 1000));
				mProviceAdapter.refresh(mProvinceList);
				mProviceMap.put(""+mGrade.getId()+mSubject.getId(), mProvinceList);
			}
			break;
		default:
			break;
		}
		return super.onTaskComplete(taskId, result);
	}
}
