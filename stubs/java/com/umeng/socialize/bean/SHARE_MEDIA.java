// Stand-in for Umeng social share (the share platforms the app names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
