/*
 * Splash screen. Two seconds after it becomes visible, it checks runtime permissions, initializes
 * the application parts whose permissions are held, and runs a client check-in whose upgrade
 * answer leads to HomeActivity. The delayed runnable calls gotoHome(false, false). On Android 6.0
 * and later, that call either goes straight on to gotoHome(false, true) or requests the missing
 * permissions and lets onRequestPermissionsResult continue. gotoHome(false, true) records the
 * bottom bar height from a marker view and starts LaunchPresenter's check-in. The check-in
 * callbacks call doGotoHome, which waits two more seconds before opening HomeActivity with the
 * upgrade extras and finishing.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Data.Framework.HttpModule.NetUtils;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IjkVideoView;
import com.peldetra.bbsq.Presentation.PermissionUtil;
import com.peldetra.bbsq.Presentation.Presenter.LaunchPresenter;
import com.peldetra.bbsq.Presentation.View.LaunchView;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.http.GlideProgressListener;
import com.peldetra.bbsq.http.GlideProgressModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends BaseActivity implements LaunchView {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created while the activity is constructed on the main thread, so the delayed check and its
     * removal in onStop both run on the main looper.
     */
    private final Handler mLaunchHandler = new Handler();
    /**
     * Always takes the non-move branch first, so the permission step comes before any check-in.
     */
    private final Runnable mGotoHomeRunnable = new Runnable() {

        @Override
        public void run() {
            gotoHome(false, false);
        }
    };

    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.launch_video)
    IjkVideoView launchVideo;
    @BindView(R.id.test)
    View test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enters with a fade; finish() sets the matching fade-out through launch_alpha_out.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_keep);
        setContentView(R.layout.launch_view);
        // Binds the @BindView fields. It must follow setContentView so the views exist, because
        // gotoHome later reads test.
        ButterKnife.bind(this);
        AudioManager mAudioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,
                false); //取消静音

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_keep, R.anim.launch_alpha_out);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This is posted on every onStart and removed in onStop, so only one check is pending.
        mLaunchHandler.postDelayed(mGotoHomeRunnable, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLaunchHandler.removeCallbacks(mGotoHomeRunnable);
    }

    /**
     * With move false, this runs the permission step; with move true, it measures the layout and
     * starts the check-in. The permission step ends in gotoHome(false, true), either directly or
     * from onRequestPermissionsResult.
     */
    void gotoHome(boolean isRecommendUpgrade, boolean move) {
        if (move) {
            int[] localtion = new int[2];
            // getLocationOnScreen fills the array with the view's top-left x and y. If
            // ViewUtils.getHeight reports 1920 and test sits at y 1800, smartBarHeight becomes
            // 120.
            test.getLocationOnScreen(localtion);
            int realH = ViewUtils.getHeight(this);
            ViewUtils.smartBarHeight = (realH - localtion[1]);
            // The check-in's answer goes on to Home through the LaunchView methods below.
            new LaunchPresenter(this, this).clientCheckin();
        } else {

            // Runtime permissions exist only from Android 6.0 (API 23); below that they are
            // granted at install, which is why the else branch initializes every part at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 检查该权限是否已经获取
                List<String> list = new ArrayList<>();
                // Each held permission initializes its dependent part now; each missing one is
                // added to the list so all of them are requested in a single call.
                if (PermissionUtil.getInstance().hasPhonePermission(this)) {

                    BaseApplication.getInstance().DeviceInfo();
                    BaseApplication.getInstance().initLocalVersion();
                } else {
                    list.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (PermissionUtil.getInstance().hasCameraPermission(this)) {

                    BaseApplication.getInstance().initCamera();
                } else {
                    list.add(Manifest.permission.CAMERA);
                }
                if (PermissionUtil.getInstance().hasSDPermission(this)) {

                    BaseApplication.getInstance().initEnv();
                } else {
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // An empty list means all three permissions are held, so the check-in starts with
                // no prompt; otherwise the flow resumes in onRequestPermissionsResult.
                if (list.isEmpty()) {
                    gotoHome(false, true);
                } else {

                    // The answer comes back through onRequestPermissionsResult, which acts only on
                    // PermissionUtil.permissionRequest.
                    PermissionUtil.getInstance().permissionAll(this, list);

                }
            } else {
                BaseApplication.getInstance().DeviceInfo();
                BaseApplication.getInstance().initLocalVersion();
                BaseApplication.getInstance().initCamera();
                BaseApplication.getInstance().initEnv();
                gotoHome(false, true);

            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PermissionUtil's request code is handled. res stays 0 when everything needed was
        // granted. It becomes 1 when READ_PHONE_STATE is denied: a toast is shown, the loop stops
        // and there is no navigation. It becomes 2 when storage is denied, and navigation still
        // happens.
        if (requestCode == PermissionUtil.permissionRequest) {
            int res = 0; // 0没错误，1位获取设备信息错误，2为其他权限获取错误
            // permissions and grantResults are parallel arrays, so index i pairs each name with
            // its result. If the request is interrupted and both arrays are empty, res stays 0 and
            // navigation still goes ahead.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    // Parts granted at earlier indexes keep their initialization; any entries
                    // after this break are not processed.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        res = 1;
                        deniedDeviceInfo();
                        break;
                    }

                    BaseApplication.getInstance().DeviceInfo();
                    BaseApplication.getInstance().initLocalVersion();
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    // A denied camera permission never changes res, so it never blocks navigation.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        BaseApplication.getInstance().initCamera();
                    }
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        res = 2;
                    } else {
                        BaseApplication.getInstance().initEnv();
                    }
                }
            }
            if (res == 0) {
                gotoHome(false, true);
            } else if (res == 2) {
                gotoHome(false, true);
            }

        }

    }

    private void doNothing() {

    }


    /**
     * Downloads the video with Glide's downloadOnly, using a GlideProgressModel loader that
     * reports progress. Only completion is logged, and a failure goes to the default SimpleTarget
     * handling.
     */
    private void preloadVideoWithProgress() {

        Glide.with(getApplication()).using(new GlideProgressModel(new GlideProgressListener() {
            @Override
            public void onProgress(long count, long accumulated, boolean done) {
                if (done) {
                    LogUtil.e("onProgress", "asd");
                }
            }
        })).load("http://files.app-site.example/wk_vid_4d97d264b9ee4138bb29b3cd43a6dcbd")
                .downloadOnly(new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                        LogUtil.e("d1", file.getPath());
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });

    }

    /**
     * The same download without progress reporting; the ready file is ignored, so the only effect
     * is that the video is fetched.
     */
    private void preloadVideo() {
        Glide.with(getApplication()).load("http://files.app-site.example/wk_vid_4d97d264b9ee4138bb29b3cd43a6dcbd")
                .downloadOnly(new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {

                    }

                });

    }

    /**
     * Every network state falls into the default branch, so super.onResume() runs whatever
     * NetUtils reports.
     */
    @Override
    protected void onResume() {
        int state = NetUtils.getNetworkState(activity);
        switch (state) {
            default:
                super.onResume();
                break;
        }
    }

    /**
     * The boolean and the two string extra keys are the same ones LoginActivity reads from its own
     * intent. The Handler is created on the calling thread, so this must be called from a thread
     * with a Looper, such as the main thread. activity is final so the runnable can still use it
     * two seconds later.
     */
    static void doGotoHome(final Activity activity, boolean isRecommendUpgrade, String prompt,
                           String downloadUrl) {
        Intent intent = new Intent(activity, HomeActivity.class);

        if (isRecommendUpgrade) {
            intent.putExtra("is_recommend_upgrade", true);
        } else {
            intent.putExtra("is_recommend_upgrade", false);
        }

        // notRecommendUpgrade passes empty strings, so both string extras are present on every
        // path shown here.
        intent.putExtra("key_upgrade_prompt", prompt);
        intent.putExtra("key_upgrade_download_url", downloadUrl);

        // Copies the intent into a final local so the anonymous Runnable can capture it.
        final Intent finalIntent = intent;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Opening Home and then finishing removes the splash from the back stack.
                activity.startActivity(finalIntent);
                activity.finish();
            }
        }, 2000);
    }

    @Override
    public void launchVideo() {
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void recommendUpgrade(String upgradeVersion, String upgradeLink) {
        doGotoHome(this, true, upgradeVersion, upgradeLink);
    }

    @Override
    public void forceUpgrade(String upgradeVersion, String upgradeLink) {
        // A forced upgrade is sent exactly like a recommended one, with the flag set to true.
        doGotoHome(this, true, upgradeVersion, upgradeLink);
    }

    @Override
    public void notRecommendUpgrade() {
        doGotoHome(this, false, "", "");
    }

    @Override
    public void showLoadingProgress() {
    }

    @Override
    public void dismissLoadingProgress() {
    }

    /**
     * Shown only when READ_PHONE_STATE is refused. Nothing navigates after it, so the splash stays
     * until the user leaves.
     */
    private void deniedDeviceInfo() {
        MToast.makeText(this, "手机权限已被禁用,无法正常使用,请在系统设置中打开!",
                1).show();
    }

}
