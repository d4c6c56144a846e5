/*
 * Handles Weibo share callbacks wholly through the inherited Umeng base activity.
 */
package com.peldetra.bbsq.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
