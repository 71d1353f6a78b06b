/*
 * Sets up social sharing through one SDK service looked up by the descriptor "com.umeng.share" in
 * every method, which relies on the factory returning the same service for that key. addPlatform
 * registers the WeChat, WeChat moments, QQ, QZone and Tencent Weibo handlers, and setShareContent
 * stores a payload for each platform. initSharePopup builds a bottom sheet whose buttons post that
 * stored content, and showShare displays it. Both setup methods must run before a share button is
 * tapped, because postShare is only given the target platform.
 */
package com.zentavex.assistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abel.androidlib.R;
import com.abel.widget.CustomDialog;
import com.zentavex.assistant.activity.CircleShareActivity;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.ShareMedia;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

public class UmengUtil {
	/***
	 * 分享内容
	 * @param activity
	 * @param title
	 * @param content
	 * @param targetUrl
	 * @param picUrl
	 */
	public static void setShareContent(Activity activity, String title, String content, String targetUrl, String picUrl){
		// A null URL leaves image null, so the main overload falls back to the launcher icon.
		UMImage image = null;
		if(picUrl != null){
			image = new UMImage(activity, picUrl);
		}
		setShareContent(activity, title, content, targetUrl, image, true);
	}
	
	/**
	 * Same as the URL overload, but takes a drawable resource id; 0 means no picture.
	 */
	public static void setShareContent(Activity activity, String title, String content, String targetUrl, int picUrl){
		UMImage image = null;
		if(picUrl != 0){
			image = new UMImage(activity, picUrl);
		}
		setShareContent(activity, title, content, targetUrl, image, true);
	}
	
	/**
	 * Builds one payload per platform and registers each with the shared service, replacing
	 * whatever an earlier call stored.
	 */
	public static void setShareContent(Activity activity, String title, String content, String targetUrl, UMImage image, boolean isWX){
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Turns off the SDK's own toast messages for every share made through this service.
		mController.getConfig().closeToast();
		// Launcher icon is the fallback picture. A supplied image replaces it and receives
		// targetUrl before the null fallback below, so the image keeps the caller's value.
		UMImage uMImage = new UMImage(activity , R.drawable.ic_launcher);
		if(image != null){
			uMImage = image;
			uMImage.setTargetUrl(targetUrl);
		}
		
		// Only null falls back to a string resource; an empty string is kept and handled per
		// platform below.
		if(title == null){
			title = activity.getString(R.string.app_name);
		}
		if(content == null){
			content = activity.getString(com.zentavex.iaskujuniorphysical.R.string.share_content);
		}
		
		if(targetUrl == null){
			targetUrl = activity.getString(com.zentavex.iaskujuniorphysical.R.string.share_target_url);
		}
		String appWebSite = "http://www.studyapp.example";

		// Base text for the service, used by any platform that has no payload of its own.
		mController.setShareContent(content);
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// Empty content is not set, so this payload keeps the SDK's default text instead of an
		// empty one.
		if(!"".equals(content)){
			weixinContent.setShareContent(content);
		}
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareMedia(uMImage);
		weixinContent.setAppWebSite(appWebSite);
		mController.setShareMedia(weixinContent);

		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		if(!"".equals(content)){
			circleMedia.setShareContent(content);
		}
		circleMedia.setTitle(content);
		circleMedia.setShareImage(uMImage);
		circleMedia.setTargetUrl(targetUrl);
		circleMedia.setAppWebSite(appWebSite);
		mController.setShareMedia(circleMedia);
		// 空间
		QZoneShareContent qzone = new QZoneShareContent();
		if(!"".equals(content)){
			qzone.setShareContent(content);
		}
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		qzone.setShareImage(uMImage);
		mController.setShareMedia(qzone);

		// QQ
		QQShareContent qqShareContent = new QQShareContent();
		if(!"".equals(content)){
			qqShareContent.setShareContent(content);
		}
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(uMImage);
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);
		// 腾讯微博
		TencentWbShareContent tencent = new TencentWbShareContent();
		if(!"".equals(content)){
			tencent.setShareContent(content);
		}
		tencent.setShareImage(uMImage);
		mController.setShareMedia(tencent);

		// 新浪
		SinaShareContent sinaContent = new SinaShareContent(uMImage);
		sinaContent.setTitle(title);
		if(!"".equals(content)){
			sinaContent.setShareContent(content);
		}
		mController.setShareMedia(sinaContent);
	}

	/**
	 * Must run before any share so that each platform has a handler registered with the SDK.
	 */
	public static void addPlatform(Activity activity) {
		// 腾讯微博
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		String appId = activity.getString(com.zentavex.iaskujuniorphysical.R.string.wxappid);
		String secret = activity.getString(com.zentavex.iaskujuniorphysical.R.string.wxsecret);
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, appId, secret);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appId, secret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		String qqAppId = activity.getString(com.zentavex.iaskujuniorphysical.R.string.qqappid);
		String qqSecret = activity.getString(com.zentavex.iaskujuniorphysical.R.string.qqsecret);
		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppId, qqSecret);
		qqSsoHandler.addToSocialSDK();
		// 添加QQ空间平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId, secret);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * Builds a dialog whose body is the inflated share layout; the negative button only dismisses
	 * it.
	 */
	public static CustomDialog initCircleDialog(Context context){
		View contentV = LayoutInflater.from(context).inflate(com.zentavex.iaskujuniorphysical.R.layout.popup_share_content, null);
		TextView content = (TextView) contentV.findViewById(com.zentavex.iaskujuniorphysical.R.id.share_content);
		EditText edit = (EditText) contentV.findViewById(com.zentavex.iaskujuniorphysical.R.id.share_content_text);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(context.getString(com.zentavex.iaskujuniorphysical.R.string.share_zentavex_circle));
		builder.setMessageView(contentV);
		builder.setPositiveButton(com.zentavex.iaskujuniorphysical.R.string.share_positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton(com.zentavex.iaskujuniorphysical.R.string.share_negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create();
		return dialog;
	}

	/**
	 * Fetches the same service that setShareContent filled, so each platform button posts the
	 * content stored most recently.
	 */
	public static PopupWindow initSharePopup(final Context context, final Grade grade, final String content) {
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		View view = LayoutInflater.from(context).inflate(com.zentavex.iaskujuniorphysical.R.layout.popup_share, null);
		final PopupWindow popup = new PopupWindow(view);
		// Full screen width and content height, so the popup shows as a bottom strip when placed
		// by showShare.
		popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches, focus and a background drawable together let a tap outside the popup or
		// the back key close it.
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(context.getResources().getDrawable(com.zentavex.iaskujuniorphysical.R.drawable.button_shape));
		
		TextView zentavexTv = (TextView) view.findViewById(com.zentavex.iaskujuniorphysical.R.id.share_zentavex);
		TextView friendsTv = (TextView) view.findViewById(com.zentavex.iaskujuniorphysical.R.id.share_friends);
		TextView weixinTv = (TextView) view.findViewById(com.zentavex.iaskujuniorphysical.R.id.share_weixin);
		TextView sinaTv = (TextView) view.findViewById(com.zentavex.iaskujuniorphysical.R.id.share_sina);
		TextView qqTv = (TextView) view.findViewById(com.zentavex.iaskujuniorphysical.R.id.share_qq);
		TextView cancelTv = (TextView) view.findViewById(com.zentavex.iaskujuniorphysical.R.id.popup_cancel);
		
		zentavexTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-app circle share opens only when the login check passes. The grade, the
				// text and the "share" source marker are passed to the activity as extras.
				if(MyUtil.checkLogin(context)){
					Intent intent = new Intent(context, CircleShareActivity.class);
					intent.putExtra("grade", grade);
					intent.putExtra("content", content);//所要分享的内容
					intent.putExtra("from", "share");
					context.startActivity(intent);
				}
			}
		});
		friendsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener means the result of the share is not reported back here.
				mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, null);
			}
		});
		weixinTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.postShare(context, SHARE_MEDIA.WEIXIN, null);
			}
		});
		sinaTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.postShare(context, SHARE_MEDIA.SINA, null);
			}
		});
		qqTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.postShare(context, SHARE_MEDIA.QQ, null);
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears listeners on the service config shared by every caller before closing the
				// popup.
				mController.getConfig().cleanListeners();
				popup.dismiss();
			}
		});
		return popup;
	}
	
	//显示分享界面
	public static void showShare(PopupWindow shareDialog, View parent){
		// Anchors the popup to the bottom of the window that holds parent, with no offset.
		shareDialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Grid adapter that shows each ShareMedia as its name with its icon drawn above the text.
	 */
	public static class GridAdapter extends BaseAdapter{
		private Context context;
		private List<ShareMedia> list;
		
		public GridAdapter(Context context, List<ShareMedia> list) {
			super();
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no cells.
			return list != null ? list.size() : 0;
		}
		@Override
		public ShareMedia getItem(int position) {
			return list != null ? list.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			// Uses the position as the id, or 0 when the list is null or empty.
			return list != null && list.size() > 0 ? position : 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call and never reuses convertView.
			View view = LayoutInflater.from(context).inflate(com.zentavex.iaskujuniorphysical.R.layout.popup_share_item, null);
			TextView text = (TextView) view.findViewById(com.zentavex.iaskujuniorphysical.R.id.share_item_text);
			ShareMedia share = list.get(position);
			// Puts the icon in the top compound slot, above the label.
			text.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(share.drawableId), null, null);
			text.setText(share.name);
			return view;
		}
	}
	/***
	 * 获取顶层视图
	 * @param context
	 * @return
	 */
	public static View getRootView(Activity context)
	{                 
	    // Returns the first child of the content frame, which is the root of the layout set with
	    // setContentView; the result is null if the frame has no children.
	    return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
	}
	
}
