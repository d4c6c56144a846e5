/*
 * Wraps android.util.Log so messages are written only while BaseApplication.isDebug is true. Int
 * messages are prefixed with the caller's file and line, taken from a new Throwable's stack, where
 * index 1 is the direct caller. Other objects are serialized with fastjson, and null becomes the
 * text "null".
 */
package com.peldetra.bbsq.Common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;

public class LogUtil
{
    public static final void e(String tag, String message) {
        if (BaseApplication.isDebug)
            Log.e(tag, message);
    }

    public static final void e(String tag, int message) {
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        e(tag, ste.getFileName() + ": Line " + ste.getLineNumber() + " " + message);

    }

    /**
     * Reached only by arguments that are neither String nor int. A boxed Integer lands here too,
     * so it is serialized rather than given the line prefix.
     */
    public static final void e(String tag, Object message) {
        if (message == null) {
            e(tag, "null");
        } else {
            e(tag, JSON.toJSONString(message));
        }
    }

    public static void d(String tag, String message) {
        if (BaseApplication.isDebug)
            Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        if (BaseApplication.isDebug)
            Log.v(tag, message);
    }

    public static void w(String tag, String message, Exception exception) {
        if (BaseApplication.isDebug)
            Log.w(tag, message, exception);
    }

    public static void i(String tag, String message) {
        if (BaseApplication.isDebug)
            Log.i(tag, message);
    }

    /**
     * Index 1 is the method that called getLineInfo, not getLineInfo itself.
     */
    public static String getLineInfo() {
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        return ste.getFileName() + ": Line " + ste.getLineNumber();
    }
}
