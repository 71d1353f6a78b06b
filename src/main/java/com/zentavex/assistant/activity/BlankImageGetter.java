/*
 * Gives Html parsing an empty BitmapDrawable for every image source, so img tags render no picture
 * whatever their source.
 */
package com.zentavex.assistant.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class BlankImageGetter implements Html.ImageGetter {

	private Context mContext;
	
	public BlankImageGetter(Context context){
		this.mContext = context;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		drawable = new BitmapDrawable();
		return drawable;
	}
	
}
