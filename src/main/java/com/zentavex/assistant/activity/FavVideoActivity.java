/*
 * Lists the user's favourite videos for the current grade and subject, opens VideoPlayActivity for
 * a tapped row, and lets each row's button remove that favourite. A subject button in the title
 * bar toggles a popup grid of the grade's subjects. A pick there updates the subject on the
 * application and in the bar, then refetches the favourites. Fetched videos land in mLoaded and
 * become mList, the list the adapter reads, only when the fetch returns code 0. Removing a
 * favourite sends the video id to the server; on success the matching row is dropped from mList on
 * the UI thread.
 */
package com.zentavex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abel.util.StringUtil;
import com.zentavex.assistant.Status;
import com.zentavex.assistant.fragment.SubjectPopupAdapter;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.Video;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.List;

public class FavVideoActivity extends MyBaseActivity {

	/**
	 * Task ids: the fetch reloads the whole list, while the cancel task removes one favourite
	 * whose id arrives in the task Bundle under "id".
	 */
	private static final int TASK_GET_FAV = 1;
	private static final int TASK_CANCEL_FAV = 2;

	/**
	 * mList backs the adapter and the item clicks; mLoaded holds the last fetched result until
	 * onTaskComplete accepts it.
	 */
	private List<Video> mList;
	private List<Video> mLoaded;
	private FavAdapter mAdapter;
	private ListView mListView;
	private DisplayImageOptions mOptions;
	private List<Subject> mSubjects;
	private PopupWindow mSubjectPop;
	private SubjectPopupAdapter mPopupAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// Thumbnails show a loading image while fetching and video_default when the URL is empty
		// or loading fails; they are cached on disk but not in memory, and decoded as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.abel.androidlib.R.drawable.common_loading)
				.showImageForEmptyUri(R.drawable.video_default)
				.showImageOnFail(R.drawable.video_default)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		setContentView(R.layout.fav_video_layout);
		initTitleBar(R.drawable.video_icon, R.string.fav_video);
		initView();
		// initPopup reads mSubjects, which initView fills, so it must run after initView.
		initPopup();
		initLoadView();
		// The first fetch uses the subject the activity started with.
		startTask(TASK_GET_FAV);
	}

	private void initView() {
		mSubjects = mApp.getSubjects(mGrade);
		mListView = (ListView) findViewById(R.id.video_list);
		mAdapter = new FavAdapter();
		// 显示右边学科选择按钮
		mBarRightSubjectLayout.setVisibility(View.VISIBLE);
		// The bar text starts as the current subject's name and is updated on each popup pick.
		mBarRightSubjectText.setText(mSubject.getName());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FavVideoActivity.this,
						VideoPlayActivity.class);
				// The Video is passed as a Serializable extra under "video"; the cast requires
				// Video to implement Serializable, or it throws ClassCastException.
				intent.putExtra("video", (Serializable) mList.get(position));
				startActivity(intent);
			}
		});
	}

	private void initPopup() {
		GridView gridSubject = (GridView) getLayoutInflater().inflate(
				R.layout.popup_gridview, null);
		mSubjectPop = new PopupWindow(gridSubject);
		mSubjectPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);// 设置布局的大小
		mSubjectPop.setBackgroundDrawable(new BitmapDrawable());// 需设置背景才能点击外侧消失
		mSubjectPop.setOutsideTouchable(true);// 设置触摸外部可隐藏（配合背景使用）
		mSubjectPop.setFocusable(true);

		// The popup adapter is given the starting subject as selected and is told the new one on
		// each pick.
		mPopupAdapter = new SubjectPopupAdapter(this, mSubjects, mSubject);
		gridSubject.setAdapter(mPopupAdapter);
		gridSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d("onItemClick position=" + position);
				// The position indexes mSubjects directly, the same list the popup adapter was
				// built with.
				mSubject = mSubjects.get(position);
				mApp.setSubject(mSubject);
				mBarRightSubjectText.setText(mSubject.getName());
				mSubjectPop.dismiss();
				// The fetch is started before the adapter's selection is updated; both use the new
				// mSubject.
				startTask(TASK_GET_FAV);

				mPopupAdapter.setSelected(mSubject);
				mPopupAdapter.notifyDataSetChanged();
			}
		});

		mBarRightSubjectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop(mSubjectPop, mBarRightSubjectLayout);
			}
		});
	}

	/**
	 * Toggles the popup, so a second tap on the anchor hides it.
	 */
	private void showPop(PopupWindow popupWindow, View anchor) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(anchor);// 显示在sp控件底部
		}
	}

	@Override
	public int onTaskStart(int taskId, Bundle params) {
		// Only the full fetch clears the no-data view and shows the loading indicator; removing a
		// favourite runs without either.
		if (taskId == TASK_GET_FAV) {
			dismissNoDataView();
			showLoading();
		}
		return super.onTaskStart(taskId, params);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle params) {
		Status status;
		switch (taskId) {
		case TASK_GET_FAV:
			DataManager dataManager = DataManager.getInstance();
			// Favourites are requested by grade id and subject id; the data is stored even when
			// the status is an error and is accepted later only on code 0.
			ReturnData<List<Video>> data = dataManager.getFavVideos(
					mGrade.getId(), mSubject.getId());
			mLoaded = data.getData();
			status = new Status(data);
			break;
		case TASK_CANCEL_FAV:
			dataManager = DataManager.getInstance();
			// The removal is sent with the type "video" and the id that the row's IOnClickListener
			// put in the Bundle.
			int id = params.getInt("id");
			ReturnData<String> r = dataManager.removeFav("video", id);

			// Only a zero status from the server removes the row locally; the Status built below
			// decides whether a toast appears.
			if (r.status == 0) {
				// The row is removed on the UI thread, where the list view reads mList; the break
				// stops the loop right after removal, which avoids a ConcurrentModificationException.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (Video v : mList) {
							if (v.getId() == id) {
								mList.remove(v);
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			}

			status = new Status(r);
			break;
		default:
			status = super.onTaskInBackground(taskId, params);
		}
		return status;
	}

	@Override
	public int onTaskComplete(int taskId, Status status) {
		if (taskId == TASK_GET_FAV) {
			dismissLoading();
			if (status.code > 0) {
				showToast(status.msg);
			} else if (status.code < 0) {
				// Retrying after a failure reruns the same fetch task.
				showLoadFail(taskId);
			} else {
				// Code 0 swaps in the fetched list; a null list shows no rows and no no-data view,
				// while an empty one shows the no-data view.
				mList = mLoaded;
				mAdapter.notifyDataSetChanged();
				if (mList != null && mList.size() == 0) {
					showNoDataView();
				}
			}
		} else if (taskId == TASK_CANCEL_FAV) {
			// A positive code is shown as a toast; otherwise any removed row was already taken out
			// of mList, and the adapter is refreshed again.
			if (status.code > 0) {
				showToast(status.msg);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
		return super.onTaskComplete(taskId, status);
	}

	/**
	 * Reads mList at call time, so a replaced or shortened list shows at the next
	 * notifyDataSetChanged; a null list counts as empty.
	 */
	class FavAdapter extends BaseAdapter {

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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FavVideoActivity.this)
						.inflate(R.layout.fav_video_item, null);
				holder.videoPic = (ImageView) convertView
						.findViewById(R.id.fav_video_img);
				holder.videoTitle = (TextView) convertView
						.findViewById(R.id.fav_video_title);
				holder.button = (TextView) convertView
						.findViewById(R.id.fav_video_button);
				holder.videoNum = (TextView) convertView
						.findViewById(R.id.fav_video_set_view_num_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Video set = mList.get(position);
			// The title is passed through StringUtil.replaceImgTag and then rendered with
			// Html.fromHtml.
			holder.videoTitle.setText(Html.fromHtml(StringUtil
					.replaceImgTag(set.getTitle())));
			mImageLoader.displayImage(set.getImg(), holder.videoPic, mOptions);
			// A new listener is attached on every bind, so a reused row's button always cancels
			// the video now shown in that row.
			holder.button.setOnClickListener(new IOnClickListener(set));
			// The play-count text comes from the video_bank_play_num format string.
			holder.videoNum.setText(getString(
					R.string.video_bank_play_num,
					mList.get(position).getPlayNum()));
			return convertView;
		}

	}

	class ViewHolder {
		ImageView videoPic;
		TextView videoTitle;
		TextView button;
		TextView videoNum;
	}

	/**
	 * Holds the row's Video and starts the cancel task with its id under the Bundle key "id",
	 * which onTaskInBackground reads.
	 */
	class IOnClickListener implements View.OnClickListener {
		private Video video;

		IOnClickListener(Video v) {
			video = v;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("id", video.getId());
			startTask(TASK_CANCEL_FAV, bundle);
		}

	}
}
