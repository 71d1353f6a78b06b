/*
 * Binds one person's CircleBase posts to a vertical timeline with a day/month marker in the left
 * column. Consecutive posts whose publish dates format to the same string share one marker, shown
 * only on the first of them. An item with id -1 is an add entry: instead of content it shows a
 * button that expands into share and ask shortcuts, which start the matching activities. Other
 * items show either an original block (content, label, thumbnails) or, when a title is present, a
 * share block with title and content.
 */
package com.zentavex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.abel.util.StringUtil;
import com.zentavex.assistant.activity.CircleAskActivity;
import com.zentavex.assistant.activity.CircleShareActivity;
import com.zentavex.assistant.activity.NetworkImageGetter;
import com.zentavex.assistant.util.MyDateUtil;
import com.zentavex.assistant.view.CircleBase;
import com.zentavex.assistant.widget.HtmlTextView;
import com.zentavex.assistant.widget.MyImageView;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TimeLinePersonAdapter extends	ListBaseAdapter<CircleBase> {
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private Html.ImageGetter mImageGetter;
	
	public TimeLinePersonAdapter(List<CircleBase> list) {
		super(list);
	}
	
	/**
	 * Sets the context used to inflate rows and start activities, and the getter that loads images
	 * inside HTML content.
	 */
	public TimeLinePersonAdapter(Context context,List<CircleBase> list) {
		this(list);
		this.mContext = context;
		this.mImageGetter = new NetworkImageGetter(context, mImageLoader);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CircleBase circle = getItem(position);
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.time_line_person_item, null);
		}
		View dataGroup = ViewHolder.get(convertView, R.id.time_line_data_group);//时间线左侧时间icon布局
		TextView dayTv = (TextView) ViewHolder.get(convertView, R.id.time_line_data_day);
		TextView monthTv = (TextView) ViewHolder.get(convertView, R.id.time_line_data_month);
		
		View originalGroup = ViewHolder.get(convertView, R.id.time_line_original_group);
		MyImageView photoIv = (MyImageView) ViewHolder.get(convertView, R.id.time_line_image);
		HtmlTextView contentTv = (HtmlTextView) ViewHolder.get(convertView, R.id.time_line_content);
		TextView labelTv = (TextView) ViewHolder.get(convertView, R.id.time_line_label);
		
		View shareGroup = ViewHolder.get(convertView, R.id.time_line_share_group);
		TextView titleTv = (TextView) ViewHolder.get(convertView, R.id.time_line_title);
		HtmlTextView shareTv = (HtmlTextView) ViewHolder.get(convertView, R.id.time_line_content_share);
		View addGroup = ViewHolder.get(convertView, R.id.time_line_item_add_group);
		ImageView addbtn = (ImageView) ViewHolder.get(convertView, R.id.time_line_item_add);
		final View addGroup1 = ViewHolder.get(convertView, R.id.time_line_item_add_group_1);
		ImageView addShare = (ImageView) ViewHolder.get(convertView, R.id.time_line_item_add_share);
		ImageView addAsk = (ImageView) ViewHolder.get(convertView, R.id.time_line_item_add_ask);
		// Previous item; it is read only when position > 0, because the || below short-circuits at
		// position 0.
		CircleBase perCircle = getItem(position-1);
		
		
		
		// The marker shows for the first item or when the date string differs from the previous
		// item's; such rows get 25 px of top padding. Later rows on the same day keep the marker's
		// space through INVISIBLE and get 15 px. parseDay fills date[0] for the day text and
		// date[1] for the month text.
		if(position == 0 || !MyDateUtil.parseAskTimeToStr(circle.getPublishDate()).equals(MyDateUtil.parseAskTimeToStr(perCircle.getPublishDate()))){
			dataGroup.setVisibility(View.VISIBLE);
			convertView.setPadding(0, 25, 0, 0);
			String[] date = new String[2];
			MyDateUtil.parseDay(circle.getPublishDate(),date);
			dayTv.setText(date[0]);
			monthTv.setText(date[1]);
		}else{
			dataGroup.setVisibility(View.INVISIBLE);
			convertView.setPadding(0, 15, 0, 0);
		}
		if(circle.getId()==-1){//添加
			addGroup.setVisibility(View.VISIBLE);
			shareGroup.setVisibility(View.GONE);
			originalGroup.setVisibility(View.GONE);
			addbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the shortcut group with a 500 ms scale animation pivoting at its
					// left edge and vertical middle. Hiding uses INVISIBLE, so the group keeps its
					// space.
					if(addGroup1.isShown()){
						ScaleAnimation mHiddenAction = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
						mHiddenAction.setDuration(500);
						addGroup1.setAnimation(mHiddenAction);
						addGroup1.setVisibility(View.INVISIBLE);
						}else{
						ScaleAnimation mShowAction = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
						mShowAction.setDuration(500);
						addGroup1.setAnimation(mShowAction);
						addGroup1.setVisibility(View.VISIBLE);
						}
				}
			});
			
			addShare.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Each shortcut starts its activity from the adapter's context, then hides the
					// shortcut group with GONE.
					Intent intent = new Intent();
					intent.setClass(mContext, CircleShareActivity.class);
					mContext.startActivity(intent);
					addGroup1.setVisibility(View.GONE);
				}
				
			});
			addAsk.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, CircleAskActivity.class);
					mContext.startActivity(intent);
					addGroup1.setVisibility(View.GONE);
				}
				
			});
			
		}else{
			addGroup.setVisibility(View.GONE);
			String label;
			String labelStr;
			// Type 1 uses the ask strings for the label and the picture label; any other type uses
			// the share strings.
			if(circle.getType()==1){
				label = mContext.getString(R.string.time_line_ask_text);
				labelStr = mContext.getString(R.string.time_line_person_ask);
			}else{
				label = mContext.getString(R.string.time_line_share_text);
				labelStr = mContext.getString(R.string.time_line_person_share);
			}
			
			
			// Without a title the original block shows. With thumbnails, MyImageView gets the
			// loader, labelStr and the picture paths, and the block turns white; without
			// thumbnails the image view is hidden and the block turns light grey.
			if(StringUtil.isEmpty(circle.getTitle())){
				originalGroup.setVisibility(View.VISIBLE);
				shareGroup.setVisibility(View.GONE);
				contentTv.setText(circle.getContent(), mImageGetter);
				labelTv.setText(label);
				String[] pics = circle.getPicSmall();
				if(pics!=null && pics.length>0){
					photoIv.setVisibility(View.VISIBLE);
					photoIv.initImageLoader(mImageLoader, mOptions);
					photoIv.setValue(labelStr, circle.getPicSmall());
					originalGroup.setBackgroundColor(0xffffffff);
				}else{
					photoIv.setVisibility(View.GONE);
					originalGroup.setBackgroundColor(0xffefefef);
				}
			}else{
				// With a title the share block shows the title and the content, rendered through
				// the same image getter, and the photo view is hidden.
				originalGroup.setVisibility(View.GONE);
				shareGroup.setVisibility(View.VISIBLE);
				titleTv.setText(circle.getTitle());
				shareTv.setText(circle.getContent(), mImageGetter);
				photoIv.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
