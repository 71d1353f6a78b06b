/*
 * Shows a paged, pull-to-refresh list of shared posts, filtered by a grade and a subject chosen
 * from a popup with two grids. Every load goes through startTask(TASK_GET_SHARE_LIST).
 * onTaskInBackground reads the current filters, mPage and isFirst, and onTaskComplete either
 * replaces or appends the adapter's rows depending on refreshMode. refreshMode, mPage and the
 * filter fields are shared state, so each trigger (first visibility, resume with the flag set,
 * pull down, pull up, a popup pick) sets them before starting the task. The chosen filters are
 * also stored in CircleManager.
 */
package com.zentavex.assistant.fragment;

import android.content.Intent;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.CircleShareDetailActivity;
import com.zentavex.assistant.adapter.ShareAdapter;
import com.zentavex.assistant.adapter.SimpleAdapter;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.ShareManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class ShareFragment extends MyBaseFragment {
	
	/**
	 * The single task id; every load in this fragment uses it.
	 */
	private static final int TASK_GET_SHARE_LIST = 1;
	
	private View mFindGroup;
	
	private PullToRefreshListView mListView;
	private ShareAdapter mShareAdapter;
	
	private SimpleView mCGrade;
	private SimpleView mCSubject;
	private PopupWindow mPopup;
	
	private TextView mGradeTv;
	private SimpleAdapter mGradeAdapter;
	
	private TextView mSubjectTv;
	private SimpleAdapter mSubjectAdapter;
	
	/**
	 * The 1-based page asked for by the next load; pull-up raises it, and the other triggers reset
	 * it to 1.
	 */
	private int mPage = 1;
	
	/**
	 * Rows from the last successful load. It stays null until then, which setUserVisibleHint
	 * checks before the first load; after a pull-up it points at the adapter's full list.
	 */
	private List<CircleShare> mData;
	
	private static final int PULLDOWN = 1;
	private static final int PULLUP = 2;
	/**
	 * 0 for a plain load that shows the loading view, and PULLDOWN or PULLUP while a gesture
	 * refresh runs; onTaskComplete puts it back to 0 after ending the refresh animation.
	 */
	private int refreshMode;
	
	/**
	 * Passed to ShareManager on the first request; once that request succeeds it is cleared and a
	 * second request is started at once.
	 */
	private boolean isFirst = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.share_fragment, null);
		initViews(mRootView);
		initLoadView();
		initPopup();
		LogUtil.d("--ShareFragment--onCreateView ");
		return mRootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		LogUtil.d("--ShareFragment--onActivityCreated ");
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 通过 setUserVisibleHint(isVisibleToUser:true) 监听该Fragment是否被显示，
	 * 首次显示且尚无数据时加载列表
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { 
		LogUtil.d("--ShareFragment--setUserVisibleHint isVisibleToUser="+isVisibleToUser);
		// Loads only when the page becomes visible with no rows yet; later visibility changes keep
		// the existing list.
		if (isVisibleToUser&&mData == null) {
			mPage = 1;
			startTask(TASK_GET_SHARE_LIST);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		LogUtil.d("--ShareFragment--onResume ");
		// The low bit of the application state asks for the filters to be re-read; it is cleared
		// first, so the reload happens once for each time the bit is set.
		if ((mApp.getState() & 1) != 0) {
			mApp.setState(mApp.getState() & ~1);
			// Takes the filters saved in CircleManager, so the labels and grid selections match
			// the stored choices.
			mCGrade = CircleManager.getInstance().getShareGrade();
			mCSubject = CircleManager.getInstance().getTheme();
			if (mCGrade != null) {
				// An entry with id 0 shows its name followed by the share_grade string; other
				// entries show the name alone.
				if(mCGrade.id==0){
					mGradeTv.setText(mCGrade.name + getString(R.string.share_grade));
				}else{
					mGradeTv.setText(mCGrade.name);
				}
				mGradeAdapter.setSelected(mCGrade.id);
			}
			if (mCSubject != null) {
				if(mCSubject.id==0){
					mSubjectTv.setText(mCSubject.name+ getString(R.string.share_subject));
				}else{
					mSubjectTv.setText(mCSubject.name);
				}
				
				mSubjectAdapter.setSelected(mCSubject.id);
			}
			startTask(TASK_GET_SHARE_LIST);
		}
		super.onResume();
	}
	

	@Override
	public void onPause() {
		LogUtil.d("--ShareFragment--onPause ");
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		LogUtil.d("--ShareFragment--onDestroyView ");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtil.d("--ShareFragment--onDetach ");
		super.onDetach();
	}
	
	public void onFragmentResult(int requestCode, int resultCode, Intent data){
		// -1 means no row was deleted; any other value is the adapter index to remove.
		int position = data.getIntExtra("deletePosition", -1);
		
		LogUtil.d("postion->"+position);
		switch(position){
			case -1:
				// The returned share is matched by id, and only its reply count is copied into the
				// loaded rows.
				CircleShare share = (CircleShare) data.getSerializableExtra("data");
				if(mData!=null){
					for(CircleShare s:mData){
						if(s.getId()==share.getId()){
							s.setReplyCount(share.getReplyCount());
						}
					}
					mShareAdapter.notifyDataSetChanged();
				}
			break;
			default:
				LogUtil.d("postion--->"+position);
				mShareAdapter.refreshDelete(position);
				break;
		}
	}
	
	
	private void initViews(View view) {
		mFindGroup = view.findViewById(R.id.share_find_group);
		mListView = (PullToRefreshListView) view.findViewById(R.id.share_list);
		// mData is still null here, so the adapter starts empty until the first task completes.
		mShareAdapter = new ShareAdapter(getActivity(), mData);
		mShareAdapter.setUserId(BaseApplication.getInstance().getUser_2().getUid());
		mListView.setAdapter(mShareAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mGradeTv = (TextView) view.findViewById(R.id.circle_share_query_grade);
		mSubjectTv = (TextView) view.findViewById(R.id.circle_share_query_subject);

		mFindGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(mFindGroup);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),CircleShareDetailActivity.class);
				// The pull-to-refresh list counts one header row before the adapter's items, so
				// clicked position 1 maps to item 0.
				intent.putExtra("share", mShareAdapter.getItem(position-1));	
				intent.putExtra("position",position-1 );
				getParentFragment().startActivityForResult(intent, 10000);//获取当前的父类fragment对象
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = PULLDOWN;
				mPage=1;
				startTask(TASK_GET_SHARE_LIST);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = PULLUP;
				// Asks for the next page; if that load fails, onTaskComplete steps mPage back, for
				// example from 3 to 2.
				mPage++;
				startTask(TASK_GET_SHARE_LIST);
			}
		});
		// Both are null on a first creation; when the view is rebuilt they restore the last chosen
		// names.
		if (mCGrade != null) {
			mGradeTv.setText(mCGrade.name);
		}
		if (mCSubject != null) {
			mSubjectTv.setText(mCSubject.name);
		}
	}

	private void initPopup() {
		View popupview = LayoutInflater.from(getActivity()).inflate(
				R.layout.share_popup, null);
		mPopup = new PopupWindow(popupview);
		mPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.WHITE));
		mPopup.setFocusable(true);
		
		GridView gradeGv = (GridView) popupview
				.findViewById(R.id.share_grade_gv);
		mGradeAdapter = new SimpleAdapter(getActivity(),
				ShareManager.getGradeList(getActivity()), mCGrade);
		gradeGv.setAdapter(mGradeAdapter);
		gradeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection is by grid position, and getSelectedItem then gives the entry whose id
				// goes into the request.
				mGradeAdapter.setSelected(position);
				mCGrade = mGradeAdapter.getSelectedItem();
				CircleManager.getInstance().setShareGrade(mCGrade);
				// A new filter restarts at page 1; refreshMode is left unchanged, so a plain load
				// shows the loading view.
				mPage = 1;
				startTask(TASK_GET_SHARE_LIST);
				
				if(mCGrade.id==0){
					mGradeTv.setText(mGradeAdapter.getSelectedItem().name+ getString(R.string.share_grade));
				}else{
					mGradeTv.setText(mGradeAdapter.getSelectedItem().name);
				}
				
			}
		});

		GridView subjectGv = (GridView) popupview
				.findViewById(R.id.share_subject_gv);
		mSubjectAdapter = new SimpleAdapter(getActivity(),
				ShareManager.getSubjectList(getActivity()), mCSubject);
		subjectGv.setAdapter(mSubjectAdapter);
		subjectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSubjectAdapter.setSelected(position);
				mCSubject = mSubjectAdapter.getSelectedItem();
				CircleManager.getInstance().setTheme(mCSubject);
				mPage = 1;
				startTask(TASK_GET_SHARE_LIST);
				
				if(mCSubject.id==0){
					mSubjectTv.setText(mSubjectAdapter.getSelectedItem().name+ getString(R.string.share_subject));
				}else{
					mSubjectTv.setText(mSubjectAdapter.getSelectedItem().name);
				}
				// Picking a subject closes the popup, while picking a grade leaves it open.
				mPopup.dismiss();
			}
		});
		
	}

	private void showPopup(View view) {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		} else {
			// A y offset of minus the anchor's height puts the popup's top level with the anchor's
			// top, covering the filter bar.
			mPopup.showAsDropDown(view, 0, -view.getHeight());
		}
	}
	
	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		// Only plain loads show the full loading view; gesture refreshes use the list's own
		// indicator.
		if (refreshMode == 0) {
			showLoading();
		} 
		return super.onTaskStart(taskId, bundle);
	}
	
	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		ShareManager manager = ShareManager.getInstance();
		// A null filter is sent as id 0.
		int gradeId = mCGrade == null ? 0 : mCGrade.id;
		int subjectId = mCSubject == null ? 0 : mCSubject.id;

		return manager.getShareList(gradeId, subjectId, mPage,isFirst);
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		if (refreshMode == 0) {
			dismissLoading();
		} 
		
		if (data.status == 0 && data.getData() != null) {
			// On a pull-up the new page is appended, and mData is then pointed at the adapter's
			// whole list so later reply-count updates reach every row.
			mData = (List<CircleShare>) data.getData();
			if(refreshMode == PULLUP){
				mShareAdapter.refreshAdd(mData);
				mData = mShareAdapter.getList();
			}else{
				mShareAdapter.refresh(mData);
				// A result of 10 or more rows turns both pull directions on.
				if (mData.size()>=10) {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				} 
			}
			
			if(refreshMode > 0){
				mListView.onRefreshComplete();
				refreshMode = 0;
			}
			// After the first successful load, page 1 is requested again with isFirst false;
			// setting refreshMode to PULLDOWN keeps the loading view hidden and makes that
			// completion call onRefreshComplete.
			if(isFirst){
				isFirst= false;
				refreshMode = PULLDOWN;
				mPage=1;
				startTask(TASK_GET_SHARE_LIST);
			}

		} else {
			// A failed pull-up undoes the increment, so the same page is asked for next time.
			if(refreshMode == PULLUP){
				mPage--;
			}
			if(refreshMode > 0){
				mListView.onRefreshComplete();
				refreshMode = 0;
			}
		}
		return super.onTaskComplete(taskId, data);
	}
}
