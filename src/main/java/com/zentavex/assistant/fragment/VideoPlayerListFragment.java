/*
 * Shows the videos of one video set beside the player in VideoPlayActivity and tells that activity
 * which video to play. onAttach reads an optional "videoSet" extra, and onCreateView adds a
 * title-and-summary header only when that set exists. onActivityCreated picks the data source from
 * the intent: a "videoId" lookup, a single "video" extra, or the set's own video list. The task
 * hooks fill mList, which the adapter, playVideo and the click handler all index, and the first
 * video starts playing when the activity has none yet. The adapter highlights the row whose id
 * matches the activity's current video.
 */
package com.zentavex.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.VideoPlayActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Video;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerListFragment extends BaseFragment {

	/**
	 * Task ids passed to startTask and compared in onTaskInBackground and onTaskComplete to choose
	 * which DataManager query runs.
	 */
	private final static int TASK_GET_VIDEO_BY_SET = 2;

	private final static int TASK_GET_VIDEO_BY_ID = 1;
	// fields
	private View mRootView;

	private TextView mVideoTitleTv;

	private TextView mVideoSummaryTv;

	private ListView mListView;

	private VideoListAdapter mListAdapter;

	/**
	 * Filled by the background hook or by the single-video branch; playVideo and the adapter both
	 * index into it, so an index here matches an adapter row.
	 */
	private List<Video> mList;

	private VideoPlayActivity mActivity;

	private VideoSet mSet;

	private int mVideoId;

	@Override
	public void onAttach(Activity activity) {
		// The cast means this fragment only works inside VideoPlayActivity; any other host
		// activity throws ClassCastException here.
		mActivity = (VideoPlayActivity) activity;
		// Null when the activity was started with a video id or a single video instead of a set.
		mSet = (VideoSet) mActivity.getIntent().getSerializableExtra("videoSet");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mRootView = inflater.inflate(R.layout.video_player_list_fragment, null);

		View headView = inflater.inflate(R.layout.video_player_list_fragment_listview_head, null);
		mVideoTitleTv = (TextView) headView.findViewById(R.id.video_player_title_tv);
		mVideoSummaryTv = (TextView) headView.findViewById(R.id.video_player_summary_tv);

		mListView = (ListView) mRootView.findViewById(R.id.video_player_list_lv);
		// The header count becomes 0 or 1 depending on this check, and the click handler subtracts
		// it.
		if (mSet != null) {
			mListView.addHeaderView(headView);
		}
		mListAdapter = new VideoListAdapter(mActivity);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include the header: with a header, tapping position 1 gives index
				// 0, the first video, while tapping the header gives -1 and is ignored.
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0) {// 点击的不是头部
					playVideo(index);
					view.setSelected(true);
				}

			}
		});

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Video video = (Video) mActivity.getIntent().getSerializableExtra("video");
		// 0 is the default when the extra is absent and means "no id" in the check below.
		mVideoId = mActivity.getIntent().getIntExtra("videoId", 0);
		LogUtil.d("onActivityCreated videoId=" + mVideoId);
		// A non-zero id takes priority over a passed video, which takes priority over loading the
		// whole set.
		if (mVideoId != 0) {
			Bundle msg = new Bundle();
			msg.putInt("videoId", mVideoId);
			startTask(TASK_GET_VIDEO_BY_ID, msg);
		} else if (video != null) {
			mList = new ArrayList<Video>();
			mList.add(video);
			// A set with id 0 is built from the single video so that initdata below has a title to
			// show.
			mSet = new VideoSet(0, video.getTitle(), video.getPlayNum(), video.getImg());
			mListAdapter.refresh(mList);
			// Playback starts only if the activity isn't already playing a video.
			if (mActivity.getVideo() == null) {
				playVideo(0);
			}
		} else {
			startTask(TASK_GET_VIDEO_BY_SET);
		}
		if (mSet != null)
			initdata();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Concatenating with the empty string renders a null title or summary as the text "null".
	 */
	private void initdata() {
		if (mSet != null) {
			mVideoTitleTv.setText("" + mSet.getTitle());
			mVideoSummaryTv.setText("" + mSet.getSummary());
		}
	}

	@Override
	public int onTaskStart(int taskId, Bundle msg) {
		return super.onTaskStart(taskId, msg);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle msg) {
		Status status;
		// Each query result replaces mList here, which onTaskComplete then reads; the Status is
		// built from the same result.
		if (taskId == TASK_GET_VIDEO_BY_SET) {
			DataManager manager = DataManager.getInstance();
			ReturnData<List<Video>> data = manager.getVideoList(mSet.getId());
			mList = data.getData();
			status = new Status(data);
		} else if (taskId == TASK_GET_VIDEO_BY_ID) {
			DataManager manager = DataManager.getInstance();
			ReturnData<List<Video>> data = manager.getVideoById(msg.getInt("videoId"));
			mList = data.getData();
			status = new Status(data);
		} else {
			// Unknown task ids yield Status(0) and leave mList untouched.
			status = new Status(0);
		}
		return status;
	}

	@Override
	public int onTaskComplete(int taskId, Status err) {
		// Only the id lookup refreshes the header here; initdata does nothing if no set was ever
		// provided.
		if (taskId == TASK_GET_VIDEO_BY_ID) {
			initdata();
		}
		// The first loaded video plays unless the activity already has one; refresh below then
		// redraws the rows with the new list, so the highlight lands on the playing video.
		if (mActivity.getVideo() == null && mList != null && mList.size() > 0) {
			playVideo(0);
		}
		if (mList == null || mList.size() == 0) {
			// The empty-result toast is skipped while the fragment isn't on screen.
			if (isVisible()) {
				showToast(getString(R.string.video_nodata));
			}
		} else {
			mListAdapter.refresh(mList);
		}
		return super.onTaskComplete(taskId, err);
	}

	/**
	 * i is a zero-based index into mList, not a list position, so callers subtract the header
	 * first; notifyDataSetChanged moves the highlight to the new video.
	 */
	public void playVideo(int i) {
		mActivity.setVideo(mList.get(i));
		mActivity.playVideo();
		mListAdapter.notifyDataSetChanged();
	}

	private class VideoListAdapter extends BaseAdapter {

		/**
		 * Set only through refresh; until then the adapter reports zero rows.
		 */
		private List<Video> list;

		private LayoutInflater mInflater;

		public VideoListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return list != null ? list.get(position).getId() : 0;
		}

		public void refresh(List<Video> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row with no tag is inflated again rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.video_player_list_fragment_item, null);
				holder.videoTitle = (TextView) convertView.findViewById(R.id.video_player_list_title);
				holder.playCount = (TextView) convertView.findViewById(R.id.video_player_list_playnum);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			if (list != null) {
				Video video = list.get(position);
				Video currVideo = mActivity.getVideo();
				// Rows are matched to the current video by id, not by reference, so a freshly
				// loaded list still highlights the video that is playing.
				if (currVideo != null && video != null && currVideo.getId() == video.getId()) {
					convertView.setBackgroundColor(0xffbdd4fd);
				} else
					convertView.setBackgroundColor(0xffffffff);
				holder.videoTitle.setText(Html.fromHtml(MyUtil.cutTitle(video.getTitle())));
				// The play count is formatted into the video_player_playnum string resource.
				holder.playCount.setText(mActivity.getString(R.string.video_player_playnum, video.getPlayNum()));
			}
			return convertView;
		}

	}

	private class ViewHolder {
		TextView videoTitle;
		TextView playCount;
	}
}
