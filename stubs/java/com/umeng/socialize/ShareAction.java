// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction. No platform app is reached:
// share() answers the listener on the main thread with onStart, then onResult when a platform and
// a medium with content are set, else onError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (platform == null || media == null || !media.hasContent()) {
                    listener.onError(platform, new IllegalArgumentException("nothing to share"));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
