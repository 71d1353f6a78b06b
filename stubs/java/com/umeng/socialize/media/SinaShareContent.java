// Stand-in for Umeng social share (share content for Sina Weibo).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
	public SinaShareContent(UMImage image) {
		setShareImage(image);
	}
}
