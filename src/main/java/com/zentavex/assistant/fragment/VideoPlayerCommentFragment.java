/*
 * Shows the comments for the video that the hosting VideoPlayActivity is playing and lets the user
 * post a new one. Work goes through the base fragment's task cycle: startTask leads to
 * onTaskStart, onTaskInBackground and onTaskComplete, which fetch or submit through DataManager
 * and then update the list. Task 1 loads the comment list and TASK_SUBMIT_COMMENT posts the typed
 * text. mList is shared by the load result, the submit completion and the adapter, which reads it
 * directly. A successful post is inserted locally using the current user's nick and photo, without
 * reloading the list.
 */
package com.zentavex.assistant.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.VideoPlayActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.User;
import com.zentavex.assistant.view.Video;
import com.zentavex.assistant.view.VideoComment;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerCommentFragment extends BaseFragment {
	public static final int TASK_SUBMIT_COMMENT = 2;
	private VideoPlayActivity mActivity;
	private ListView mListView;
	private EditText mCommentEt;
	private String mSendText;
	private ImageView mCommentSubmitIv;
	private DisplayImageOptions options;
	private List<VideoComment> mList;
	private View mRootView;
	private VideoCommentAdapter mAdapter;
	private Video mVideo;

	@Override
	public void onAttach(Activity activity) {
		// The cast means this fragment can only be attached to a VideoPlayActivity. The image
		// options show a loading drawable while fetching and the default user picture when the URI
		// is empty or loading fails. They also cache in memory and on disk and decode as RGB_565.
		mActivity = (VideoPlayActivity) activity;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.abel.androidlib.R.drawable.common_loading)
				.showImageForEmptyUri(R.drawable.common_user_pic)
				.showImageOnFail(R.drawable.common_user_pic)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.video_player_comment_fragment,
				null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// initView searches the activity's view hierarchy rather than mRootView, so it runs here,
		// once the fragment's inflated view is already part of the activity.
		initView();
		mVideo = mActivity.getVideo();
		// Without a video no load task starts, so no adapter is set and the list stays blank until
		// a comment is submitted.
		if (mVideo != null) {
			startTask(1);
		}
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		mListView = (ListView) mActivity
				.findViewById(R.id.video_player_comment_lv);
		mListView.setDividerHeight(0);
		mCommentEt = (EditText) mActivity
				.findViewById(R.id.video_player_comment_text);
		mCommentSubmitIv = (ImageView) mActivity
				.findViewById(R.id.video_player_comment_submit);
		mCommentSubmitIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startTask(TASK_SUBMIT_COMMENT);
			}
		});
	}

	@Override
	public int onTaskStart(int taskId, Bundle msg) {
		if (taskId == 1) {
			mActivity.showLoading();
		} else if (taskId == TASK_SUBMIT_COMMENT) {
			// The text is captured before the background step so submission uses this snapshot.
			// The same mSendText later becomes the content of the locally inserted comment.
			mSendText = mCommentEt.getText().toString();
		}
		return super.onTaskStart(taskId, msg);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle msg) {
		Status status;
		if (taskId == 1) {
			DataManager d = DataManager.getInstance();
			ReturnData<List<VideoComment>> data = d.getVideoCommentList(mVideo
					.getId());
			// This replaces mList with whatever the server returned, possibly null; the adapter
			// treats null as an empty list.
			mList = data.getData();
			status = new Status(data);
		} else if (taskId == TASK_SUBMIT_COMMENT) {
			DataManager d = DataManager.getInstance();
			// The video is read again from the activity here instead of from mVideo.
			Video video = mActivity.getVideo();
			String content = mSendText;
			ReturnData<String> data = d.submitComment(video.getId(), content);
			status = new Status(data);
		} else {
			status = super.onTaskInBackground(taskId, msg);
		}
		return status;
	}

	@Override
	public int onTaskComplete(int taskId, Status err) {
		if (taskId == 1) {
			// Only a positive code counts as failure; zero or negative codes fall through to
			// showing the list.
			if (err.code > 0) {
				mActivity.dismissLoading();
				mActivity.showLoadFail(taskId);
				return err.code;
			}
			mAdapter = new VideoCommentAdapter();
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else if (taskId == TASK_SUBMIT_COMMENT) {
			if (err.code > 0) {
				mActivity.showToast(err.msg);
				return err.code;
			}
			User user = BaseApplication.getInstance().getUser_2();
			VideoComment comment = new VideoComment();
			comment.setContent(mSendText);
			// The local entry gets id 0 and a publish time in seconds, matching getView, which
			// subtracts it from the current time in seconds.
			comment.setId(0);
			comment.setName(user.getNick());
			comment.setPublishDate(System.currentTimeMillis() / 1000L);
			comment.setUserPic(user.getPhoto());
			if (mList == null) {
				mList = new ArrayList<VideoComment>();
			}
			// Inserting at index 0 puts the new comment at the top.
			mList.add(0, comment);
			// The adapter may still be missing if no load ever succeeded, for example when no
			// video was present at start.
			if (mAdapter == null) {
				mAdapter = new VideoCommentAdapter();
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
			mCommentEt.setText("");
		}
		return super.onTaskComplete(taskId, err);
	}

	private class VideoCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return mList != null ? mList.get(position).getId() : 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.video_player_comment_fragment_item, null);
				vh.userName = (TextView) convertView
						.findViewById(R.id.video_player_comment_username);
				vh.content = (TextView) convertView
						.findViewById(R.id.video_player_comment_text);
				vh.publishDate = (TextView) convertView
						.findViewById(R.id.video_player_comment_publish_date);
				vh.userPic = (ImageView) convertView
						.findViewById(R.id.video_player_comment_user_pic);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// mList is read without a null check here; this relies on getCount returning 0
			// whenever mList is null.
			VideoComment comment = mList.get(position);
			vh.userName.setText(comment.getName());
			vh.content.setText(comment.getContent());
			// parseDate receives the age in seconds; for example, a comment published 90 seconds
			// ago passes 90. An empty result falls back to the comment's own date string.
			String timeIntervalStr = MyUtil.parseDate(System
					.currentTimeMillis() / 1000L - comment.getPublishDate());
			if ("".equals(timeIntervalStr)) {
				timeIntervalStr = comment.getPublishDateStr();
			}
			vh.publishDate
					.setText(mActivity.getString(
							R.string.video_player_publish_date,
							timeIntervalStr));
			String userPic = MyUtil.getUserAvatar(comment.getUserPic());
			if (!"".endsWith(userPic) && !userPic.endsWith("head.gif"))
				mImageLoader.displayImage(userPic, vh.userPic, options);
			return convertView;
		}

	}

	/**
	 * Holds a row's four child views in the row's tag, so recycled rows skip repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
		TextView userName;
		ImageView userPic;
		TextView content;
		TextView publishDate;
	}
}
