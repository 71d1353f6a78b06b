/*
 * Lists videos related to the one playing in VideoPlayActivity and switches playback when a row is
 * tapped. onActivityCreated binds the list and starts one task. Its background hook queries
 * related videos by grade, subject and the current video's id and stores them in mLoadedList. The
 * completion hook then publishes that list to mList for the adapter. The adapter reads the
 * enclosing mList directly, so the rows reflect the last completed load.
 */
package com.zentavex.assistant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.util.StringUtil;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.VideoPlayActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Video;
import com.zentavex.iaskujuniorphysical.R;

import java.util.List;

public class VideoPlayerRelationFragment extends BaseFragment {

	private View mRootView;

	private ListView mListView;

	private VideoListAdapter mAdapter;

	private List<Video> mList;

	/**
	 * Written by the background hook and copied into mList only in onTaskComplete; volatile makes
	 * that write visible to whichever thread runs the completion hook.
	 */
	private volatile List<Video> mLoadedList;

	private VideoPlayActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		// The cast means this fragment requires VideoPlayActivity as its host.
		mActivity = (VideoPlayActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.video_player_relation_fragment, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		initView();
		// The task id is never checked in the hooks, so any task started here runs the
		// related-video query.
		startTask(1);
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		// The list is looked up through the activity rather than mRootView, so this relies on the
		// fragment view already being in the activity's hierarchy when onActivityCreated runs.
		mListView = (ListView) mActivity.findViewById(R.id.video_player_relation_lv);
		mAdapter = new VideoListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There is no header here, so the position indexes mList directly.
				playVideo(position);
			}
		});
	}

	/**
	 * Only changes the activity's current video; the related list itself stays as loaded.
	 */
	public void playVideo(int i) {
		mActivity.setVideo(mList.get(i));
		mActivity.playVideo();
	}

	@Override
	public int onTaskStart(int taskId, Bundle msg) {
		return super.onTaskStart(taskId, msg);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle msg) {
		// Requires the activity to already have a current video, whose id is the key for the
		// related query.
		int videoId = mActivity.getVideo().getId();
		DataManager manager = DataManager.getInstance();
		ReturnData<List<Video>> data = manager.getVideoRelationList(mGrade.getId(), mSubject.getId(), videoId);
		mLoadedList = data.getData();
		return new Status(data);
	}

	@Override
	public int onTaskComplete(int taskId, Status err) {
		// mList is swapped only here, never from the background hook, so the adapter's count and
		// rows change together.
		mList = mLoadedList;
		mAdapter.notifyDataSetChanged();
		return super.onTaskComplete(taskId, err);
	}

	private class VideoListAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.video_player_relation_fragment_item, null);
				holder.videoTitle = (TextView) convertView.findViewById(R.id.video_player_rel_title);
				holder.videoImg = (ImageView) convertView.findViewById(R.id.video_player_rel_img);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// No null check is needed because getView is only called for positions below getCount,
			// which is 0 while mList is null.
			Video video = mList.get(position);
			holder.videoTitle.setText(Html.fromHtml(StringUtil.replaceImgTag(video.getTitle())));
			// The image is requested on every bind, so a recycled row is given the thumbnail for
			// its new video.
			mImageLoader.displayImage(video.getImg(), holder.videoImg);
			return convertView;
		}
	}

	private class ViewHolder {
		TextView videoTitle;
		ImageView videoImg;
	}
}
