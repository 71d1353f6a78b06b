/*
 * Shows a paged list of questions filtered by a grade and a subject, and lets the user change both
 * filters from a popup of two grids. Every way the list reloads (first visibility, returning to
 * this screen, a filter change, pulling down, pulling up) sets mPage and the mode fields and then
 * calls startTask(TASK_GET_ASKLIST). The task reads mCGrade, mCSubject, mPage and mSize, and
 * onTaskComplete either replaces the list or appends to it depending on refreshMode. When a detail
 * screen returns, onFragmentResult either updates a question in place or removes it.
 */
package com.zentavex.assistant.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.activity.CircleAskDetailActivity;
import com.zentavex.assistant.adapter.AskAdapter;
import com.zentavex.assistant.adapter.CircleGradeAdapter;
import com.zentavex.assistant.adapter.CircleSubjectAdapter;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.CircleSubjectUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.CircleAsk;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SimpleView;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AnswerFragment extends MyBaseFragment {
	private List<CircleAsk> mData;

	private AskAdapter mAdapter;
	private PullToRefreshListView mListView;

	/**
	 * Page number sent to the server, starting at 1; mSize is the number of rows asked for per
	 * page.
	 */
	private int mPage = 1;
	private int mSize = 10;

	private TextView mSubjectTv;
	private TextView mGradeTv;

	private LinearLayout mLayout;

	private PopupWindow mPopSubject;

	private GridView mPopGridGrade;
	private GridView mPopGridSubject;

	private CircleSubjectAdapter mSubjectAdapter;
	private CircleGradeAdapter mGradeAdapter;

	private List<SimpleView> mSubjects;
	private List<SimpleView> mGrades;

	/**
	 * Current filters. The background query sends id 0 for whichever one is still null.
	 */
	private SimpleView mCSubject;
	private SimpleView mCGrade;

	/**
	 * Builds the filter popup and its two grid adapters. It must run after initView, because the
	 * click handlers write to the labels that initView looks up.
	 */
	private void initPopSubject() {
		mGrades = CircleSubjectUtil.getGrades(getActivity()
				.getApplicationContext());
		// With no selection yet, the first grade is used, and the subject list is built for that
		// grade.
		if (mCGrade == null) {
			mCGrade = mGrades.get(0);
		}
		mSubjects = CircleSubjectUtil.getSubjects(getActivity()
				.getApplicationContext(), mCGrade.getIndex());
		if (mCSubject == null) {
			mCSubject = mSubjects.get(0);
		}
		View mView = LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.circle_popup, null);
		mPopGridGrade = (GridView) mView
				.findViewById(R.id.circle_grade_gridview);
		mPopGridSubject = (GridView) mView
				.findViewById(R.id.circle_subject_gridview);
		mPopSubject = new PopupWindow(mView);
		mPopSubject.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置popupwindow外是否可触摸
		mPopSubject.setOutsideTouchable(true);
		// 设置popupwindow的背景
		mPopSubject.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 设置popupwindow可聚焦
		mPopSubject.setFocusable(true);
		mGradeAdapter = new CircleGradeAdapter(getActivity()
				.getApplicationContext(), mGrades);
		mGradeAdapter.setCurrentGradeIndex(mCGrade.getIndex());
		mSubjectAdapter = new CircleSubjectAdapter(getActivity()
				.getApplicationContext(), mSubjects);
		mSubjectAdapter.setCurrentSubjectIndex(mCSubject.getIndex());
		mPopGridGrade.setAdapter(mGradeAdapter);
		mPopGridSubject.setAdapter(mSubjectAdapter);

		// Picking a grade rebuilds the subject grid for that grade, selects its first subject,
		// returns to page 1 and reloads. The popup stays open so a subject can be picked next.
		mPopGridGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(),
						"event_answer_branch_select");
				mGradeAdapter.modifyData(position);
				mCGrade = mGrades.get(position);
				CircleManager.getInstance().setGrade(mCGrade);
				mSubjects = CircleSubjectUtil
						.getSubjects(getActivity().getApplicationContext(),
								mGrades.get(position).getId());
				mSubjectAdapter = new CircleSubjectAdapter(getActivity()
						.getApplicationContext(), mSubjects);
				mSubjectAdapter.setCurrentSubjectIndex(0);
				mPopGridSubject.setAdapter(mSubjectAdapter);
				mPage = 1;
				// mCSubject is set before startTask, because the background query also reads
				// mCSubject.
				mCSubject = mSubjects.get(0);
				startTask(TASK_GET_ASKLIST);
				mSubjectTv.setText(mCSubject.getName()
						+ getString(R.string.ask_subject));
				// A grade with id 0 gets the grade suffix added to its name; any other grade shows
				// its name alone.
				if (mCGrade.getId() == 0) {
					mGradeTv.setText(mCGrade.getName()
							+ getString(R.string.share_grade));
				} else {
					mGradeTv.setText(mCGrade.getName());
				}
			}
		});

		// Picking a subject keeps the grade, goes back to page 1, reloads the list and closes the
		// popup.
		mPopGridSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MobclickAgent.onEvent(getActivity(),
						"event_answer_branch_select");
				mCSubject = mSubjects.get(position);
				mSubjectAdapter.modifyData(mSubjects.get(position).getIndex());
				CircleManager.getInstance().setSubject(mCSubject);
				mPage = 1;
				startTask(TASK_GET_ASKLIST);
				// A subject with id 0 gets the subject suffix added to its name, as is done for
				// grades.
				if (mCSubject.getId() == 0) {
					mSubjectTv.setText(mCSubject.getName()
							+ getString(R.string.ask_subject));
				} else {
					mSubjectTv.setText(mCSubject.getName());
				}

				mPopSubject.dismiss();
			}
		});
	}

	private void initView() {
		mLayout = (LinearLayout) mRootView.findViewById(R.id.answer_find_group);
		mListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.answer_list);
		mGradeTv = (TextView) mRootView
				.findViewById(R.id.circle_share_query_grade);
		mSubjectTv = (TextView) mRootView
				.findViewById(R.id.circle_share_query_subject);

		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(mPopSubject, v);
			}
		});

		// The adapter is created with mData, which is still null on first creation. CircleManager
		// also holds a reference to this adapter.
		mAdapter = new AskAdapter(getActivity(), mData);
		mAdapter.setUserId(BaseApplication.getInstance().getUser_2().getUid());
		mListView.setAdapter(mAdapter);
		CircleManager.getInstance().setAskAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MobclickAgent.onEvent(getActivity(),
						"event_answer_qustion_select");
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(),
						CircleAskDetailActivity.class);
				// The list position is shifted down by one to index the adapter's data. The same
				// shifted value is passed as "position", so a returned deletePosition refers to
				// that index.
				intent.putExtra("circleAsk", (CircleAsk) mAdapter.getItem(position
						- 1));
				intent.putExtra("position", position - 1);
				getParentFragment().startActivityForResult(intent, 10000);

			}
		});
		// Pull-down reloads from page 1. Pull-up asks for the next page, and onTaskComplete
		// appends that page to the list.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshMode = PULLDOWN;
						mPage = 1;
						startTask(TASK_GET_ASKLIST);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshMode = PULLUP;
						mPage++;
						startTask(TASK_GET_ASKLIST);
					}
				});
		// The labels are filled only when a selection already exists, for example when the view is
		// created again while the fields still hold values.
		if (mCGrade != null) {
			if (mCGrade.getId() == 0) {
				mGradeTv.setText(mCGrade.getName()
						+ getString(R.string.share_grade));
			} else {
				mGradeTv.setText(mCGrade.getName());
			}
		}
		if (mCSubject != null) {
			if (mCSubject.getId() == 0) {
				mSubjectTv.setText(mCSubject.getName()
						+ getString(R.string.ask_subject));
			} else {
				mSubjectTv.setText(mCSubject.getName());
			}
		}
	}

	/**
	 * 显示或隐藏弹出窗口
	 */
	private void showPopupWindow(PopupWindow pop, View parent) {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			// A negative y offset equal to the anchor's height puts the popup's top edge at the
			// anchor's top, so it covers the filter bar and does not open below it.
			pop.showAsDropDown(parent, 0, -parent.getHeight());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mRootView must be assigned first, because initView and initLoadView look up their views
		// inside it.
		mRootView = inflater.inflate(R.layout.answer_fragment, null);
		initView();
		initPopSubject();
		initLoadView();
		return mRootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads only on the first time the fragment becomes visible. After that, mData is no
		// longer null and reloads come from pulls, filter changes or onResume.
		if (isVisibleToUser && mData == null) {
			startTask(TASK_GET_ASKLIST);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		LogUtil.d("AnswerFragment -- onResume");
		// Bit 2 of the app state is a one-shot flag. Clearing it first means the reload runs only
		// once; for example, a state of 6 becomes 4.
		if ((mApp.getState() & 2) != 0) {
			mApp.setState(mApp.getState() & (~2));
			mPage = 1;
			// The filters are taken again from CircleManager, where the click handlers also store
			// them.
			mCGrade = CircleManager.getInstance().getGrade();
			mCSubject = CircleManager.getInstance().getSubject();
			if (mCGrade != null) {
				mGradeAdapter.setCurrentGradeIndex(mCGrade.getIndex() + 1);
				if (mCGrade.getId() == 0) {
					mGradeTv.setText(mCGrade.getName()
							+ getString(R.string.share_grade));
				} else {
					mGradeTv.setText(mCGrade.getName());
				}
			}
			if (mCSubject != null) {
				if (mCSubject.getId() == 0) {
					mSubjectTv.setText(mCSubject.getName()
							+ getString(R.string.ask_subject));
				} else {
					mSubjectTv.setText(mCSubject.getName());
				}
				mSubjectAdapter.setCurrentSubjectIndex(mCSubject.getIndex() + 1);
			}
			startTask(TASK_GET_ASKLIST);
		}
		super.onResume();
	}

	private static final int TASK_GET_ASKLIST = 1;
	private static final int PULLNONE = 0;
	private static final int PULLDOWN = 1;
	private static final int PULLUP = 2;
	/**
	 * PULLNONE means a plain load that shows the loading view. PULLDOWN and PULLUP mean the list's
	 * own refresh indicator is active and must be finished in onTaskComplete.
	 */
	private int refreshMode = PULLNONE;

	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A deletePosition of -1 means nothing was deleted. In that case the returned
			// question's reply count and adopted answer are copied onto each loaded item with the
			// same id. When resultCode is RESULT_OK, data must not be null.
			int deletePosition = data.getIntExtra("deletePosition", -1);
			LogUtil.d("position->" + deletePosition);
			if (deletePosition == -1) {
				CircleAsk ask = (CircleAsk) data.getSerializableExtra("data");
				if (mData != null) {
					for (CircleAsk s : mData) {
						if (s.getId() == ask.getId()) {
							s.setReplyCount(ask.getReplyCount());
							LogUtil.d("adoptAnswerid=>"
									+ ask.getAdoptAnswerId());
							s.setAdoptAnswerId(ask.getAdoptAnswerId());
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// Otherwise the adapter removes the row at the index that was passed out as
				// "position".
				mAdapter.refreshDelete(deletePosition);
			}
		}
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		// Pulls are left out here, because the list's refresh header already shows progress.
		if (taskId == TASK_GET_ASKLIST && refreshMode == PULLNONE) {
			showLoading();
		}
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		if (taskId == TASK_GET_ASKLIST) {
			DataManager manager = DataManager.getInstance();
			// The empty string and the zero arguments are passed as fixed values. Only the grade,
			// the subject and the paging change between calls.
			return manager.getAskLists(mCGrade == null ? 0 : mCGrade.getId(),
					mCSubject == null ? 0 : mCSubject.getId(), "", 0, mPage,
					mSize, 0);
		}
		return super.onTaskInBackground(taskId, bundle);
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		if (taskId == TASK_GET_ASKLIST) {
			dismissLoading();
			// Status 0 means success. Any other status only finishes a pull that is in progress.
			if (data.status == 0) {
				mData = (List<CircleAsk>) data.getData();
				// For pull-up, the new page is appended, and mData is then pointed at the
				// adapter's whole list so it holds every loaded row.
				if (refreshMode == PULLUP) {
					if (data.getData() != null)
						mAdapter.refreshAdd(mData);
					mData = mAdapter.getData();
				} else {
					// Pull-up is enabled only when a full page came back. For example, 10 rows
					// gives BOTH, but 7 rows means there is no next page, so only pull-down is
					// allowed.
					if (mData != null && mData.size() >= 10) {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mAdapter.refresh(mData);
				}
				// refreshMode > 0 means a pull is running. Its indicator must be stopped, and the
				// mode reset so the next plain load shows the loading view again.
				if (refreshMode > 0) {
					mListView.onRefreshComplete();
					refreshMode = PULLNONE;
				}
			} else if (refreshMode > 0) {
				if (refreshMode == PULLUP) {
					// A failed pull-up gives back the page it used. For example, if page 3 fails,
					// mPage returns to 2, and the next pull-up asks for page 3 again.
					mPage--;
				}
				mListView.onRefreshComplete();
				refreshMode = PULLNONE;
			}
		}
		return super.onTaskComplete(taskId, data);
	}
}
