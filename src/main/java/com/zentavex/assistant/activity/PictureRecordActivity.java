/*
 * Shows the stored photo history in a swipe-menu list, ten records per page, with a "more" footer
 * that appends the next page. initView loads every record once into mPicRecordListAll and fills
 * mPicRecordList, which the adapter shares, so later appends and removals only need
 * notifyDataSetChanged. Swiping a row reveals a delete item that removes the record from
 * PicRecordDBManager and from the displayed list. The adapter renders each record's HTML content
 * on a background task, caching the result by picture id, and draws a thumbnail from the image
 * file or a placeholder.
 */
package com.zentavex.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.abel.util.UIUtil;
import com.zentavex.assistant.db.PicRecordDBManager;
import com.zentavex.assistant.util.BitmapUtil;
import com.zentavex.assistant.view.PictureRecord;
import com.zentavex.iaskujuniorphysical.R;
import com.zentavex.swipemenulistview.SwipeMenu;
import com.zentavex.swipemenulistview.SwipeMenuCreator;
import com.zentavex.swipemenulistview.SwipeMenuItem;
import com.zentavex.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照历史页面
 */
public class PictureRecordActivity extends MyBaseActivity {
	// 底部更多栏
	private TextView mMoreTv;
	// 每页10条，当前页，总页数
	private int mCurPage, mAllPage;
	// 默认显示的数据
	private List<PictureRecord> mPicRecordList;
	/**
	 * Holds every record. mPicRecordList is either this same list object (ten or fewer records) or
	 * a separate list that grows one page at a time.
	 */
	private List<PictureRecord> mPicRecordListAll;
	
	/**
	 * The 10dp PADDING value converted to pixels, used as the swipe menu padding.
	 */
	private int mPadding;
	
	/**
	 * Corner radius applied to thumbnails that exist on disk.
	 */
	private static final float CORNERS = 10.0f;
	private static final float PADDING = 10.0f;
	
	private MyAdapter mAdapter;
	private SwipeMenuCreator mCreator;
	private SwipeMenuListView mPicRecordLv;
	private int mScreenWidth;
	
	/**
	 * Decode options shared by every row's file decode.
	 */
	private BitmapFactory.Options mOptions;
	
	private static final int PAGE_COUNT = 10;
	
	private static final int PIC_RESULT1 = 1, PIC_RESULT2 = 2;
	
	@Override
	protected void onCreate(Bundle saveInstances) {
		super.onCreate(saveInstances);
		setContentView(R.layout.picture_record_layout);
		// Index 0 of the display size is the width; one tenth of it becomes the thumbnail side.
		mScreenWidth = UIUtil.getDisplaySize(this)[0];
		initTitleBar(R.drawable.photo_history_icon, R.string.picture_record_title);
		initLoadView();
		// initView has to run before initMenuCreator, because that method sets the creator on
		// mPicRecordLv, which is only found in initView.
		initView();
		initMenuCreator();
		addListener();
	}

	/**
	 * 初始化滑动组件
	 */
	private void initMenuCreator() {
		mPadding = UIUtil.dip2px(this, PADDING);
		mCreator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem
						.setBackground(R.color.pic_delete_bg_red);
				// set item width
				deleteItem.setWidth(UIUtil.dip2px(
						getApplicationContext(), 90));
				// set a icon
				deleteItem.setIcon(R.drawable.pic_record_delete);
				// add to menu
				menu.addMenuItem(deleteItem);

				// Left, top and bottom get mPadding; the right side gets none.
				menu.setPadding(mPadding, mPadding, 0, mPadding);
			}
		};

		// set creator
		mPicRecordLv.setMenuCreator(mCreator);
	}

	/**
	 * 初始化视图，从数据库获取所有记录，之后筛选用于当前页面显示
	 */
	private void initView() {
		mOptions = new BitmapFactory.Options();
		//缩小4倍
		mOptions.inSampleSize = 4;
		
		mCurPage = 1;
		mPicRecordLv = (SwipeMenuListView) findViewById(R.id.picture_record_listview);
		mMoreTv = (TextView) findViewById(R.id.picture_record_more_tv);
		mPicRecordListAll = PicRecordDBManager.getInstance(this)
				.getAllPicRecords();
		// The no-data view is cleared first and shown again only when there are no records.
		dismissNoDataView();
		if (mPicRecordListAll.isEmpty()) {
			showNoDataView();
		}
		// Example: 7 records share the full list and hide "more". With 25 records a new list is
		// made, mAllPage = 25 / 10 + 1 = 3, and initPicReocrdList adds indices 0 to 9.
		if (mPicRecordListAll.size() <= (mCurPage * 10)) {
			mPicRecordList = mPicRecordListAll;
			mMoreTv.setVisibility(View.GONE);
		} else {
			mPicRecordList = new ArrayList<PictureRecord>();
			mMoreTv.setVisibility(View.VISIBLE);
			mAllPage = mPicRecordListAll.size() % PAGE_COUNT == 0 ? mPicRecordListAll
					.size() / PAGE_COUNT
					: (mPicRecordListAll.size() / PAGE_COUNT) + 1;
			initPicReocrdList();
		}
		Log.v("list", mPicRecordList.toString());
		// The adapter keeps a reference to mPicRecordList, so later changes to that list appear
		// after notifyDataSetChanged.
		mAdapter = new MyAdapter(this, mPicRecordList, mImageLoader);
		mPicRecordLv.setAdapter(mAdapter);
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		mPicRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(PictureRecordActivity.this,
						PictureRecordDetailActivity.class);
				// The position indexes mPicRecordList directly.
				intent.putExtra("picid", mPicRecordList.get(position).getPicId());
				intent.putExtra("picpath", mPicRecordList.get(position)
						.getPicPath());
				startActivity(intent);
			}
		});

		mPicRecordLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item, the delete item added in initMenuCreator.
				switch (index) {
				case 0:
					deletePicRecord(position);
					break;
				}
			}
		});

		mMoreTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page number is advanced before appending, so initPicReocrdList reads the new
				// page's range.
				mCurPage++;
				initPicReocrdList();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 删除单条记录
	 */
	private void deletePicRecord(int position){
		// Deletes the database row using the id of the item at this position before removing it
		// from the displayed list.
		PicRecordDBManager.getInstance(this).deletePicRecord(this, mPicRecordList.get(position).getPicId());
		mPicRecordList.remove(position);
		mAdapter.notifyDataSetChanged();
		if(mPicRecordList.isEmpty()){
			showNoDataView();
		}
	}
	
	
	private void initPicReocrdList(){
		int length = 0;
		// Example: on page 3 with 25 records the end is 25, so indices 20 to 24 are appended, and
		// since 3 equals mAllPage the "more" footer is hidden.
		if(mCurPage*10<=mPicRecordListAll.size()){
			length = mCurPage*10;
		}else{
			length = mPicRecordListAll.size();
		}
		for(int i=(mCurPage-1)*10;i<length;i++){
			mPicRecordList.add(mPicRecordListAll.get(i));
		}
		if(mCurPage==mAllPage){
			mMoreTv.setVisibility(View.GONE);		
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInfalter;
		private Context mContext;
		private List<PictureRecord> mData;
		
		/**
		 * Parsed HTML keyed by picture id string; it is filled by doInBackground and read in
		 * getView.
		 */
		private Map<String, Spanned> mMap;
		private Html.ImageGetter mImageGetter;

		public MyAdapter(Context context, List<PictureRecord> list,ImageLoader imageLoader) {
			mContext = context;
			mInfalter = LayoutInflater.from(context);
			mData = list;
			mMap = new HashMap<String, Spanned>();
			// This image getter is used for the full background parse; the immediate parse in
			// getView uses BlankImageGetter instead.
			mImageGetter = new NetworkImageGetter(context, imageLoader);

		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInfalter.inflate(R.layout.picture_record_item,
						null);
				holder = new ViewHolder();
				holder.mPicIv = (ImageView) convertView
						.findViewById(R.id.picture_record_img_iv);
				holder.mTitleTv = (TextView) convertView
						.findViewById(R.id.picture_record_title_tv);
				holder.mTimeTv = (TextView) convertView
						.findViewById(R.id.picture_record_time_tv);
				holder.mPicSearchIv = (ImageView) convertView
						.findViewById(R.id.picture_record_img_search_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PictureRecord pRecord = mData.get(position);
			Spanned text = mMap.get(String.valueOf(pRecord.getPicId()));
			// The tag is set to the current picture id so that a pending task can tell whether
			// this recycled view still shows its record.
			holder.mTitleTv.setTag(String.valueOf(pRecord.getPicId()));
			if (text == null) {
				holder.mTitleTv.setText(Html.fromHtml(pRecord.getPicContent()
						.trim(), new BlankImageGetter(mContext), null));// 先空出图片位置
				// The task keeps a reference to this recycled TextView. Its result is only set
				// while the view's tag still names the same picture id.
				MyAsyncTask task = new MyAsyncTask(holder.mTitleTv,
						pRecord.getPicId());
				task.execute(pRecord.getPicContent());
			} else {
				holder.mTitleTv.setText(text);
			}

			holder.mTimeTv.setText(parseDate2Str(pRecord.getPicTime()));
			// 首先判断图片是否还存在，如果存在进行显示，否则进行图片不存在显示
			File mFile = new File(pRecord.getPicPath());
			// A file on disk is decoded at quarter size, cut to a square thumbnail and given
			// rounded corners. The placeholder only gets the square cut.
			if (mFile.exists()) {
				Bitmap bmp = getScaledBitmap(BitmapFactory.decodeFile(
						pRecord.getPicPath(), mOptions));
				bmp = BitmapUtil.getRoundedCornerBitmap(bmp, CORNERS);
				holder.mPicIv.setImageBitmap(bmp);
			} else {
				Bitmap bmp = getScaledBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.picture_no_exist_small));
				holder.mPicIv.setImageBitmap(bmp);
				// The search icon is hidden when the image file no longer exists.
				holder.mPicSearchIv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@SuppressLint("SimpleDateFormat")
		private String parseDate2Str(long timeMullius) {
			// Pattern: four-digit year, unpadded month, two-digit day, then 24-hour hours and
			// minutes.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/dd HH:mm");
			Date date = new Date(timeMullius);
			return sdf.format(date);
		}

		private class ViewHolder {
			ImageView mPicIv;
			TextView mTitleTv;
			TextView mTimeTv;
			ImageView mPicSearchIv;
		}

		/**
		 * 适配图片大小
		 */
		private Bitmap getScaledBitmap(Bitmap srcBmp) {
			// The target side is mScreenWidth / 10, e.g. 108 on a 1080-pixel-wide screen. A
			// shorter side below 108 is cut to a top-left square of that size and scaled up to 108
			// by 108; otherwise a top-left 108 by 108 block is cut without scaling. The source
			// bitmap is recycled, so callers must not reuse it.
			int minSize = Math.min(srcBmp.getWidth(), srcBmp.getHeight());
			Bitmap temp;
			if (minSize < mScreenWidth / 10) {
				temp = Bitmap.createBitmap(srcBmp, 0, 0, minSize, minSize);
				temp = Bitmap.createScaledBitmap(temp, mScreenWidth / 10,
						mScreenWidth / 10, false).copy(Bitmap.Config.ARGB_8888, false);
			} else {
				temp = Bitmap.createBitmap(srcBmp, 0, 0, mScreenWidth / 10,
						mScreenWidth / 10).copy(Bitmap.Config.ARGB_8888, false);
			}
			srcBmp.recycle();
			return temp;
		}

		private class MyAsyncTask extends AsyncTask<String, Integer, Spanned> {

			private TextView conntentTv;
			/**
			 * Holds the picture id passed in from getView, not a list position.
			 */
			private int position;

			public MyAsyncTask(TextView view, int position) {
				conntentTv = view;
				this.position = position;
			}

			@Override
			protected Spanned doInBackground(String... params) {
				String str = params[0];
				Spanned html = Html.fromHtml(str, mImageGetter, null);
				// The result is cached before returning so that later getView calls for the same
				// id skip parsing.
				mMap.put(String.valueOf(position), html);
				return html;
			}

			@Override
			protected void onPostExecute(Spanned result) {
				try {
					// Sets the text only if the view's tag still names this task's picture id.
					if (String.valueOf(position).equals(conntentTv.getTag())) {
						conntentTv.setText(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}

		}

	}
}
