// Stand-in for the small-video recorder's com.galdavo.smallvideorecord2.Log: hands on to Android's
// log.
package com.galdavo.smallvideorecord2;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
