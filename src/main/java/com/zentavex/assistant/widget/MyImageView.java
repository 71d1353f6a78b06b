/*
 * Shows a caption and up to four pictures in a 148 by 148 pixel area, loading each through the
 * supplied ImageLoader. Build it from XML, call initImageLoader, then setValue. The attribute
 * constructor inflates the layout that provides ll and tv, and setValue adds ImageViews and
 * divider Views to ll according to how many URLs it gets. Each URL passes through
 * MyUtil.getSharePic before loading.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentavex.assistant.util.MyUtil;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义图片显示控件
 */
public class MyImageView  extends RelativeLayout {
	
	/**
	 * Sizes are in pixels: two 73 tiles plus a 2 divider add up to 148 in either direction. Each
	 * instance is shared by every child of that size, so changing one field resizes all of them.
	 */
	private RelativeLayout.LayoutParams lpbt = new RelativeLayout.LayoutParams(148, 148);
	private RelativeLayout.LayoutParams lpbt2 = new RelativeLayout.LayoutParams(73, 148);
	private RelativeLayout.LayoutParams lpbt3 = new RelativeLayout.LayoutParams(73, 73);
	private RelativeLayout.LayoutParams lpbt4 = new RelativeLayout.LayoutParams(2, 148);
	private RelativeLayout.LayoutParams lpbt5 = new RelativeLayout.LayoutParams(148, 2);
	private ImageView iv;
	private LinearLayout ll;
	private LinearLayout ll2;
	private TextView tv;
	private View v;
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	public MyImageView(Context context) {
		super(context);
	}
	/**
	 * Only this constructor inflates the layout and sets context, ll and tv, so setValue works
	 * only on a view built from XML attributes.
	 */
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.image_view, this);		

		ll = (LinearLayout) findViewById(R.id.ll);
		tv = (TextView) findViewById(R.id.tv);
		tv.getBackground().setAlpha(100);// 0~255透明度值
	}
	
	/**
	 * Must run before setValue gets a non-empty array, because setValue uses both values.
	 */
	public void initImageLoader(ImageLoader imageLoader,DisplayImageOptions options){
		this.mImageLoader = imageLoader;
		this.mOptions = options;
	}	
	
	/**
	 * 显示图片
	 * @param str 落款文字
	 * @param image 图片地址
	 */
	public void setValue(String str, String[] image) {
		// A null array hides the view without touching the caption; an empty one sets the caption
		// and then hides the view.
		if(image==null){
			this.setVisibility(View.GONE);
			return;
		}
		else{
			tv.setText(str);
		}
		int i = image.length;
		System.out.println("--------------------xbin1:i="+i);
		switch (i) {
		case 0:
			this.setVisibility(View.GONE);
			break;
		// One picture fills the whole 148 by 148 area.
		case 1:
			iv = new ImageView(context);
			iv.setLayoutParams(lpbt);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll.addView(iv);
			mImageLoader.displayImage(MyUtil.getSharePic(image[0]), iv, mOptions);
			break;
		// Two pictures become 73-wide, 148-tall columns on either side of a 2-pixel divider.
		case 2:
			iv = new ImageView(context);
			iv.setLayoutParams(lpbt2);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll.addView(iv);
			mImageLoader.displayImage(MyUtil.getSharePic(image[0]), iv, mOptions);
			v = new View(context);
			v.setLayoutParams(lpbt4);
			ll.addView(v);
			iv = new ImageView(context);
			iv.setLayoutParams(lpbt2);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll.addView(iv);
			mImageLoader.displayImage(MyUtil.getSharePic(image[1]),iv, mOptions);
			break;
		// Three pictures: image[0] is a tall left column, and ll2 stacks image[1] over image[2] as
		// 73 by 73 squares split by a 2-pixel line, 73 + 2 + 73 = 148.
		case 3:
			iv = new ImageView(context);
			iv.setLayoutParams(lpbt2);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll.addView(iv);
			mImageLoader.displayImage(MyUtil.getSharePic(image[0]),iv, mOptions);
			v = new View(context);
			v.setLayoutParams(lpbt4);
			ll.addView(v);
			ll2 = new LinearLayout(context);
			ll2.setLayoutParams(lpbt2);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll2.setOrientation(LinearLayout.VERTICAL);
			ll.addView(ll2);
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(lpbt3);
			mImageLoader.displayImage(MyUtil.getSharePic(image[1]), iv, mOptions);
			ll2.addView(iv);
			v = new View(context);
			v.setLayoutParams(lpbt5);
			ll2.addView(v);
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(lpbt3);
			mImageLoader.displayImage(MyUtil.getSharePic(image[2]), iv, mOptions);
			ll2.addView(iv);
			break;
		// Four or more: two stacked columns filled column by column, image[0] over image[1] on the
		// left and image[2] over image[3] on the right; URLs past the fourth are not shown.
		default:
			ll2 = new LinearLayout(context);
			ll2.setLayoutParams(lpbt2);
			ll2.setOrientation(LinearLayout.VERTICAL);
			ll.addView(ll2);
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(lpbt3);
			mImageLoader.displayImage(MyUtil.getSharePic(image[0]), iv, mOptions);
			ll2.addView(iv);
			v = new View(context);
			v.setLayoutParams(lpbt5);
			ll2.addView(v);
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(lpbt3);
			mImageLoader.displayImage(MyUtil.getSharePic(image[1]), iv, mOptions);
			ll2.addView(iv);
			v = new View(context);
			v.setLayoutParams(lpbt4);
			ll.addView(v);
			ll2 = new LinearLayout(context);
			ll2.setLayoutParams(lpbt2);
			ll2.setOrientation(LinearLayout.VERTICAL);
			ll.addView(ll2);
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(lpbt3);
			mImageLoader.displayImage(MyUtil.getSharePic(image[2]), iv, mOptions);
			ll2.addView(iv);
			v = new View(context);
			v.setLayoutParams(lpbt5);
			ll2.addView(v);
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(lpbt3);
			mImageLoader.displayImage(MyUtil.getSharePic(image[3]), iv, mOptions);
			ll2.addView(iv);
			break;
		}
	}
}
