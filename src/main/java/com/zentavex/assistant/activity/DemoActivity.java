/*
 * Demo screen for HTML text with embedded images. onCreate starts task 1, and onTaskStart first
 * shows a fixed question string parsed without an image getter. onTaskInBackground parses it again
 * with a getter that downloads each img source through a URLConnection. onTaskComplete swaps in
 * that result and loads a separate image into examImage with Universal Image Loader.
 */
package com.zentavex.assistant.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavex.assistant.Status;
import com.zentavex.iaskujuniorphysical.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DemoActivity extends BaseActivity {
	
	private TextView mQuestionText;

	private String mResult;
	
	private Spanned mSpanned;
	
	private ImageView examImage;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	ImageLoader mImageLoader = ImageLoader.getInstance();
	
	DisplayImageOptions options;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_layout);
		initView();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.abel.androidlib.R.drawable.ic_launcher)  // resource or drawable
				.showImageForEmptyUri(com.abel.androidlib.R.drawable.common_loading)// resource or drawable
				.showImageOnFail(R.drawable.exam_no01) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); 
		startTask(1);
	}
	
	private void initView() {
		mQuestionText = (TextView)findViewById(R.id.exam_question);
		examImage = (ImageView)findViewById(R.id.exam_image);
	}
	
	
	/**
	 * mResult is set here because onTaskInBackground parses the same string, so this must run
	 * first.
	 */
	public int onTaskStart(int taskId, Bundle msg) {
	    mResult = 
	    "已知集合U={1,2,3,4}，集合A={1,2}，B={2,3}则<img src=\"http://www.site.example/data/images/loading2.gif\" style=\"vertical-align:middle\" border=\"0\" />";
	    mQuestionText.setText(Html.fromHtml(mResult));
		return super.onTaskStart(taskId, msg);
	}
	
	@Override
	public Status onTaskInBackground(int taskId, Bundle msg) {
		// The getter decodes the source URI, opens a connection and turns the stream into a
		// BitmapDrawable bounded by its intrinsic size; on a malformed URL or I/O error it prints
		// the trace and returns null for that image.
		mSpanned = Html.fromHtml(
				mResult, 
				new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						String http = Uri.decode(source);
		    			try {
							URL url = new URL(http);
							URLConnection conn = url.openConnection();
		    				conn.connect();  
		    				InputStream in = conn.getInputStream();
		    				BitmapDrawable d = new BitmapDrawable(getResources(), in);
		    				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		    		        in.close();  
		    		        return d;
		    			} catch (MalformedURLException e) {
		    				e.printStackTrace();
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    			}  
		    			return null;  
					}
		        }, 
		        null);
		// onTaskComplete does not read the returned status, so returning null has no effect here.
		return null;
	}
	
	@Override
	public int onTaskComplete(int taskId, Status status) {
		mQuestionText.setText(mSpanned);
		
		// These options use ARGB_8888, unlike the field options, which use RGB_565.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		mImageLoader.displayImage("http://10.26.162.199/test/test_10000.gif", examImage, mOptions);
		return 0;
	}
	
}
