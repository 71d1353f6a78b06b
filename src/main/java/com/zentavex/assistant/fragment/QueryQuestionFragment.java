/*
 * Lets the user browse knowledge points for the current subject and open the questions filed under
 * one. Opening the fragment fetches the question banks for the grade and subject. When that
 * finishes, the first bank is selected and its knowledge-point categories are fetched. In the
 * background, the flat category reply is split into a visible list of level 1 headers and level 2
 * sections, plus a map from each section id to the deeper items that follow it. Clicks on a
 * section expand or collapse it by splicing those items into or out of the visible list. Clicks on
 * a leaf that has questions open QueryQuestionListActivity.
 */
package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.QueryQuestionListActivity;
import com.zentavex.assistant.activity.SearchActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.KnowlegePoint;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.widget.ISpinner;
import com.zentavex.assistant.widget.OverListView;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryQuestionFragment extends BaseFragment{
	private ISpinner mSubjectSp;
	private ISpinner mBankSp;
	private OverListView mListView;
	private KnowlegePointAdapter mAdapter;
	private static final int GET_KNOWLEDGE_POINT_CATEGORY = 2;
	private static final int TASK_GET_BANK = 1;
	/**
	 * The rows currently shown; it grows and shrinks as sections are expanded and collapsed.
	 */
	private List<KnowlegePoint> mList;
	/**
	 * Maps a level 2 section's id, as text, to the child items that came after it in the reply.
	 */
	private Map<String,List<KnowlegePoint>> mDataMap;
	private List<QBank> mQBankList;

	private List<Subject> mSubjects;
	private ISpinner.SpAdapter<Subject> mSubjectAdapter;
	private ISpinner.SpAdapter<QBank> mBankAdapter;

	/**
	 * Chosen after the bank fetch (the first bank) or by the bank spinner; the category fetch and
	 * the leaf click both read its id.
	 */
	private QBank mCurrentBank;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.query_fragment, container, false);
		initViews();
		initData();
		LogUtil.d("abel:onCreateView");
		return mRootView;
	}
	private void initViews() {
		mSubjectSp = (ISpinner)mRootView.findViewById(R.id.query_subject_sp);
		mBankSp = (ISpinner)mRootView.findViewById(R.id.query_bank_sp);
		mListView = (OverListView)mRootView.findViewById(R.id.query_listview);
		mAdapter = new KnowlegePointAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clamps positions beyond the list to its last row.
				if (position >= mList.size()){
					position = mList.size() -1;
				}
				KnowlegePoint knowlegePoint = mList.get(position);
				if(knowlegePoint.getLevel() == 1){
					return;
				}else if (knowlegePoint.getChild() == 0 
						&& knowlegePoint.getLevel() > 1){
					if (knowlegePoint.getCount() > 0){
						Intent intent = new Intent(getActivity(), QueryQuestionListActivity.class);
						ExamPaper examPaper = new ExamPaper();
						examPaper.setKnowledgePoint(knowlegePoint.getKnowlegePointText());
						examPaper.setKnowledgePointId(knowlegePoint.getKnowlegePointId());
						examPaper.setBankId(mCurrentBank.getBankId());
						examPaper.setBankName(mCurrentBank.getName());
						intent.putExtra("paper", examPaper);
						intent.putExtra("from", 0);
						startActivity(intent);
						MobclickAgent.onEvent(getActivity(),"event_cell");
					}
					return;
				}

				// expand or collapse the children of this section
				if(!knowlegePoint.isExpanded()){
					knowlegePoint.setExpanded(true);
					// Children go right after their section, so a section with id 7 and children
					// [a, b] shows as 7, a, b.
					mList.addAll(position + 1, mDataMap.get(""+knowlegePoint.getKnowlegePointId()));
				}else{
					knowlegePoint.setExpanded(false);
					// Collapsing removes the same child objects stored in mDataMap for this
					// section.
					mList.removeAll(mDataMap.get(""+knowlegePoint.getKnowlegePointId()));
				}
				mAdapter.notifyDataSetChanged();
				MobclickAgent.onEvent(getActivity(),"event_section");
			}
			
		});
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	// Runs before super.onActivityCreated and shows the search button on the right of the title
	// bar.
	initTitleBar(0, R.string.query_question);
		mBarRightSearch.setVisibility(View.VISIBLE);
		initLoadView();
		LogUtil.d("abel:onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		// The page name must match the one passed to onPageEnd in onPause so the Umeng session
		// pairs up.
		MobclickAgent.onPageStart( "QueryQuestionFragment" ); 
		super.onResume();
	}
	@Override
	public void onPause() {
		LogUtil.d("abel:onPause");
		MobclickAgent.onPageEnd( "QueryQuestionFragment" ); 
		super.onPause();
	}

	@Override
	public void goToSearch() {
		MobclickAgent.onEvent(getActivity(),"event_question_search");
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		intent.putExtra("subject_id", mSubject.getId());
		intent.putExtra("subject", mSubject.getName());
		if(mCurrentBank != null){
			intent.putExtra("bank_id", mCurrentBank.getBankId());
			intent.putExtra("bank", mCurrentBank.getName());
		}
		startActivity(intent);
	}
	/**
	 * Caches the row's four views so recycled rows skip the findViewById calls.
	 */
	class ViewHolder{
		TextView knowlegePointText;
		TextView questionNum;
		ImageView treeImg;
		ImageView itemGo;
		
	}

	class KnowlegePointAdapter extends BaseAdapter{
		private Context mContext;
		private List<KnowlegePoint> list;
		public KnowlegePointAdapter(Context context){
			mContext = context;
		}
		@Override
		public int getCount() {
			return list == null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void refresh(List<KnowlegePoint> list){
			this.list = list;
			notifyDataSetChanged();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.exam_knowlegepoint_item, null);
				TextView knowlegePointText = (TextView)convertView.findViewById(R.id.exam_item_point);
				TextView questionNum = (TextView)convertView.findViewById(R.id.exam_item_question_num);
				viewHolder.treeImg = (ImageView) convertView.findViewById(R.id.exam_item_tree_img);
				viewHolder.itemGo = (ImageView) convertView.findViewById(R.id.exam_item_go);
				viewHolder.knowlegePointText = knowlegePointText;
				viewHolder.questionNum = questionNum;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			KnowlegePoint knowlegePoint = list.get(position);
			
			viewHolder.knowlegePointText.setText(knowlegePoint.getKnowlegePointText());
			viewHolder.questionNum.setText(getString(R.string.exam_item_count, knowlegePoint.getCount()));
			// A level 2 section shows a plus icon when collapsed with children, an end-minus icon
			// and an optional arrow when it has no children, and a minus icon when expanded.
			if(knowlegePoint.getLevel() == 2 ){
				viewHolder.knowlegePointText.getPaint().setFakeBoldText(false);
				viewHolder.treeImg.setVisibility(View.VISIBLE);
				if(!knowlegePoint.isExpanded() && knowlegePoint.getChild() > 0){
					viewHolder.treeImg.setImageResource(R.drawable.exam_plus);
					viewHolder.itemGo.setVisibility(View.GONE);
				}else if(knowlegePoint.getChild() == 0){
					viewHolder.treeImg.setImageResource(R.drawable.exam_minus_end);
					if(knowlegePoint.getCount() == 0){
						viewHolder.itemGo.setVisibility(View.GONE);
					}else{
						viewHolder.itemGo.setVisibility(View.VISIBLE);
					}
				}else{
					viewHolder.treeImg.setImageResource(R.drawable.exam_minus);
					viewHolder.itemGo.setVisibility(View.GONE);
				}
			}else if(knowlegePoint.getLevel() == 1){
				viewHolder.treeImg.setVisibility(View.GONE);
				viewHolder.itemGo.setVisibility(View.GONE);
				viewHolder.knowlegePointText.getPaint().setFakeBoldText(true);
			}else{
				viewHolder.knowlegePointText.getPaint().setFakeBoldText(false);
				viewHolder.treeImg.setVisibility(View.VISIBLE);
				if(knowlegePoint.isEnd()){
					viewHolder.treeImg.setImageResource(R.drawable.exam_point_end);
				}else{
					viewHolder.treeImg.setImageResource(R.drawable.exam_point);
				}
				if(knowlegePoint.getCount() == 0){
					viewHolder.itemGo.setVisibility(View.GONE);
				}else{
					viewHolder.itemGo.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
		
	}



	public void initData() {
		// Subjects come from the application for the current grade, and the spinner starts on
		// mSubject.
		mSubjects = mApp.getSubjects(mGrade);
		mSubjectAdapter = new ISpinner.SpAdapter<Subject>(getActivity(), mSubjects);
		mSubjectSp.setAdapter(mSubjectAdapter);
		mSubjectSp.setSelection(mSubject);
		mSubjectSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSubject = (Subject) mSubjectAdapter.getItem(position);
				mApp.setSubject(mSubject);
				startTask(TASK_GET_BANK);
				MobclickAgent.onEvent(getActivity(),"event_branch_select");
			}
			
		});
		// The subject spinner gets a listener above, but it is then switched off, so the subject
		// normally stays whatever mApp supplied.
		mSubjectSp.setEnable(false);
		LogUtil.d("abel:mSubject="+mSubject.getName()+mSubject.getId()+mSubject.getIndex());
		// mQBankList is still empty here; the bank adapter is refreshed in onTaskComplete after
		// TASK_GET_BANK.
		mBankAdapter = new ISpinner.SpAdapter<QBank>(getActivity(), mQBankList);
		mBankSp.setAdapter(mBankAdapter);
		startTask(TASK_GET_BANK);
		mBankSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps while no banks are loaded, and clamps positions past the end to the
				// last bank.
				if(mQBankList == null || mQBankList.size() == 0){
					return;
				}
				if (mQBankList.size() -1 < position){
					position = mQBankList.size() -1;
				}
				mCurrentBank = mQBankList.get(position);
				LogUtil.d("-----------mCurrentBank="+mCurrentBank.toString());
				startTask(GET_KNOWLEDGE_POINT_CATEGORY);
				MobclickAgent.onEvent(getActivity(),"event_question_type_select");
			}
			
		});
	}
	@Override
	public int onTaskStart(int taskId, Bundle data) {
		switch (taskId) {
		case GET_KNOWLEDGE_POINT_CATEGORY:
			// Only the category fetch shows the loading view; the matching dismissLoading is in
			// onTaskComplete.
			showLoading();
			break;
		default:
			break;
		}
		return super.onTaskStart(taskId, data);
	}
	@SuppressWarnings("unchecked")
	@Override
	public Status onTaskInBackground(int taskId, Bundle data) {
		ReturnData<?> returnData = null;
		switch (taskId) {
		case TASK_GET_BANK:
			DataManager mDm = DataManager.getInstance();
			returnData = mDm.getQbank(mGrade.getId(), mSubject.getId());
			// The bank list is stored from the background thread and read in onTaskComplete.
			mQBankList = (List<QBank>) returnData.getData();
			return new Status(returnData);
		case GET_KNOWLEDGE_POINT_CATEGORY:
			DataManager dm = DataManager.getInstance();
			returnData = dm.getKnowlegePointCategories(mCurrentBank.getBankId());
			if(returnData.status == 0){
				// level 2 items are sections; the deeper items after one are its children
				List<KnowlegePoint> temp = new ArrayList<KnowlegePoint>();
				int tempChildNum = 0;
				int childIndex = 0;
				mList = new ArrayList<KnowlegePoint>();
				mDataMap = new HashMap<String, List<KnowlegePoint>>();
				// With [L1 A, L2 B with child 2, L3 c1, L3 c2, L2 D with child 0], mList becomes
				// [A, B, D], mDataMap maps B to [c1, c2], and c2 is marked as the end because
				// childIndex reaches 2.
				for(int i=0;i<((List<KnowlegePoint>)returnData.getData()).size();i++){
					KnowlegePoint kp = ((List<KnowlegePoint>)returnData.getData()).get(i);
					if(kp.getLevel() == 1){
						mList.add(kp);
						continue;
					}
					if(kp.getLevel() == 2){
						temp = new ArrayList<KnowlegePoint>();
						mList.add(kp);
						mDataMap.put(""+kp.getKnowlegePointId(), temp);
						tempChildNum = kp.getChild();
						childIndex = 0;
						continue;
					}
					childIndex++;
					temp.add(kp);
					if(childIndex == tempChildNum){
						kp.setEnd(true);
					}
				}
				// On success this break leaves the switch, so the result comes from
				// super.onTaskInBackground; on failure a Status built from the reply is returned
				// instead.
				break;
			}
			return new Status(returnData);
		default:
			break;
		}
		return super.onTaskInBackground(taskId, data);
	}
	

	@Override
	public int onTaskComplete(int taskId, Status status) {
		switch (taskId) {
		case TASK_GET_BANK:
			if(status.code == 0){
				mBankAdapter.refresh(mQBankList);
				// An empty bank list shows the load-failure view and returns -1 without calling
				// super.
				if(mQBankList == null || mQBankList.size() == 0){
					showLoadFail(taskId);
					return -1;
				}
				// Fetching the banks always chains into a category fetch for the first bank.
				mCurrentBank = mQBankList.get(0);
				startTask(GET_KNOWLEDGE_POINT_CATEGORY);

			}
			break;
		case GET_KNOWLEDGE_POINT_CATEGORY:
			dismissLoading();
			if(status.code == 0){
				// The rows from the background split are shown only when the status code is 0.
				mAdapter.refresh(mList);
			}
			break;
		default:
			break;
		}
		return super.onTaskComplete(taskId, status);
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.d("abel setUserVisibleHint="+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		LogUtil.d("abel setMenuVisibility="+menuVisible);
		super.setMenuVisibility(menuVisible);
	}

	@Override
	public void onAttach(Activity activity) {
		LogUtil.d("abel onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d("abel onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		LogUtil.d("abel onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.d("abel onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		LogUtil.d("abel onDestoryView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtil.d("abel onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		LogUtil.d("abel onDetach");
		super.onDetach();
	}
	
}
