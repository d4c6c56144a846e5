// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: events go to the local log
// instead of Umeng's servers.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onProfileSignIn(String userId) {
        Log.i(TAG, "sign in " + userId);
    }

    public static void reportError(Context context, Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }
}
