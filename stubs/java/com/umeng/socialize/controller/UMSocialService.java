// Stand-in for Umeng social share (keeps the share text, media and last posted platform; opens nothing, sends nothing).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private final Map<Class<?>, UMediaObject> medias = new HashMap<Class<?>, UMediaObject>();
	private String shareContent;
	private SHARE_MEDIA posted;

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	/** Keeps one media per kind (e.g. one WeiXinShareContent); a newer one replaces the older. */
	public void setShareMedia(UMediaObject media) {
		medias.put(media.getClass(), media);
	}

	@SuppressWarnings("unchecked")
	public <T extends UMediaObject> T getShareMedia(Class<T> kind) {
		return (T) medias.get(kind);
	}

	/** listener is SnsPostListener in the real SDK; the app always passes null. */
	public void postShare(Context context, SHARE_MEDIA platform, Object listener) {
		posted = platform;
	}

	/** The platform of the last postShare, or null. */
	public SHARE_MEDIA getPostedPlatform() {
		return posted;
	}

	/**
	 * Shows no share board, unlike the real SDK.
	 */
	public void openShare(Activity activity, boolean forceShowBoard) {
	}

	public void dismissShareBoard() {
	}
}
