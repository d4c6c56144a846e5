/*
 * Looks up the name of a running process by its pid through ActivityManager.
 */
package com.peldetra.bbsq.Common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Just use for public static function.
 */
public class Utils {

    /**
     * Scans the list of running app processes and returns the name of the first entry whose pid
     * matches. It returns null when the system gives no list or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
