// Stand-in for Umeng social share (share content for WeChat).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends BaseShareContent {
	public void setAppWebSite(String appWebSite) {
	}

	public void setShareMedia(UMImage image) {
		setShareImage(image);
	}
}
