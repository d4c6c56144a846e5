/*
 * Plays a looping demo video full screen after copying it from the app's assets to local demo
 * storage. onCreate unmutes the music stream, builds the loading dialog and starts the storage
 * permission check. Once permission is held, initDemo shows the dialog, copies the asset, and then
 * hides the dialog, points the player at the copied file and starts it. A single dialog instance
 * is reused for the whole screen.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Common.BitmapUtils;
import com.peldetra.bbsq.Common.CompressUtil;
import com.peldetra.bbsq.Common.SP;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IjkVideoView;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Callback;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Invoker;
import com.peldetra.bbsq.Presentation.PermissionUtil;
import com.peldetra.bbsq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HelpVideoActivity extends BaseActivity {

    @BindView(R.id.video)
    IjkVideoView video;
    private LoadingProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_video);
        ButterKnife.bind(this);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Unmutes the music stream, which the player's audio is expected to use.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        pd = DialogLoader.buildLockedLoadingProgressDialog(this);
        // Resets the player before any source is set; the false argument is passed through to
        // IjkVideoView unchanged.
        video.release(false);

        checkPermission();

    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy runs.
        video.stopPlayback();
        super.onDestroy();
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        finish();
    }

    /**
     * Same flow as the help screen: on M and later, storage permission is checked or requested,
     * and the copy runs only when it is held. Below M it runs directly.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> p = new ArrayList<>();
            if (PermissionUtil.getInstance().hasSDPermission(this)) {
                BaseApplication.getInstance().initEnv();
            } else {
                p.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (p.isEmpty()) {
                initDemo();
            } else {
                PermissionUtil.getInstance().permissionAll(this, p);
            }
        } else {
            initDemo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the single requested permission's result is checked; a denial leaves the dialog
        // unshown and nothing plays.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initDemo();
        }
    }

    private void initDemo() {
        pd.show();
        new Invoker(new Callback() {
            @Override
            public void onBefore() {
            }

            @Override
            public boolean onRun() {
                BaseApplication.getInstance().initEnv();
                BaseApplication.getInstance().initCamera();
                // Copies demo.mp4 from the asset root, not from a subfolder.
                CopyAssets("demo.mp4");
                return true;
            }

            @Override
            public void onAfter(boolean aBoolean) {
                // The dialog is not nulled here, so this one instance is the only one this screen
                // uses.
                pd.dismiss();
                video.setLooping(true);
                // Plays the local copy that CopyAssets wrote into the demo folder.
                video.setVideoURI(Uri.fromFile(new File(CompressUtil.getInstance().getDemoPath() + "demo.mp4")));
                // When this switch is on, the DTMF stream is muted and the player volume is set to
                // 100 on both channels; when off, volume is left unchanged.
                boolean voiceSwitch = SP.getVoiceSwitch();
                if (voiceSwitch) {
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.setStreamMute(AudioManager.STREAM_DTMF, true);
                    video.setVolume(100, 100);
                }
                video.start();
            }
        }).start();

    }

    /**
     * Copies one root-level asset into the demo folder, rewriting it only when it is missing or
     * its length differs from the stream's available() count. An mp4 also gets a png frame
     * thumbnail beside it. Any exception is printed and the copy is skipped.
     */
    private void CopyAssets(String fileName) {
        try (InputStream is = getAssets().open(fileName)) {
            if (is != null && is.available() > 0) {
                File assetFile = new File(CompressUtil.getInstance().getDemoPath() + "/");
                if (!assetFile.exists()) {
                    assetFile.mkdirs();
                }
                final File originFile = new File(assetFile, fileName);
                if (!originFile.exists() || originFile.length() != is.available()) {
                    fos(is, originFile);
                }
                // Videos get a png thumbnail of a frame next to them
                if (fileName.endsWith("mp4")) {
                    File file = new File(assetFile, fileName.replace("mp4", "png"));
                    if (!file.exists()) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(originFile.getPath());
                            Bitmap frameAtTime = mmr.getFrameAtTime();
                            if (frameAtTime != null) {
                                BitmapUtils.bitmapToPath(this, frameAtTime, file.getPath());
                            }
                        } finally {
                            mmr.release();
                        }
                    }
                }
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fos(final InputStream is, File file) {
        // Same chunked copy as the help screen: 1024-byte reads until -1, then both streams are
        // closed; IO errors are printed.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
