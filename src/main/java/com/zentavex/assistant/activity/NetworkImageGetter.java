/*
 * Turns image sources found in HTML text into drawables sized for display. getDrawable picks one
 * of four loaders based on the source string, then initBounds sizes the result against the display
 * before it is returned.
 */
package com.zentavex.assistant.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;

import com.abel.util.UIUtil;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.util.ZentavexUtil;
import com.zentavex.assistant.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

public class NetworkImageGetter implements Html.ImageGetter {
	/**
	 * Fraction of the display value used as the width when an image is too wide.
	 */
	private static final float SCALE = 0.8f;
	private Context mContext;
	private ImageLoader mImageLoader;
	
	/**
	 * Shared by both bitmap branches; RGB_565 drops alpha and uses half the memory per pixel of
	 * ARGB_8888.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	public NetworkImageGetter(Context context, ImageLoader loader) {
		this.mContext = context;
		this.mImageLoader = loader;
	}

	public Drawable getDrawable(String source) {
		LogUtil.d("NetworkImageGetter source=" + source);
		Drawable drawable = null;
		// For the "drawable:<id>" form, the part after the colon is parsed as a resource id, so
		// "drawable:123" loads resource 123.
		if (source.startsWith("drawable")) {
			int resId = Integer.parseInt(source.split(":")[1]);
			drawable = mContext.getResources().getDrawable(resId);
		} else if(!source.startsWith("http")){
			// A relative source is placed under a fixed host, with the current grade and subject
			// as path parts; loadImageSync blocks the calling thread until the image is loaded.
			BaseApplication app = BaseApplication.getInstance();
			String picUrl = "http://learning.example/img/" + 
			app.getGrade() + "/" + app.getSubject() + "/"+source;
			
			drawable = new BitmapDrawable(mContext.getResources(), mImageLoader.loadImageSync(picUrl,
					mOptions));
			
		}else if(source.toLowerCase(Locale.ENGLISH).endsWith("gif") && Build.VERSION.SDK_INT > 18){
			// GIFs on API levels above 18 are streamed into an animated GifDrawable; an
			// IOException leaves the result null, and null is returned without bounds.
			try {
				URL url = new URL(ZentavexUtil.encodeUri(source));
				BufferedInputStream buff = new BufferedInputStream(url.openStream());
				drawable = new GifDrawable(buff);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  else { // bitmap
			drawable = new BitmapDrawable(mContext.getResources(), mImageLoader.loadImageSync(source,
					mOptions));
			
		}
		
		initBounds(drawable);
		return drawable;
	}

	/**
	 * 根据原图的宽度和高度等比例计算出自适应屏幕的高度
	 * @param resourceWidth 原图宽度
	 * @param resourceHeight 原图高度
	 * @param maxWidth 指定的的最大宽带
	 * @return 返回按照比例计算好的高度值
	 */

	private int getHeight(int resourceWidth, int resourceHeight,
			int maxWidth) {

		int newHeight = 0;
		// Keeps the aspect ratio: source height over source width, times maxWidth times SCALE.
		newHeight = (int) (resourceHeight * maxWidth * SCALE/ resourceWidth);
		return newHeight;
	}
	
	/**
	 * 初始化图片在{@link TextView}的显示范围
	 * @param drawable
	 */
	private void initBounds(Drawable drawable){
		if(null != drawable){
			int left = 0, top = 0, right= 0, bottom = 0;
			
			// Images smaller than the first value from UIUtil.getDisplaySize keep their intrinsic
			// size times the scale factor. Example: with that value at 1080 and a scale of 1, a
			// 2000x1000 image is too wide, so right is 864 and getHeight gives 1000*1080*0.8/2000
			// = 432.
			if(drawable.getIntrinsicWidth() * UIUtil.getScale(mContext) < UIUtil.getDisplaySize(mContext)[0]){
				right = (int) (drawable.getIntrinsicWidth() * UIUtil.getScale(mContext));
				bottom = (int) (drawable.getIntrinsicHeight() * UIUtil.getScale(mContext));
			}else{
				right = (int) (UIUtil.getDisplaySize(mContext)[0] * SCALE);
				bottom = getHeight(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), UIUtil.getDisplaySize(mContext)[0]);
			}
			LogUtil.d(right + "," + bottom);
			drawable.setBounds(left, top, right,
					bottom);
		}
	}
	

}
