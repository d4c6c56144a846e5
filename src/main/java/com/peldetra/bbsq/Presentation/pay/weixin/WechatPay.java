/*
 * Starts a WeChat in-app payment from order fields the server has already signed. The constructor
 * creates one SDK API object for the activity and registers the app id with it. pay copies the wx
 * credential of a PayRes into a PayReq and sends it through that object.
 */
package com.peldetra.bbsq.Presentation.pay.weixin;

import android.app.Activity;

import com.peldetra.bbsq.Data.Entity.PayRes;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPay {
    private final IWXAPI api;

    public WechatPay(Activity activity) {
        this.api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        this.api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void pay(PayRes res) {
        // Called outside the try, so an exception here reaches the caller.
        int wxSdkVersion = this.api.getWXAppSupportAPI();
        try {
            // minimum WeChat API level that supports payment
            boolean result = wxSdkVersion >= 0x22000001;
            if (result) {
                PayRes.DataBean data = res.getData();
                // Each level may be null; a missing part, or a failed version check, ends the
                // method silently with nothing sent.
                if (data != null) {
                    PayRes.DataBean.CredentialBean credential = data.getCredential();
                    if (credential != null) {
                        PayRes.DataBean.CredentialBean.WxBean wx = credential.getWx();
                        if (wx != null) {
                            PayReq req = new PayReq();
                            req.appId = wx.getAppid();
                            req.partnerId = wx.getPartnerid();
                            req.prepayId = wx.getPrepayid();
                            req.nonceStr = wx.getNoncestr();
                            req.timeStamp = wx.getTimestamp();
                            req.packageValue = wx.get_package();
                            req.sign =wx.getSign();
                            this.api.sendReq(req);
                        }
                    }
                }
            }
        } catch(Exception ex) {
        }
    }
}
