/*
 * Lets the user pick a question bank for the current grade and subject, then shows that bank's
 * knowledge points as a collapsible tree and opens ExamDoingActivity for a leaf that has
 * questions. Loading runs as two chained tasks through the startTask callbacks. The bank task
 * fills mQBankList; if it succeeds with at least one bank, it selects the first bank and starts
 * the knowledge-point task. That task splits the flat server list into mList, the rows shown, and
 * mDataMap, the hidden children of each level-2 point. The adapter holds the same list object as
 * mList, so row clicks expand or collapse by editing mList in place.
 */
package com.zentavex.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.UnfinishedManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.KnowlegePoint;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.widget.ISpinner;
import com.zentavex.assistant.widget.ISpinner.SpAdapter;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamActivity extends MyBaseActivity {
	
	/**
	 * Task codes handed to startTask and switched on in onTaskStart, onTaskInBackground and
	 * onTaskComplete.
	 */
	private static final int TASK_GET_BANK = 1;
	private static final int GET_KNOWLEDGE_POINT_CATEGORY = 2;
	private KnowlegePointAdapter mAdapter;
	
	//每个Activity的主要view
	private ISpinner mSubjectSp;
	private ISpinner mBankSp;
	private ListView mListView;
	//
	private SpAdapter<Subject> mSubjectAdapter;
	private SpAdapter<QBank> mBankAdapter;
	private List<Subject> mSubjects; //当前年级的所有科目列表
	private List<QBank> mQBankList; //当前年级和科目的题库列表
	//知识点
	private List<KnowlegePoint> mList;
	/**
	 * Children of each level-2 point, keyed by ""+its id, along with mList, the visible rows; both
	 * are rebuilt by each knowledge-point load and read when a row is expanded or collapsed.
	 */
	private Map<String,List<KnowlegePoint>> mDataMap;
	/**
	 * Bank whose points are listed; set to the first bank after each bank load and to the chosen
	 * bank on a bank-spinner click.
	 */
	private QBank mCurrentBank;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.exam_activity);
		initViews();
		initData();
		initTitleBar(0, R.string.exam);
		initLoadView();
		
		mBarRightNoticeGroup.setVisibility(View.VISIBLE);
	}
	
	
	private void initViews() {
		mSubjectSp=(ISpinner) findViewById(R.id.query_subject_sp);
		mBankSp=(ISpinner) findViewById(R.id.query_bank_sp);
		mListView=(ListView) findViewById(R.id.query_listview);
		
		mAdapter=new KnowlegePointAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mList is the adapter's own list, so position maps straight to the row as
				// currently expanded.
				final KnowlegePoint knowlegePoint=mList.get(position);
				// Level-1 rows are headings only; clicks on them are ignored.
				if(knowlegePoint.getLevel()==1){
					//一级,什么也不做
				}else{
					// A point deeper than level 1 with no children is a leaf; it opens an exam
					// only when it has questions, so a leaf with a zero count does nothing.
					if(knowlegePoint.getChild()==0&&knowlegePoint.getLevel()>1){
						if(knowlegePoint.getCount()>0){
							//弹出界面开始做题
							Intent intent=new Intent(ExamActivity.this, ExamDoingActivity.class);
							ExamPaper paper=new ExamPaper();
							paper.setKnowledgePoint(knowlegePoint.getKnowlegePointText());
							paper.setKnowledgePointId(knowlegePoint.getKnowlegePointId());
							paper.setBankId(mCurrentBank.getBankId());
							paper.setBankName(mCurrentBank.getName());
							paper.setGrade(mGrade);
							paper.setSubject((Subject)mSubjectSp.getSelectedItem());
							intent.putExtra("paper", paper);
							// from=1 is one of the two values ExamResultActivity checks to keep
							// its retry button visible.
							intent.putExtra("from", 1);
							startActivity(intent);
						}
					}else{
						if(!knowlegePoint.isExpanded()){
							knowlegePoint.setExpanded(true);
							// Expanding inserts the stored children right after the clicked row;
							// e.g. clicking row 2 when it has three children puts them at rows 3
							// to 5.
							mList.addAll(position+1,mDataMap.get(""+knowlegePoint.getKnowlegePointId()));
						}else{
							knowlegePoint.setExpanded(false);
							// Collapsing removes those same objects from mList; the stored list
							// itself stays in mDataMap for the next expand.
							mList.removeAll(mDataMap.get(""+knowlegePoint.getKnowlegePointId()));
						}
						// Redraw so the new rows appear and getView switches the plus/minus icon
						// from isExpanded.
						mAdapter.notifyDataSetChanged();
					}
				}
				
			}
		});
	}

	/**
	 * Shows in the title bar the unfinished count that UnfinishedManager returns for the
	 * application's current grade; it is called from onResume so the number is re-read each time
	 * the screen returns to the front.
	 */
	private void updateNotice(){
		UnfinishedManager manager=UnfinishedManager.getInstance();
		int num=manager.queryCountByGradeid(mApp.getGrade().getId());
		mBarRightNoticeTv.setText(num+"");
	}
	
	@Override
	public void onResume() {
		updateNotice();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Fills the subject spinner from the application's subjects for mGrade with mSubject selected,
	 * creates the bank spinner adapter and starts the first bank load.
	 */
	public void initData() {
		//获取科目
		mSubjects=mApp.getSubjects(mGrade);
		mSubjectAdapter=new SpAdapter<Subject>(this, mSubjects);
		mSubjectSp.setAdapter(mSubjectAdapter);
		mSubjectSp.setSelection(mSubject);
		mSubjectSp.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new subject needs a new bank list, so the bank load is re-run, and on success
				// that reloads the points.
				mSubject=(Subject)mSubjectAdapter.getItem(position);
				startTask(TASK_GET_BANK);
				mApp.setSubject(mSubject);
			}
		});
		mSubjectSp.setEnable(false);
		
		//请求题库信息
		mBankAdapter=new SpAdapter<QBank>(this, mQBankList);
		mBankSp.setAdapter(mBankAdapter);
		startTask(TASK_GET_BANK);
		mBankSp.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Ignores clicks that arrive before any banks have loaded.
				if (mQBankList==null||mQBankList.size()==0) {
					return;
				}
				
				mCurrentBank = mQBankList.get(position);
				LogUtil.d("-----------mCurrentBank="+mCurrentBank.toString());
				startTask(GET_KNOWLEDGE_POINT_CATEGORY);
			}
		});
		
	}
	
	@Override
	public int onTaskStart(int taskCode, Bundle bundle) {
		// Only the knowledge-point load calls showLoading here; onTaskComplete dismisses it for
		// the same code.
		if(taskCode==GET_KNOWLEDGE_POINT_CATEGORY){
			showLoading();
		}
		return super.onTaskStart(taskCode, bundle);
	}
	
	@Override
	public Status onTaskInBackground(int taskCode, Bundle bundle) {

		switch (taskCode) {
		case TASK_GET_BANK:
			DataManager dataManager=DataManager.getInstance();
			// The banks are stored in the field before returning so onTaskComplete can read them;
			// the Status carries the response code checked there.
			ReturnData<java.util.List<QBank>> data=dataManager.getQbank(mGrade.getId(), mSubject.getId());
			mQBankList=data.getData();
			return new Status(data);
		case GET_KNOWLEDGE_POINT_CATEGORY:
			DataManager manager=DataManager.getInstance();
			 ReturnData<List<KnowlegePoint>> result=manager.getKnowlegePointCategories(mCurrentBank.getBankId());
			 // Only status 0 builds the tree; any other status is wrapped and returned, and
			 // onTaskComplete then skips the refresh, leaving the old rows in place.
			 if(result.status==0){
				 List<KnowlegePoint> temp=new ArrayList<KnowlegePoint>();
				 int tempChild=0;
				 int count=0;
				 // A fresh map and list are made on each load, so a previous bank's rows and
				 // children are dropped.
				 mDataMap=new HashMap<String, List<KnowlegePoint>>();
				 mList=new ArrayList<KnowlegePoint>();
				
					for(int i=0;i<result.getData().size();i++){
						KnowlegePoint knowlegePoint=result.getData().get(i);
						// Input is in tree order: level-1 and level-2 items become visible rows,
						// and each deeper item is a child of the latest level-2 item, kept out of
						// mList until that item is expanded.
						if(knowlegePoint.getLevel() == 1){
							mList.add(knowlegePoint);
						}else if(knowlegePoint.getLevel()==2){
							temp=new ArrayList<KnowlegePoint>();
							mList.add(knowlegePoint);
							mDataMap.put(""+knowlegePoint.getKnowlegePointId(), temp);
							// tempChild is the child count the level-2 item declares, and count
							// numbers its children as they arrive.
							tempChild=knowlegePoint.getChild();
							count=0;
						}else{
							count++;
							temp.add(knowlegePoint);
							// Marks the last child so getView draws the closing tree icon; e.g.
							// for a level-2 item with child=3 followed by three level-3 items,
							// only the third is marked.
							if(count==tempChild){
								knowlegePoint.setEnd(true);
							}
						}
					}
			 }else{
				 return new Status(result);
			 }
			break;
		}
		return super.onTaskInBackground(taskCode, bundle);
	}
	
	@Override
	public int onTaskComplete(int taskCode, Status status) {
		switch (taskCode) {
		case TASK_GET_BANK:
			// On success with at least one bank, the first bank is picked and its points are
			// loaded; an empty list is reported through showLoadFail with this task code.
			if (status.code == 0) {
				if (mQBankList!=null&&mQBankList.size()>0) {
					Log.i("testBankRefresh", "开始刷新右边栏"+mQBankList.toString());
					mBankAdapter.refresh(mQBankList);
					mCurrentBank=mQBankList.get(0);
					startTask(GET_KNOWLEDGE_POINT_CATEGORY);
				} else {
					showLoadFail(TASK_GET_BANK);
				}
			} 
			break;
		case GET_KNOWLEDGE_POINT_CATEGORY:
			// Loading is dismissed whatever the outcome of the load.
			dismissLoading();
			if(status.code==0){
				// Hands the new mList object to the adapter; from then on both share it.
				mAdapter.refresh(mList);
			}
			break;
		}
		return super.onTaskComplete(taskCode, status);
	}
	
	
	
	/**
	 * Renders the flat, partly expanded list as a tree; each row's style depends on its level,
	 * child count, expanded flag and question count.
	 */
	class KnowlegePointAdapter extends BaseAdapter{
		private Context mContext;
		private List<KnowlegePoint> list;
		
		public KnowlegePointAdapter(Context context){
			mContext=context;
		}
		@Override
		public int getCount() {
			// Reports zero rows until the first successful load passes a list to refresh.
			return list == null ? 0 : list.size();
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
			this.list=list;
			notifyDataSetChanged();
		}
		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each inflated row keeps its child views in a ViewHolder stored as its tag, so
			// findViewById runs once per inflated row.
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.exam_knowlegepoint_item, null);
				TextView knowlegePointText=(TextView) convertView.findViewById(R.id.exam_item_point);
				TextView questionNum=(TextView) convertView.findViewById(R.id.exam_item_question_num);
				holder.treeImg=(ImageView) convertView.findViewById(R.id.exam_item_tree_img);
				holder.itemGo=(ImageView) convertView.findViewById(R.id.exam_item_go);
				holder.knowlegePointText=knowlegePointText;
				holder.questionNum=questionNum;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final KnowlegePoint knowlegePoint=list.get(position);
			holder.knowlegePointText.setText(knowlegePoint.getKnowlegePointText());
			holder.questionNum.setText(getString(R.string.exam_item_count, knowlegePoint.getCount()));
			// Every branch sets bold, icon and arrow each time, because a recycled row keeps
			// whatever the previous point set on it.
			if(knowlegePoint.getLevel()==2){
				holder.knowlegePointText.getPaint().setFakeBoldText(false);
				holder.treeImg.setVisibility(View.VISIBLE);
				// A level-2 point shows plus when collapsed with children, the leaf icon when it
				// has none and minus when expanded; the arrow appears only on a leaf with
				// questions, matching when a click opens an exam.
				if(!knowlegePoint.isExpanded()&&knowlegePoint.getChild()>0){//未展开
					holder.treeImg.setImageResource(R.drawable.exam_plus);
					holder.itemGo.setVisibility(View.GONE);
				}else if(knowlegePoint.getChild()==0){//叶子节点
					holder.treeImg.setImageResource(R.drawable.exam_minus_end);
					if(knowlegePoint.getCount()==0){
						holder.itemGo.setVisibility(View.GONE);
					}else{
						holder.itemGo.setVisibility(View.VISIBLE);
					}
				}else{//展开
					holder.treeImg.setImageResource(R.drawable.exam_minus);
					holder.itemGo.setVisibility(View.GONE);
				}
			}else if(knowlegePoint.getLevel()==1){
				holder.treeImg.setVisibility(View.GONE);
				holder.itemGo.setVisibility(View.GONE);
				holder.knowlegePointText.getPaint().setFakeBoldText(true);
			}else{
				holder.knowlegePointText.getPaint().setFakeBoldText(false);
				holder.treeImg.setVisibility(View.VISIBLE);
				// Deeper points use the end icon on the last child marked in onTaskInBackground.
				if(knowlegePoint.isEnd()){
					holder.treeImg.setImageResource(R.drawable.exam_point_end);
				}else{
					holder.treeImg.setImageResource(R.drawable.exam_point);
				}
				if(knowlegePoint.getCount()==0){
					holder.itemGo.setVisibility(View.GONE);
				}else{
					holder.itemGo.setVisibility(View.VISIBLE);
				}
				
			}
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView knowlegePointText;
		TextView questionNum;
		ImageView treeImg;
		ImageView itemGo;
	}
}
