// Small working replacement for xUtils (image display handed to universal-image-loader).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class BitmapUtils {

	private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
	private ImageSize mMaxSize;

	/** Initialises the shared ImageLoader with defaults if the app has not done so. */
	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		mConfig = config;
		return this;
	}

	/** Images are decoded to at most this size. */
	public BitmapUtils configDefaultBitmapMaxSize(BitmapCommonUtils.BitmapSize size) {
		mMaxSize = new ImageSize(size.getWidth(), size.getHeight());
		return this;
	}

	/** Loads the image at the uri into the view, which must be an ImageView. */
	public <T extends View> void display(T container, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(mConfig)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Only an ImageView works here; any other view throws ClassCastException, unlike xUtils,
		// which sets such a view's background.
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware((ImageView) container), options, mMaxSize,
				null, null);
	}
}
