/*
 * Handles WeChat callbacks wholly through the inherited Umeng base activity.
 */
package com.peldetra.bbsq.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
