/*
 * Empty activity whose entire behaviour comes from the inherited Umeng WXCallbackActivity.
 */
package com.zentavex.assistant.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
