/*
 * Answers two questions about the device's active network through one private ConnectivityManager
 * lookup: whether it is connected, and whether that connection is Wi-Fi or mobile.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity as the ConnectivityManager reports it.
 */
public class NetUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * True when any network is connected.
     */
    public static boolean hasNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * NETWORK_WIFI (1), NETWORK_MOBILE (2), or NETWORK_NONE (0) when not connected or connected
     * some other way.
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be active yet not connected, for example while it is still connecting, so
        // isConnected is checked before the type.
        if (info == null || !info.isConnected())
            return NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return NETWORK_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            return NETWORK_MOBILE;
        return NETWORK_NONE;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active; both callers test for that null
     * before use.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
