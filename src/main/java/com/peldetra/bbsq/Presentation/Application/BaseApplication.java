package com.peldetra.bbsq.Presentation.Application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.peldetra.bbsq.Common.CompressUtil;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Data.Entity.Device;

import java.io.File;

import io.realm.Realm;

/**
 * The app itself: the Context every layer uses, plus the little state that must outlive a screen.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * True in a debuggable build; turns on LogUtil's output and the request log.
     */
    public static boolean isDebug;

    private Device device;
    private Activity longinActivity;
    /**
     * When the captcha countdown started (ms), or null when none runs; see TimerUtils.
     */
    private Long lastTimerStartTime;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Realm.init(this);
        RealmUtils.initRealm();
    }

    /**
     * This phone, read once and then reused: its Android id, model and maker.
     */
    public Device DeviceInfo() {
        if (device == null) {
            device = new Device();
            device.setId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            device.setModel(Build.MODEL);
            device.setManufacturer(Build.MANUFACTURER);
        }
        return device;
    }

    /**
     * Adds the installed version name to the device info.
     */
    public void initLocalVersion() {
        try {
            DeviceInfo().setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates DCIM/Camera, where photos taken and works saved as pictures go.
     */
    public void initCamera() {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
    }

    /**
     * Creates the cache folders of CompressUtil: the root, the video and the demo folder.
     */
    public void initEnv() {
        CompressUtil compressUtil = CompressUtil.getInstance();
        new File(compressUtil.getCacheRoot()).mkdirs();
        new File(compressUtil.getVideoCachePath()).mkdirs();
        new File(compressUtil.getDemoPath()).mkdirs();
    }

    /**
     * Remembers the log-in screen that is showing.
     */
    public void setLonginActivity(Activity activity) {
        longinActivity = activity;
    }

    public Long getLastTimerStartTime() {
        return lastTimerStartTime;
    }

    public void setLastTimerStartTime(long time) {
        lastTimerStartTime = time;
    }

    public void clearLastTimerStartTime() {
        lastTimerStartTime = null;
    }
}
