// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (sign-in through WeChat etc.),
// which no registry serves. No platform app is reached: getPlatformInfo answers with the identity
// given by the system properties "umeng.unionid", "umeng.name" and "umeng.iconurl" (onStart, then
// onComplete with the map keys unionid, name, iconurl, on the main thread); with no
// "umeng.unionid" set it answers onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Nothing is kept between sign-ins, so there is no authorization to forget.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String unionid = System.getProperty("umeng.unionid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (unionid == null || unionid.isEmpty()) {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no " + platform + " identity"));
                    return;
                }
                Map<String, String> info = new HashMap<>();
                info.put("unionid", unionid);
                info.put("name", System.getProperty("umeng.name", ""));
                info.put("iconurl", System.getProperty("umeng.iconurl", ""));
                listener.onComplete(platform, ACTION_GET_PROFILE, info);
            }
        });
    }

    /**
     * No platform activity is started, so no result comes back for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
