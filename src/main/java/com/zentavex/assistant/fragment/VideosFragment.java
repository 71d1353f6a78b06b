/*
 * Shows the video sets for the app's current grade and subject as one page of a pager, and opens
 * VideoPlayActivity with the chosen set. The load task runs whenever the page becomes both resumed
 * and visible, and whenever refresh is called. Each load shows a loading view, then either a
 * failure view or the data, then a no-data view if nothing is held. Page start and end are
 * reported to Umeng analytics from onResume and onPause.
 */
package com.zentavex.assistant.fragment;

import android.annotation.SuppressLint;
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

import com.zentavex.assistant.activity.VideoPlayActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.assistant.widget.OverListView;
import com.zentavex.iaskujuniorphysical.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class VideosFragment extends ViewPageFragment {
	public static final int GET_VIDEO_SET = 1;
	private OverListView mListView;

	private VideoSetAdapter mAdapter;

	private List<VideoSet> mList;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.videos_fragment, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		initLoadView();
		initView();
		super.onActivityCreated(savedInstanceState);
	}

	public void refresh() {
		// The subject is re-read from the application first so the query uses the latest
		// selection.
		mSubject = mApp.getSubject();
		startTask(GET_VIDEO_SET);
	}

	private void initView() {
		mListView = (OverListView) mRootView.findViewById(R.id.video_bank_gv);
		mAdapter = new VideoSetAdapter();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						VideoPlayActivity.class);
				// The set is passed as a Serializable extra under "videoSet", the key
				// VideoPlayerListFragment reads in onAttach.
				intent.putExtra("videoSet", (Serializable) mList.get(position));
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onResumeAndVisiable() {
		// ViewPageFragment calls this when the page is both resumed and visible, so returning to
		// this page reloads its sets.
		mSubject = mApp.getSubject();
		startTask(GET_VIDEO_SET);
		super.onResumeAndVisiable();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("VideosFragment");
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.d("abel:onPause");
		MobclickAgent.onPageEnd("VideosFragment");
		super.onPause();
	}

	@Override
	public int onTaskStart(int taskId, Bundle msg) {
		// Before every load the loading view is shown and the no-data view hidden; onTaskComplete
		// dismisses the loading view again.
		showLoading();
		dismissNoDataView();
		return super.onTaskStart(taskId, msg);
	}

	@Override
	public ReturnData<?> onTaskInBackground(int taskId, Bundle msg) {
		DataManager manager = DataManager.getInstance();
		// mSubject was refreshed from the application just before each startTask, so this query
		// uses the current selection.
		ReturnData<List<VideoSet>> data = manager.getVideoSetList(
				mGrade.getId(), mSubject.getId());
		return data;
	}

	@Override
	public int onTaskComplete(int taskId, ReturnData<?> data) {
		dismissLoading();
		// A status above 0 counts as failure, and then mList keeps its earlier contents. For
		// example, a failed reload after a successful one keeps the old rows and shows no no-data
		// view. A failure on the first load leaves mList null, so both the failure view and the
		// no-data view appear.
		if (data.status > 0) {
			showLoadFail(taskId);
		} else {
			// The unchecked cast matches the list type that getVideoSetList returned above.
			mList = (List<VideoSet>) data.getData();
			mAdapter.refresh(mList);
		}
		if (mList == null || mList.size() == 0) {
			showNoDataView();
		}
		return super.onTaskComplete(taskId, data);
	}

	class VideoSetAdapter extends BaseAdapter {

		private List<VideoSet> list;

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
			// Falls back to the position as id when no list has been set.
			return list != null ? list.get(position).getId() : position;
		}

		public void refresh(List<VideoSet> l) {
			this.list = l;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.video_bank_fragment_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.video_bank_set_image_iv);
				holder.title = (TextView) convertView
						.findViewById(R.id.video_bank_set_title_tv);
				holder.type = (TextView) convertView
						.findViewById(R.id.video_bank_item_type_tv);
				holder.viewNum = (TextView) convertView
						.findViewById(R.id.video_bank_set_view_num_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoSet set = list.get(position);
			holder.title.setText(set.getTitle());
			// Every row shows the same grade and subject names, because all the sets come from one
			// query for that pair.
			holder.type.setText(getString(R.string.video_bank_item_type,
					mGrade.getName(), mSubject.getName()));
			holder.viewNum.setText(getString(
					R.string.video_bank_set_view_num, set.getViewNum()));
			// Uses the application's shared image display options.
			mImageLoader.displayImage(set.getPicUrl(), holder.image,
					mApp.getOptions());
			return convertView;

		}

	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView type;
		TextView viewNum;
	}

}
