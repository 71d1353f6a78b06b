/*
 * Lists recommended apps and, on a tap, shows a dialog with that app's QR code and a button that
 * opens its download URL. setupData fills mList once in onCreate from string and drawable
 * resources; the first entry is added only for builds whose manifest channel metadata contains a
 * given substring. The inner adapter reads mList each time a row is drawn, and both the item click
 * listener and the download listener index into mList by list position. The list order is
 * therefore what ties a row to its dialog and download link.
 */
package com.zentavex.assistant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.abel.widget.CustomDialog;
import com.zentavex.assistant.util.ZxingUtil;
import com.zentavex.assistant.view.AppRecommend;
import com.zentavex.iaskujuniorphysical.R;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendActivity extends MyBaseActivity {
	
	private ListView mListView;
	private List<AppRecommend> mList;
	
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_recommend_layout);
		initTitleBar(R.string.app_recommend);
		initViews();
		// The adapter reads mList only when the list asks for rows, which happens after onCreate
		// returns, so filling the list after initViews still shows it.
		setupData();
	}

	private void setupData() {
		mList = new ArrayList<AppRecommend>();
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The channel value is read from the application's manifest meta-data; only the
			// name-not-found failure is caught below.
			Object cid = appInfo.metaData.get("UMENG_CHANNEL");
			String channelid = cid.toString();
			if(channelid.indexOf("yingyongbao") != -1){
				mList.add(new AppRecommend(R.drawable.app_recommend_icon_1, getString(R.string.app_recommend_1), getString(R.string.app_recommend_url_1), R.drawable.app_recommend_qr1));
			}
			// This entry passes no QR resource, so the click handler renders a code from its URL
			// when getQrcode returns 0.
			mList.add(new AppRecommend(R.drawable.app_zentavex, getString(R.string.app_recommend_2), getString(R.string.app_recommend_url_2)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		mListView = (ListView)findViewById(R.id.app_recommend_listview);
		MyAdapter adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into mList, so rows and data must stay in
				// the same order.
				final AppRecommend app = mList.get(position);
				View layoutView = LayoutInflater.from(AppRecommendActivity.this).inflate(R.layout.custom_dialog_message_qrcode, null);
				ImageView qr = (ImageView)layoutView.findViewById(R.id.custom_dialog_qr);
				// A qrcode of 0 means no bundled image, so a code is generated from the download
				// URL instead.
				if(app.getQrcode() != 0){
					qr.setImageResource(app.getQrcode());
				}else{
					qr.setImageBitmap(ZxingUtil.createQRImage(app.getApkUrl()));
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(AppRecommendActivity.this);
				// Each tap builds a new dialog and overwrites mDialog; the positive button gets a
				// listener bound to this row's position.
				mDialog = builder.setTitle(getString(R.string.app_recommend))
				.setMessageView(layoutView)
				.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.app_recommend_download, new DownOnClickListerner(position)).create();
				mDialog.show();
			}
		});
	}
	
	/**
	 * Holds only the row position and looks the URL up in mList when pressed, so it opens whatever
	 * entry sits at that index at click time.
	 */
	class DownOnClickListerner implements DialogInterface.OnClickListener {
		private int position;
		DownOnClickListerner(int pos){
			position = pos;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// ACTION_VIEW with the URL as data lets the system choose an app able to handle that
			// URL.
			intent.setData(Uri.parse(mList.get(position).getApkUrl()));
			startActivity(intent);
		}
	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null checks cover the time before setupData creates the list; after that, an
			// empty list yields zero rows.
			return mList != null? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList !=null? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in their tag and skip the findViewById
			// lookups; new rows are inflated without a parent and tagged here.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AppRecommendActivity.this).inflate(R.layout.app_recommend_item, null);
				holder.image = (ImageView)convertView.findViewById(R.id.app_recommend_image);
				holder.text = (TextView)convertView.findViewById(R.id.app_recommend_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			AppRecommend app = mList.get(position);
			holder.image.setImageResource(app.getImage());
			holder.text.setText(app.getTitle());
			return convertView;
		}
		
	}

	class ViewHolder{
		ImageView image;
		TextView text;
	}
	
}
