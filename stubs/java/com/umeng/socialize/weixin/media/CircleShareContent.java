// Stand-in for Umeng social share (share content for WeChat Moments).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
	public void setAppWebSite(String appWebSite) {
	}
}
