/*
 * Shows the current user's friends in a list with an alphabet side bar, with two fixed entries
 * placed before the loaded friends: new friends (status -1) and add friend (status -2).
 * TASK_FRIEND_LISTS loads the friends through FriendManager, and addNewFriendData inserts the
 * fixed entries before the adapter is refreshed. The list is reloaded when CircleManager reports
 * that a friend was added, and when the logged-in user changes. Tapping a row picks a target
 * activity by the row's status.
 */
package com.zentavex.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.zentavex.assistant.activity.CircleFriendNearbyActivity;
import com.zentavex.assistant.activity.CircleFriendNewActivity;
import com.zentavex.assistant.activity.TimeLinePersonActivity;
import com.zentavex.assistant.adapter.FriendListAdapter;
import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.CircleFriend;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.LettersSideBarView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends ViewPageFragment {

	private FriendListAdapter mAdapater;
	private List<CircleFriend> mFriendList;
	private LettersSideBarView mLettersSideBar;
	private TextView mLettersTv;
	private ListView mFriensLv;
	private User mUser;

	private void initViews() {
		mFriensLv = (ListView) mRootView.findViewById(R.id.circle_friends_listview);
		mLettersSideBar = (LettersSideBarView) mRootView.findViewById(R.id.circle_friends_letters_sidebar);
		mLettersTv = (TextView) mRootView.findViewById(R.id.circle_friends_letters_tv);
		mLettersSideBar.setTextView(mLettersTv);
		// The side bar's letter size is 16 scaled by the device factor from UIUtil.getScale.
		mLettersSideBar.setTextSize((int) (16 * UIUtil.getScale(getActivity())));
		mAdapater = new FriendListAdapter(getActivity().getApplicationContext(), mFriendList);
		mFriensLv.setAdapter(mAdapater);
	}

	private void addListener() {
		mLettersSideBar.setOnTouchingLetterChangedListener(new LettersSideBarView.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row of the touched letter's section. A result of -1 means no
				// row starts with that letter, so the list is left where it is.
				int position = mAdapater.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mFriensLv.setSelection(position);
				}

			}
		});

		mFriensLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CircleFriend seletedItem = mAdapater.getSeletedItem(position);
				Intent intent = new Intent();
				// -2 is the add-friend entry; -1 and 0 are the new-friends entry; 1 is an actual
				// friend.
				switch (seletedItem.getStatus()) {
				case -2: {
					intent.setClass(getActivity(), CircleFriendNearbyActivity.class);
					startActivity(intent);
				}
					break;

				case -1:
				case 0: {
					// 点击新的朋友
					mAdapater.refreshList();
					// Clears the new-friend flag here and on the parent CircleFragment before
					// opening the new-friends screen, so the marker is removed.
					CircleManager.getInstance().setHasNewFriend(false);
					((CircleFragment)getParentFragment()).resetFriend();
					intent.setClass(getActivity(), CircleFriendNewActivity.class);
					startActivity(intent);
				}
					break;

				case 1: {
					intent.setClass(getActivity(), TimeLinePersonActivity.class);
					intent.putExtra("user", mFriendList.get(position).getUser());
					startActivity(intent);
				}
					break;
				default:
					break;
				}

			}
		});
	}

	private void setData() {
		mFriendList = new ArrayList<CircleFriend>();
		CircleFriend circleFriend = new CircleFriend();
		circleFriend.setSortLettersFirst("!");
		circleFriend.setId(-1);
		User user = new User();
		user.setNick("新的朋友");
		circleFriend.setUser(user);
		mFriendList.add(0, circleFriend);

		CircleFriend circleFriend2 = new CircleFriend();
		circleFriend2.setSortLettersFirst("!");
		circleFriend2.setId(0);
		User user2 = new User();
		user2.setNick("添加朋友");
		circleFriend2.setUser(user2);
		mFriendList.add(1, circleFriend2);

		mAdapater = new FriendListAdapter(getActivity().getApplicationContext(), mFriendList);
		mFriensLv.setAdapter(mAdapater);
	}

	private void addNewFriendData() {
		if (mFriendList == null) {
			mFriendList = new ArrayList<CircleFriend>();
		}

		// Starts at 1 and adds one for each loaded item whose hasNewFriend is 1. With none, the
		// list becomes [new friends, add friend, ...]; with one such item, add friend goes at
		// index 2.
		int position = 1;
		for (int i = 0; i < mFriendList.size(); i++) {
			if (mFriendList.get(i).getHasNewFriend() == 1) {
				position++;
			}
		}

		CircleFriend circleFriend = new CircleFriend();
		circleFriend.setSortLettersFirst("!");
		circleFriend.setId(-1);
		User user = new User();
		user.setNick("新的朋友");
		circleFriend.setUser(user);
		mFriendList.add(0, circleFriend);
		circleFriend.setStatus(-1);
		// Marks the entry so the list can show a new-friend indicator when CircleManager says one
		// is pending.
		if (CircleManager.getInstance().isHasNewFriend()) {
			circleFriend.setHasNewFriend(1);
		}

		LogUtil.d("position->" + position);

		CircleFriend circleFriend2 = new CircleFriend();
		circleFriend2.setSortLettersFirst("!");
		circleFriend2.setId(0);
		User user2 = new User();
		user2.setNick("添加朋友");
		circleFriend2.setUser(user2);
		circleFriend2.setStatus(-2);
		mFriendList.add(position, circleFriend2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.circle_friend_fragment, null);
		initLoadView();
		initViews();
		addListener();
		startTask(TASK_FRIEND_LISTS);
		// Records the user the list was loaded for, so onResumeAndVisiable can spot an account
		// switch.
		mUser = mApp.getUser_2();
		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag set after adding a friend causes a reload the next time the fragment resumes.
		if (CircleManager.getInstance().isAddNewFriend()) {
			startTask(TASK_FRIEND_LISTS);
		}
	}
	
	@Override
	public void onResumeAndVisiable() {
		// Reloads only when a user was recorded and the current uid differs from it.
		if (mUser!=null && mUser.getUid()!=mApp.getUser_2().getUid()) {
			mUser = mApp.getUser_2();
			startTask(TASK_FRIEND_LISTS);
		}
		super.onResumeAndVisiable();
	}

	/**
	 * Task id passed to startTask and matched in the three task callbacks.
	 */
	private static final int TASK_FRIEND_LISTS = 1;

	@Override
	public int onTaskStart(int taskId, Bundle args) {
		switch (taskId) {
		case TASK_FRIEND_LISTS: {
			// A reload caused by adding a friend runs without the loading view. The flag is
			// cleared so that the next resume does not reload again.
			if (!CircleManager.getInstance().isAddNewFriend()) {
				showLoading();
			}
			CircleManager.getInstance().setAddNewFriend(false);
		}
			break;
		}
		return super.onTaskStart(taskId, args);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle args) {
		ReturnData<?> ret;
		FriendManager manager = FriendManager.getInstance();
		switch (taskId) {
		case TASK_FRIEND_LISTS: {
			ret = manager.getFriendList();
		}
			break;
		default:
			ret = super.onTaskInBackground(taskId, args);
			break;
		}

		return ret;
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> ret) {
		switch (taskId) {
		case TASK_FRIEND_LISTS:
			dismissLoading();
			// addNewFriendData runs before the status check and creates an empty list when getData
			// returned null, so the fixed entries are built even on failure. They are only shown
			// when the status is 0.
			mFriendList = (List<CircleFriend>) ret.getData();
			addNewFriendData();

			if (ret.status == 0) {
				mAdapater.refresh(mFriendList);
			} else {
				showNoDataView();
			}

			break;
		}
		return super.onTaskComplete(taskId, ret);

	}

	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		// Adds the friend returned in the "friend" extra at the end of the list and redraws it.
		CircleFriend circleFriend = (CircleFriend) data.getSerializableExtra("friend");
		mFriendList.add(circleFriend);
		mAdapater.refresh(mFriendList);
	}

}
