package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentavex.assistant.activity.CircleAskDetailActivity;
import com.zentavex.assistant.activity.CircleShareDetailActivity;
import com.zentavex.assistant.activity.NewMessageListsActivity;
import com.zentavex.assistant.activity.TimeLinePersonActivity;
import com.zentavex.assistant.adapter.TimeLineAdapter;
import com.zentavex.assistant.adapter.ViewHolder;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.manage.TimeLineManager;
import com.zentavex.assistant.util.InputUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.SendModel;
import com.zentavex.assistant.view.TimeLine;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class TimeLineFragment extends MyBaseFragment {

	private static final int TASK_GET_TIME_LINE = 1;
	private static final int TASK_SEND_MSG = 2;
	private static final int TASK_GET_INFO_NUM = 3;
	private static final int TASK_GIVE_PRAISE = 4;

	private PullToRefreshListView mListView;
	private TimeLineAdapter mAdapter;

	private List<TimeLine> mList;
	private TextView mMsgTextTv;
	private UserImageView mUserPhoto;
	private TextView mUsernameTv;
	private View mSendGroup;
	private EditText mMessageEt;
	private String mSendText;
	private ImageView mMessageSubmitIv;
	private int mPage;
	private boolean isVisiable;
	private User mUser;
	private boolean isResume;
	private int tId;
	private int tType;
	private int mPosition;
	private TimeLine mCircle;
	private TimeLine mTimeLine;
	private SendModel sendText;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.time_line_fragment, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initData();
		initLoadView();
		initViews();

		LogUtil.d("----xbin2=============onActivityCreated");
	}

	private void initData() {
		mUser = mApp.getUser_2();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		mListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.time_line_listview);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.time_line_head, null);
		mUserPhoto = (UserImageView) ViewHolder.get(view,
				R.id.time_line_head_user_image);
		mUsernameTv = (TextView) ViewHolder.get(view,
				R.id.time_line_head_username);
		mMsgTextTv = (TextView) ViewHolder.get(view,
				R.id.time_line_head_msg_text);
		mMsgTextTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetMessage();
				Intent intent = new Intent(getActivity(),
						NewMessageListsActivity.class);
				getParentFragment().startActivity(intent);
			}
		});

		mSendGroup = ViewHolder.get(mRootView,
				R.id.time_line_send_message_group);
		mMessageEt = (EditText) ViewHolder.get(mRootView, R.id.ask_answer_text);
		mMessageSubmitIv = (ImageView) ViewHolder.get(mRootView,
				R.id.ask_answer_send);
		mMessageSubmitIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(mMessageEt.getText().toString().trim())) {
					startTask(TASK_SEND_MSG);
				} else {
					showToast(getString(R.string.submit_empty));
				}
			}
		});

		mListView.getRefreshableView().addHeaderView(view);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new TimeLineAdapter(getActivity(), mList);
		mAdapter.setSendListener(new TimeLineAdapter.SendOnClickListener() {

			@Override
			public void onClick(View view, SendModel send, TimeLine timeline,
					String replyName) {
				sendText = send;
				mTimeLine = timeline;

				if (!replyName.equals(""))
					mMessageEt.setHint(getString(R.string.time_line_reply_text2)
							+ replyName);
				else
					mMessageEt.setHint(getString(R.string.share_comment_hint)
							+ replyName);
				showSendPopup(view);
			}

			@Override
			public void onPraise(View view, int type, int position,
					TimeLine circle) {
				LogUtil.d("praise|frame|" + tType + "|" + circle.getId());
				if (type != 0 && circle.getId() > 0) {
					tType = type;
					tId = circle.getId();
					mPosition = position;
					mCircle = circle;
					startTask(TASK_GIVE_PRAISE);
				}
			}
		});

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hideMessage();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideMessage();

				if (position >= 2) {
					TimeLine circle = mAdapter.getItem(position - 2);
					if (circle.getType() < 3) {
						Intent intent = new Intent(getActivity(),
								CircleAskDetailActivity.class);
						intent.putExtra("circleAsk", circle);
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								CircleShareDetailActivity.class);
						intent.putExtra("share", circle.toShare());
						getActivity().startActivity(intent);
					}
				}
			}

		});
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPage = 1;
						startTask(TASK_GET_TIME_LINE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPage++;
						startTask(TASK_GET_TIME_LINE);
					}
				});

		mUserPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						TimeLinePersonActivity.class);
				intent.putExtra("user", mUser);
				getActivity().startActivity(intent);
			}
		});
	}

	protected void resetMessage() {
		mMsgTextTv.setVisibility(View.GONE);
		((CircleFragment) getParentFragment()).resetMessage();
	}

	@Override
	public void onResume() {
		isResume = true;
		if (isVisiable
				&& ((mApp.getState() & 4) != 0 || mList == null)) {
			mApp.setState(mApp.getState()
					& ~4);
			// A reload after paging starts again from page 1, which replaces the list.
			if (mPage > 1) {
				mPage = 1;
			}
			startTask(TASK_GET_TIME_LINE);
		}

		if (isVisiable && isResume) {
			mUser = mApp.getUser_2();
			if (!mUser.isGuest()) {
				startTask(TASK_GET_INFO_NUM);
			}
		}
		// update nick & photo
		updateHeadview();
		super.onResume();
	}

	private void updateHeadview() {
		mImageLoader.displayImage(mUser.getPhoto(), mUserPhoto, mOptions);
		mUsernameTv.setText(mUser.getNick());
	}

	@Override
	public void onPause() {
		isResume = false;
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisiable = isVisibleToUser;
		LogUtil.d("----xbin2=============isVisibleToUser="
				+ isVisibleToUser);

		if (isVisibleToUser) {
			if ((mApp.getState() & 4) != 0
					|| mList == null) {
				mApp.setState(mApp.getState()
						& ~4);
				if (mPage > 1) {
					mPage = 1;
				}
				startTask(TASK_GET_TIME_LINE);
			}
		}

		if (isVisiable) {
			mUser = mApp.getUser_2();
			if (mUser.isGuest()) {
				MyUtil.gotoLoginActivity(getActivity(), 0);
			} else if (isResume) {
				startTask(TASK_GET_INFO_NUM);
			}
		}
	}

	private void showSendPopup(View view) {
		mSendGroup.setVisibility(View.VISIBLE);
		mMessageEt.requestFocus();
		InputUtil.showKeyboard(mMessageEt);
	}

	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public int onTaskStart(int taskId, Bundle bundle) {
		if (taskId == TASK_SEND_MSG) {
			mMessageSubmitIv.setEnabled(false);
			mSendText = mMessageEt.getText().toString();
		} else if (taskId == TASK_GIVE_PRAISE) {
			hideMessage();
		}
		return super.onTaskStart(taskId, bundle);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle bundle) {
		ReturnData<?> data;
		TimeLineManager manager = TimeLineManager.getInstance();
		switch (taskId) {
		case TASK_GET_TIME_LINE:
			data = manager.getTimeLine(mPage);
			break;
		case TASK_SEND_MSG:
			String content = mSendText;
			// replying to a comment: prefix the reply hint
			if (!mMessageEt.getHint().toString().trim()
					.equals(getString(R.string.share_comment_hint))) {
				content = mMessageEt.getHint().toString().trim() + " " + content;
			}
			data = manager.sendComment(sendText.getId(), content,
					sendText.getToUid(), sendText.getType());
			break;
		case TASK_GET_INFO_NUM:
			data = manager.getInfoNum();
			break;
		case TASK_GIVE_PRAISE:
			data = DataManager.getInstance().praiseQuestion("" + tType, tId);
			break;
		default:
			data = super.onTaskInBackground(taskId, bundle);
			break;
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		switch (taskId) {
		case TASK_GIVE_PRAISE:
			if (data.status == 0) {
				if (mCircle.getPraiseInfo().equals("")) {
					mCircle.setPraiseInfo(mUser.getNick());
					mCircle.setPraisenum(1);
				} else {
					mCircle.setPraiseInfo(mCircle.getPraiseInfo() + ","
							+ mUser.getNick());
					mCircle.setPraisenum(mCircle.getPraisenum() + 1);
				}

				mAdapter.refreshZanInfo(mPosition, mCircle);
				showToast(getString(R.string.time_line_zan_succ));
			} else if (data.status == 1) {
				showToast(getString(R.string.time_line_already_zan));
			} else {
				showToast(getString(R.string.time_line_zan_error));
			}
			break;
		case TASK_GET_TIME_LINE:
			if (data.status == 0) {
				List<TimeLine> list = (List<TimeLine>) data.getData();
				if (mPage <= 1) {
					mAdapter.refresh(list);
				} else {
					mAdapter.refreshAdd(list);
				}
				mList = mAdapter.getList();
			} else if (data.status == 1) {
				showToast(data.msg);
			}
			mListView.onRefreshComplete();
			if (mPage == 0) {
				mPage = 1;
				startTask(TASK_GET_TIME_LINE);
			}
			break;
		case TASK_SEND_MSG:
			mMessageEt.setHint(R.string.share_comment_hint);
			if (data.status == 0) {
				showToast(getString(R.string.share_comment_success));
				int mSendId = 0;
				if (data.getData() != null) {
					mSendId = (Integer) data.getData();
				}
				LogUtil.d("信息mSendId:" + mSendId);
				String msg = mSendText;
				hideMessage();
				mAdapter.refreshMsgList(mSendId, msg, mTimeLine);

				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(), 2);
			}
			mMessageSubmitIv.setEnabled(true);
			break;
		case TASK_GET_INFO_NUM:
			if (data.status == 0) {
				int num = 0;
				if (data.getData() != null) {
					num = (Integer) data.getData();
				}
				if (num > 0) {
					mMsgTextTv.setVisibility(View.VISIBLE);
					mMsgTextTv.setText(getString(R.string.time_line_info_num,
							data.getData()));
				}
			}
			break;
		default:
			break;
		}
		return super.onTaskComplete(taskId, data);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void hideMessage() {
		InputUtil.hideKeyboard(mMessageEt);
		mSendGroup.setVisibility(View.GONE);
		mMessageEt.setText("");
		if (mAdapter.getLl() != null) {
			mAdapter.getLl().setVisibility(View.GONE);
		}
	}
}
