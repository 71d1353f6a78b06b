/*
 * Lists the video sets for the current grade and subject and lets the user switch subject from a
 * grid popup opened from the title bar. A pick changes the subject, clears the shown rows and
 * starts GET_VIDEO_SET. Its background step stores the result in the static mList, and its
 * completion hands mList to the adapter or shows the failure view. Grade, subject and the
 * title-bar views are inherited from BaseFragment.
 */
package com.zentavex.assistant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.assistant.activity.VideoPlayActivity;
import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.Subject;
import com.zentavex.assistant.view.VideoSet;
import com.zentavex.assistant.widget.OverListView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SpecialFragment extends BaseFragment{

	private OverListView mListView;
	private VideoSetAdapter mAdapter;
	
	/**
	 * Static, so every instance shares it; the background task sets it, and the adapter and item
	 * clicks read it.
	 */
	public static List<VideoSet> mList;
	public static final int GET_VIDEO_SET = 1;
	private DisplayImageOptions mOptions;
	
	private List<Subject> mSubjects;
	private SubjectPopupAdapter mPopupAdapter;
	private PopupWindow mSubjectPop;
	
	private void initPopup() {
		GridView gridSubject = (GridView) getActivity().getLayoutInflater().inflate(R.layout.popup_gridview, null);
		mSubjectPop = new PopupWindow(gridSubject);
		mSubjectPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mSubjectPop.setOutsideTouchable(true);
		mSubjectPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		mSubjectPop.setFocusable(true);
		
		// mSubject is passed as the entry selected at start.
		mPopupAdapter = new SubjectPopupAdapter(getActivity().getApplicationContext(), mSubjects, mSubject);
		gridSubject.setAdapter(mPopupAdapter);
		
		mBarRightSubjectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup(mSubjectPop, mBarRightText);  
			}
		});
		
		gridSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				LogUtil.d("onItemClick position="+position);
				
				// changeSubject runs first because the label and the popup selection below both
				// read mSubject.
				changeSubject(mSubjects.get(position));
				mBarRightText.setText(mSubject.getName());
				mSubjectPop.dismiss();
				// Old rows are cleared before the new request, so items of the previous subject do
				// not stay on screen during loading.
				clearList();
				startTask(GET_VIDEO_SET);
				mPopupAdapter.setSelected(mSubject);
				mPopupAdapter.notifyDataSetChanged();
			}
			
		});
	}

	private void showPopup(PopupWindow popupWindow, View view) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(view);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.video_bank_fragment, null);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		initTitleBar(0, R.string.special);
		initLoadView();
		// initView fills mSubjects, which initPopup needs for its adapter, so initView must run
		// first.
		initView();
		initPopup();
		// Uses a default picture for empty or failed URLs, caches in memory and on disk, and
		// decodes to RGB_565, which takes 2 bytes per pixel instead of 4.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.video_default)
		.showImageOnFail(R.drawable.video_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		startTask(GET_VIDEO_SET);
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView() {
		// The subjects for the current grade fill the popup grid.
		mSubjects = mApp.getSubjects(mGrade);
		
		mBarRightSearch.setVisibility(View.GONE);
		mBarRightText.setText(mSubject.getName());
		mBarRightSubjectLayout.setVisibility(View.VISIBLE);
		
		mListView = (OverListView) mRootView.findViewById(R.id.video_bank_gv);
		mAdapter = new VideoSetAdapter();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
				// The clicked position indexes mList directly.
				intent.putExtra("videoSet", mList.get(position));
				startActivity(intent);
			}

			
		});
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("SpecialFragment"); // 统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.d("abel:onPause");
		MobclickAgent.onPageEnd("SpecialFragment"); // 保证 onPageEnd 在 super.onPause 之前调用
		super.onPause();
	}

	/**
	 * After a load the adapter holds this same list object, so clear() empties it too;
	 * refresh(null) then makes getCount return 0.
	 */
	private void clearList(){
		if(mList!=null){
			mList.clear();
			mList = null;
			mAdapter.refresh(null);
		}
	}

	@Override
	public int onTaskStart(int taskId, Bundle msg) {
		showLoading();
		dismissNoDataView();
		return super.onTaskStart(taskId, msg);
	}

	@Override
	public Status onTaskInBackground(int taskId, Bundle msg) {
		DataManager manager = DataManager.getInstance();
		// mList is replaced with whatever the request returned, even when it failed.
		ReturnData<List<VideoSet>> data = manager.getVideoSetList(mGrade.getId(), mSubject.getId());
		mList = data.getData();
		return new Status(data);
	}

	@Override
	public int onTaskComplete(int taskId, Status err) {
		dismissLoading();
		// A positive code means failure; the check below still runs, so a null or empty list also
		// shows the no-data view.
		if(err.code > 0) {
			showLoadFail(taskId);
		} else {
			mAdapter.refresh(mList);
		}
		if(mList == null || mList.size() == 0) {
			showNoDataView();
		}
		return super.onTaskComplete(taskId, err);
	}

	class VideoSetAdapter extends BaseAdapter {
		
		private List<VideoSet> list;

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is not asked for rows before the first
			// refresh.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (list != null && list.size() > 0) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Uses the set's id, falling back to the position while the list is empty.
			return (list != null && list.size() > 0) ? list.get(position).getId() : position;
		}
		
		public void refresh(List<VideoSet> l) {
			list = l;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once, and its child views are kept in a ViewHolder tag for
			// reuse.
			if(convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.video_bank_fragment_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.video_bank_set_image_iv);
				holder.title = (TextView) convertView.findViewById(R.id.video_bank_set_title_tv);
				holder.type = (TextView) convertView.findViewById(R.id.video_bank_item_type_tv);
				holder.viewNum = (TextView) convertView.findViewById(R.id.video_bank_set_view_num_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoSet videoSet = list.get(position);
			holder.title.setText(videoSet.getTitle());
			// Every row shows the same grade and subject names, taken from the current filters.
			holder.type.setText(getString(R.string.video_bank_item_type, mGrade.getName(), mSubject.getName()));
			holder.viewNum.setText(getString(R.string.video_bank_set_view_num, videoSet.getViewNum()));

			// Images load through mImageLoader with the options built in onActivityCreated.
			mImageLoader.displayImage(videoSet.getPicUrl(), holder.image, mOptions);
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
