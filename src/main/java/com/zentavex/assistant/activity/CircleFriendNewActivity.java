/*
 * Lists incoming friend requests and lets the user accept one. onCreate clears CircleManager's
 * new-friend flag and starts TASK_FRIEND_NEW; its result builds MyAdapter. Each row's status label
 * gets a MyOnClickListener. Tapping a row with status 1 stores that friend in mCurrentFriend,
 * disables the label and starts TASK_FRIEND_REQUEST_OK. A success marks the row accepted and sets
 * the CircleManager flag.
 */
package com.zentavex.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavex.assistant.manage.CircleManager;
import com.zentavex.assistant.manage.FriendManager;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleFriend;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.widget.UserImageView;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class CircleFriendNewActivity extends CircleBaseActivity {

	/**
	 * Task ids shared by startTask and the task callbacks.
	 */
	private static final int TASK_FRIEND_NEW = 1;
	private static final int TASK_FRIEND_REQUEST_OK = 2;
	private static final int TASK_DELETE_REQUEST = 3;
	/**
	 * Passed unchanged as arguments to addFriend and deleteRequest.
	 */
	private static final int TYPE_ADD = 1;
	private static final int M_ADD = 1;
	private static final int STATUS_ADD = 1;
	private static final int STATUS_DELETE = 4;

	private ListView mFriendNewLv;
	private MyAdapter mAdapter;
	/**
	 * Set by the row click right before the accept task; the background call and requestFriend
	 * both read it.
	 */
	private CircleFriend mCurrentFriend;
	private LinearLayout mDeleteLayout;
	/**
	 * Adapter position read by TASK_DELETE_REQUEST.
	 */
	private int delelePosition;
	private void addPopClickListener() {
	}

	private void initViews() {
		// Clears the flag that requestFriend sets after an accept succeeds.
		CircleManager.getInstance().setAddNewFriend(false);
		mFriendNewLv = (ListView) findViewById(R.id.friend_new_listview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend_new_layout);
		initTitleBar(R.string.friends_new);
		initViews();
		startTask(TASK_FRIEND_NEW);
	}

	@Override
	public int onTaskStart(int taskid, Bundle parms) {

		return super.onTaskStart(taskid, parms);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskid, Bundle parms) {
		ReturnData<?> res = null;
		FriendManager mgr = FriendManager.getInstance();
		switch (taskid) {
		case TASK_FRIEND_NEW:
			res = mgr.requestFriendList();
			break;
		case TASK_FRIEND_REQUEST_OK:
			// Accepts the request from the user stored in mCurrentFriend.
			res = mgr.addFriend(mCurrentFriend.getUser().getUid(), TYPE_ADD,
					M_ADD,STATUS_ADD);
			break;
		case TASK_DELETE_REQUEST:
			// Reads the row at delelePosition, so the list must already be loaded and mAdapter
			// set.
			res = mgr.deleteRequest(mAdapter.getSelectedItem(delelePosition)
					.getUser().getUid(),1,STATUS_DELETE);
			break;
		default:
			res = super.onTaskInBackground(taskid, parms);
			break;
		}
		return res;
	}

	@Override
	public int onTaskComplete(int taskid, ReturnData<?> result) {
		switch (taskid) {
		case TASK_FRIEND_NEW:
			getNewFriendList(result);
			break;
		case TASK_FRIEND_REQUEST_OK:
			requestFriend(result);
			break;
		case TASK_DELETE_REQUEST:
			deleteFriend(result);
			break;
		default:
			break;
		}
		return super.onTaskComplete(taskid, result);
	}

	private void deleteFriend(ReturnData<?> result) {
	}

	private void requestFriend(ReturnData<?> result) {
		if (result.status == 0) {
			// Counts as accepted only when data is the Integer 1. Status 2 then redraws the row
			// with the accepted label.
			if (result.getData() != null && (Integer) result.getData() == 1) {
				CircleManager.getInstance().setAddNewFriend(true);
				mCurrentFriend.setStatus(2);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// Any non-zero status shows the server's message.
			ZentavexUtil.showText(this, result.msg);
		}

	}

	private void getNewFriendList(ReturnData<?> result) {
		// The adapter is created only on success with data; otherwise mAdapter stays null and the
		// list stays empty.
		if (result.status == 0 && result.getData() != null) {
			List<CircleFriend> list = (List<CircleFriend>) result.getData();
			mAdapter = new MyAdapter(this, list);
			mFriendNewLv.setAdapter(mAdapter);
		}
	}

	private class MyAdapter extends BaseAdapter {

		private Context context;
		private List<CircleFriend> data;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<CircleFriend> data) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		/**
		 * Typed form of getItem, used by the delete task.
		 */
		public CircleFriend getSelectedItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Removes the row and redraws the list.
		 */
		public void removeFriend(int position) {
			data.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when none is recycled, keeping its views in a ViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.circle_friend_new_item,
						null);
				holder = new ViewHolder();
				holder.head = (UserImageView) convertView
						.findViewById(R.id.friend_new_head_iv);
				holder.nick = (TextView) convertView
						.findViewById(R.id.friend_new_nick_tv);
				holder.msg = (TextView) convertView
						.findViewById(R.id.friend_new_msg_tv);
				holder.status = (TextView) convertView
						.findViewById(R.id.friend_new_status_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind resets all fields. Recycled rows keep the previous row's values, so the
			// message is also made VISIBLE again when it has text.
			CircleFriend friend = data.get(position);
			User user = friend.getUser();
			mImageLoader.displayImage(MyUtil.getUserAvatar(user.getPhoto()),
					holder.head, mOptions);
			holder.nick.setText(user.getNick());
			if (ZentavexUtil.isNull(friend.getValidateMsg())) {
				holder.msg.setVisibility(View.GONE);
			} else {
				holder.msg.setVisibility(View.VISIBLE);
				holder.msg.setText(friend.getValidateMsg());
			}
			// Status 0 shows the waiting label, 1 the accept button and 2 the accepted label.
			switch (friend.getStatus()) {
			case 0:
				holder.status.setText(R.string.friends_accept_wait);
				holder.status.setTextColor(context.getResources().getColor(
						R.color.circle_friend_new_text_color2));
				holder.status
						.setBackgroundResource(R.drawable.circle_friend_new_text_bg2);
				break;
			case 1:
				holder.status.setText(R.string.friends_accept_now);
				holder.status.setTextColor(context.getResources().getColor(
						R.color.circle_friend_new_text_color1));
				holder.status
						.setBackgroundResource(R.drawable.circle_friend_new_text_bg1);

				break;

			case 2:
				holder.status.setText(R.string.friends_accept_ok);
				holder.status.setTextColor(context.getResources().getColor(
						R.color.circle_friend_new_text_color2));
				holder.status
						.setBackgroundResource(R.drawable.circle_friend_new_text_bg2);
				break;
			}

			// The label is re-enabled and given a listener for this row's friend, because a
			// recycled view may still be disabled from an earlier tap.
			holder.status.setEnabled(true);
			holder.status.setOnClickListener(new MyOnClickListener(friend,
					holder.status));

			return convertView;
		}

		private class ViewHolder {
			UserImageView head;
			TextView nick;
			TextView msg;
			TextView status;
		}

	}

	/**
	 * Binds one row's friend and status label to a click.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private CircleFriend friend;
		private TextView textView;

		public MyOnClickListener(CircleFriend friend, TextView textView) {
			this.friend = friend;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {
			mCurrentFriend = friend;
			// Only status 1 starts an accept. Disabling the label blocks repeat taps until the
			// next redraw; a redraw re-enables it, but status 2 no longer reacts.
			if (mCurrentFriend.getStatus() == 1) {
				textView.setEnabled(false);
				startTask(TASK_FRIEND_REQUEST_OK);
			}
		}
	}
}
