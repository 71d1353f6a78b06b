/*
 * Shows the exam screen: a subject spinner, a question-bank spinner and a tree list of knowledge
 * points for the chosen bank, where tapping a leaf point starts an exam. Loading runs as a chain
 * of background tasks. Choosing a subject or opening the screen runs TASK_GET_BANK, whose
 * completion selects the first bank and runs GET_KNOWLEDGE_POINT_CATEGORY, whose completion hands
 * mList to the list adapter. mList and mDataMap are built in the background task and then shared
 * by the click handler, which expands and collapses groups by editing mList in place.
 */
package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.ExamDoingActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.UnfinishedManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.KnowlegePoint;
import com.zentavex.assistant.view.QBank;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.widget.ISpinner;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamFragment extends BaseFragment {
	private static final int TASK_GET_BANK = 1;
	private static final int GET_KNOWLEDGE_POINT_CATEGORY = 2;

	private ISpinner mSubjectSp;
	private ISpinner mBankSp;
	private ListView mListView;
	private KnowlegePointAdapter mAdapter;

	private List<Subject> mSubjects;
	private List<QBank> mQBankList;
	private ISpinner.SpAdapter<Subject> mSubjectAdapter;
	private ISpinner.SpAdapter<QBank> mBankAdapter;
	/**
	 * Keyed by the decimal string of a level-2 point's id; each value holds the deeper points that
	 * followed that level-2 point in the server order.
	 */
	private Map<String, List<KnowlegePoint>> mDataMap;
	/**
	 * Visible rows: level-1 and level-2 points, plus the children of any expanded level-2 point.
	 * After refresh, the adapter holds this same list object.
	 */
	private List<KnowlegePoint> mList;

	/**
	 * Set to the first bank after banks load, or to the bank the user picks; both the task and the
	 * click handler read its id.
	 */
	private QBank mCurrentBank;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.query_fragment, null);
		initViews();
		initData();
		return mRootView;
	}

	private void initViews() {
		mSubjectSp = (ISpinner) mRootView.findViewById(R.id.query_subject_sp);
		mBankSp = (ISpinner) mRootView.findViewById(R.id.query_bank_sp);
		mListView = (ListView) mRootView.findViewById(R.id.query_listview);
		mAdapter = new KnowlegePointAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match mList because mAdapter was given mList itself in onTaskComplete.
				KnowlegePoint knowlegePoint = mList.get(position);
				// Level-1 rows are headings and do nothing when tapped.
				if (knowlegePoint.getLevel() == 1) {
					return;
				}
				// A point with no children is a leaf. It opens an exam only when it has questions,
				// which matches the go arrow that getView shows only when the count is above zero.
				if (knowlegePoint.getChild() == 0 && knowlegePoint.getLevel() > 1) {
					if (knowlegePoint.getCount() > 0) {
						Intent intent = new Intent(getActivity(),
								ExamDoingActivity.class);
						ExamPaper paper = new ExamPaper();
						paper.setKnowledgePoint(knowlegePoint
								.getKnowlegePointText());
						paper.setKnowledgePointId(knowlegePoint
								.getKnowlegePointId());
						paper.setBankId(mCurrentBank.getBankId());
						paper.setBankName(mCurrentBank.getName());
						paper.setGrade(mGrade);
						paper.setSubject((Subject) mSubjectSp.getSelectedItem());
						intent.putExtra("paper", paper);
						// Tells ExamDoingActivity that the paper came from this knowledge-point
						// screen.
						intent.putExtra("from", 1);
						startActivity(intent);
					}
				} else {
					if (!knowlegePoint.isExpanded()) {
						knowlegePoint.setExpanded(true);
						// Inserts the grouped children directly after the tapped row, so they show
						// beneath their parent.
						mList.addAll(position + 1, mDataMap
								.get("" + knowlegePoint.getKnowlegePointId()));
					} else {
						knowlegePoint.setExpanded(false);
						// Collapsing removes the same child objects again. This relies on element
						// equality, so the children must still be the ones held in mDataMap.
						mList.removeAll(mDataMap.get(""
								+ knowlegePoint.getKnowlegePointId()));
					}
					// Needed because the adapter shares mList, and the change is only drawn after
					// this notification.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	class KnowlegePointAdapter extends BaseAdapter {

		private Context mContext;
		private List<KnowlegePoint> list;

		public KnowlegePointAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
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

		/**
		 * Stores the given list by reference rather than copying it, so later changes the caller
		 * makes to that list appear after notifyDataSetChanged.
		 */
		public void refresh(List<KnowlegePoint> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.exam_knowlegepoint_item, null);
				TextView knowlegePointText = (TextView) convertView
						.findViewById(R.id.exam_item_point);
				TextView questionNum = (TextView) convertView
						.findViewById(R.id.exam_item_question_num);
				holder.treeImg = (ImageView) convertView
						.findViewById(R.id.exam_item_tree_img);
				holder.itemGo = (ImageView) convertView
						.findViewById(R.id.exam_item_go);
				holder.knowlegePointText = knowlegePointText;
				holder.questionNum = questionNum;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			KnowlegePoint knowlegePoint = list.get(position);
			holder.knowlegePointText.setText(knowlegePoint
					.getKnowlegePointText());
			holder.questionNum.setText(getString(R.string.exam_item_count,
					knowlegePoint.getCount()));
			// Level-2 icons: a plus when the point has children and is collapsed, minus_end when
			// it has no children, and a minus when it is expanded. The go arrow shows only on a
			// childless point that has questions.
			if (knowlegePoint.getLevel() == 2) {
				// Bold and visibility are reset in every branch because recycled row views keep
				// whatever state the previous row left on them.
				holder.knowlegePointText.getPaint().setFakeBoldText(false);
				holder.treeImg.setVisibility(View.VISIBLE);
				if (!knowlegePoint.isExpanded() && knowlegePoint.getChild() > 0) {
					holder.treeImg.setImageResource(R.drawable.exam_plus);
					holder.itemGo.setVisibility(View.GONE);
				} else if (knowlegePoint.getChild() == 0) {
					holder.treeImg.setImageResource(R.drawable.exam_minus_end);
					if (knowlegePoint.getCount() == 0) {
						holder.itemGo.setVisibility(View.GONE);
					} else {
						holder.itemGo.setVisibility(View.VISIBLE);
					}
				} else {
					holder.treeImg.setImageResource(R.drawable.exam_minus);
					holder.itemGo.setVisibility(View.GONE);
				}
			} else if(knowlegePoint.getLevel() == 1){
				holder.treeImg.setVisibility(View.GONE);
				holder.itemGo.setVisibility(View.GONE);
				holder.knowlegePointText.getPaint().setFakeBoldText(true);
			}else{
				holder.knowlegePointText.getPaint().setFakeBoldText(false);
				holder.treeImg.setVisibility(View.VISIBLE);
				// isEnd is set in onTaskInBackground on the last child of each group, so that row
				// gets the closing tree icon.
				if (knowlegePoint.isEnd()) {
					holder.treeImg.setImageResource(R.drawable.exam_point_end);
				} else {
					holder.treeImg.setImageResource(R.drawable.exam_point);
				}
				if (knowlegePoint.getCount() == 0) {
					holder.itemGo.setVisibility(View.GONE);
				} else {
					holder.itemGo.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView treeImg;
		ImageView itemGo;
		TextView knowlegePointText;
		TextView questionNum;
	}

	private void updateNotice() {
		UnfinishedManager unfinishedManager = UnfinishedManager.getInstance();
		// Counts the unfinished papers stored for the app's current grade and shows the number in
		// the title bar's right badge.
		int count = unfinishedManager.queryCountByGradeid(mApp.getGrade()
				.getId());
		mBarRightNoticeTv.setText(count + "");
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the badge is recalculated whenever the fragment comes back to
		// the front.
		updateNotice();
		super.onResume();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		initTitleBar(0, R.string.exam);
		initLoadView();
		mBarRightNoticeGroup.setVisibility(View.VISIBLE);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void initData() {
		mSubjects = mApp.getSubjects(mGrade);
		mSubjectAdapter = new ISpinner.SpAdapter<Subject>(getActivity(), mSubjects);
		mSubjectSp.setAdapter(mSubjectAdapter);
		// mSubject must already be set by the base fragment, because its index chooses the initial
		// spinner entry.
		mSubjectSp.setSelection(mSubject.getIndex());
		mSubjectSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSubject = mSubjectAdapter.getItem(position);
				startTask(TASK_GET_BANK);
				// A subject change reloads the banks and, through the task chain, the knowledge
				// points as well.
				mApp.setSubject(mSubject);
			}
		});

		// mQBankList is still null at this point; the banks arrive later through
		// mBankAdapter.refresh in onTaskComplete.
		mBankAdapter = new ISpinner.SpAdapter<QBank>(getActivity(), mQBankList);
		mBankSp.setAdapter(mBankAdapter);

		startTask(TASK_GET_BANK);

		mBankSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps before any banks have loaded or when the loaded list is empty.
				if (mQBankList == null || mQBankList.size() == 0) {
					return;
				}
				mCurrentBank = mQBankList.get(position);
				LogUtil.d("-----------mCurrentBank="+mCurrentBank.toString());
				startTask(GET_KNOWLEDGE_POINT_CATEGORY);
			}
		});
	}

	@Override
	public int onTaskStart(int taskId, Bundle args) {
		switch (taskId) {
		// Only the knowledge-point load shows the loading view; onTaskComplete dismisses it in the
		// same case.
		case GET_KNOWLEDGE_POINT_CATEGORY:
			showLoading();
			break;
		default:
			break;
		}
		return super.onTaskStart(taskId, args);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle args) {
		switch (taskId) {
		case TASK_GET_BANK:
			DataManager dataManager = DataManager.getInstance();
			ReturnData<List<QBank>> ret = dataManager.getQbank(mGrade.getId(),
					mSubject.getId());
			// Stored before the status is checked, so onTaskComplete reads whatever data came back
			// and tests the list for null and emptiness.
			mQBankList = ret.getData();
			return new Status(ret);
		case GET_KNOWLEDGE_POINT_CATEGORY:
			dataManager = DataManager.getInstance();
			ReturnData<List<KnowlegePoint>> ret1 = dataManager
					.getKnowlegePointCategories(mCurrentBank.getBankId());
			// On a failure status, mList and mDataMap keep their previous contents, and
			// onTaskComplete skips the refresh.
			if (ret1.status != 0) {
				return new Status(ret1);
			}
			// Level-2 points go into the visible list; deeper points are grouped under their level-2 parent
			List<KnowlegePoint> temp = new ArrayList<>();
			int tempChildNum = 0;
			int childIndex = 0;
			mDataMap = new HashMap<>();
			mList = new ArrayList<>();
			for (int i = 0; i < ret1.getData().size(); i++) {
				KnowlegePoint kp = ret1.getData().get(i);
				if (kp.getLevel() == 1) {
					mList.add(kp);
				} else if (kp.getLevel() == 2) {
					// Each level-2 point starts a new group that the deeper points after it are
					// added to. For example, a level-2 point with getChild() equal to 3 followed
					// by three deeper points puts all three in its group, and the third one gets
					// setEnd(true).
					temp = new ArrayList<>();
					mList.add(kp);
					mDataMap.put("" + kp.getKnowlegePointId(), temp);
					tempChildNum = kp.getChild();
					childIndex = 0;
				} else {
					childIndex++;
					temp.add(kp);
					if (childIndex == tempChildNum) {
						kp.setEnd(true);
					}
				}
			}
		// After the tree is built, control falls through into default and returns the base class's
		// result.
		default:
			break;
		}
		return super.onTaskInBackground(taskId, args);
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		switch (taskId) {
		case TASK_GET_BANK:
			// A failed bank load does nothing here. A successful but empty load shows the retry or
			// failure view for TASK_GET_BANK.
			if (status.code == 0) {
				if (mQBankList != null && mQBankList.size() > 0) {
					Log.i("testBankRefresh", "开始刷新右边栏" + mQBankList.toString());
					mBankAdapter.refresh(mQBankList);
					// The first bank is selected by default, which starts the second step of the
					// chain.
					mCurrentBank = mQBankList.get(0);
					startTask(GET_KNOWLEDGE_POINT_CATEGORY);
				} else {
					showLoadFail(TASK_GET_BANK);
				}
			}
			break;
		case GET_KNOWLEDGE_POINT_CATEGORY:
			dismissLoading();
			if (status.code == 0) {
				// Hands mList to the adapter by reference, which is what lets the click handler's
				// in-place edits appear in the list.
				mAdapter.refresh(mList);
			}
			break;
		default:
			break;
		}
		return super.onTaskComplete(taskId, status);
	}
}
