/*
 * Shows a grid of video sets with a cover image, title and view count, and opens the player for a
 * tapped set. onCreate builds the image options and starts a single load task. The background step
 * fetches the set list with the fixed arguments 3 and 1 into mList. Completion either shows the
 * load-failure view or attaches the adapter and redraws. Tapping a cell passes that VideoSet to
 * VideoPlayActivity as a Serializable extra.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.List;

public class VideoBankActivity extends BaseActivity {
	public static final int GET_VIDEO_SET = 1;
	private GridView mGridView;
	private VideoSetAdapter mAdapter;
	private List<VideoSet> mList;
	/**
	 * Shows a default video image for empty or failed URLs, caches on disk but not in memory,
	 * applies EXIF orientation and decodes to RGB_565.
	 */
	private DisplayImageOptions mOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_bank_layout);
		initTitleBar();
		initLoadView();
		setTitleBarCenterTV(getString(R.string.video_bank));
		initView();
		// Built before the task starts, so the options exist before any cell is drawn.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.video_default).showImageOnFail(
				R.drawable.video_default).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(
				Bitmap.Config.RGB_565).build();
		startTask(GET_VIDEO_SET);
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.video_bank_gv);
		mAdapter = new VideoSetAdapter();
		// The adapter is created here but attached to the grid only after a load succeeds.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VideoBankActivity.this, VideoPlayActivity.class);
				// The cast selects the Serializable overload of putExtra; the player reads the set
				// under the key "videoSet".
				intent.putExtra("videoSet", (Serializable) mList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public int onTaskStart(int taskCode, Bundle data) {
		showLoading();
		return super.onTaskStart(taskCode, data);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle params) {
		ReturnData<List<VideoSet>> data = DataManager.getInstance().getVideoSetList(3, 1);
		// mList is assigned on the worker even when the request fails, and it is read later on the
		// UI thread.
		mList = data.getData();
		return new Status(data);
	}

	@Override
	public int onTaskComplete(int taskCode, Status data) {
		dismissLoading();
		// A code above 100 counts as a failure; 100 or lower attaches the adapter.
		if (data.code > 100) {
			showLoadFail(taskCode);
		} else {
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		// This check runs after either branch, so a successful but empty response also shows the
		// no-data view, and so does a failure that left no list.
		if(mList == null || mList.size() == 0){
			showNoDataView();
		}
		return super.onTaskComplete(taskCode, data);
	}

	class VideoSetAdapter extends BaseAdapter {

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
			// Uses the set's id, or the position when no list is loaded.
			return mList != null ? mList.get(position).getId() : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.video_bank_set_item, null);
				vh = new ViewHolder();
				vh.image = (ImageView) convertView.findViewById(R.id.video_bank_set_image_iv);
				vh.title = (TextView) convertView.findViewById(R.id.video_bank_set_title_tv);
				vh.viewNum = (TextView) convertView.findViewById(R.id.video_bank_set_view_num_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			VideoSet set = mList.get(position);
			vh.title.setText(set.getTitle());
			// Fills the view-count text from the set's count through a format string.
			vh.viewNum.setText(String.format(getString(R.string.video_bank_set_view_num), set.getViewNum()));
			// The cover loads asynchronously with mOptions, falling back to the default image.
			mImageLoader.displayImage(set.getPicUrl(), vh.image, mOptions);
			return convertView;
		}

	}

	/**
	 * Caches a cell's three views in its tag so reused cells skip findViewById.
	 */
	class ViewHolder {
		ImageView image;
		TextView title;
		TextView viewNum;
	}
}
