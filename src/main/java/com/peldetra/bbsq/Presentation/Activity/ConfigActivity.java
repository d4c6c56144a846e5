/*
 * Settings screen that binds two checkboxes to stored switches, reports and clears an image disk
 * cache, and logs the user out. onResume measures the cache and stores the files beyond the ten
 * newest in files; delet then removes exactly that list, so the shown size and the deleted set
 * come from the same pass. Logout runs SettingUseCase and, once it succeeds, drops both stored
 * tokens and opens HomeActivity, with a locked loading dialog shown in between.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Common.SP;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.SettingUseCase;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfigActivity extends BaseActivity {

    @BindView(R.id.btn_title_banner_right)
    Button btnTitleBannerRight;
    @BindView(R.id.wifi)
    CheckBox wifi;
    @BindView(R.id.voice)
    CheckBox voice;
    @BindView(R.id.clear_right)
    TextView clearRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Files to delete on clear: a view over the sorted list from onResume. It is set only when the
     * cache holds more than ten files, and otherwise keeps its earlier value.
     */
    private List<File> files;
    /**
     * Total bytes of files, reset to 0 at each onResume.
     */
    private long size;
    /**
     * Created on first show and set back to null on dismiss, so each logout builds a new dialog.
     */
    private LoadingProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        ButterKnife.bind(this);
        tvTitle.setText("设置");
        boolean wifiSwitch = SP.getWifiSwitch();
        boolean voiceSwitch = SP.getVoiceSwitch();
        wifi.setChecked(wifiSwitch);
        voice.setChecked(voiceSwitch);
        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // neither writes it back nor touches the audio stream.
        wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SP.setWifiSwitch(b);
            }
        });
        voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A checked box mutes the DTMF stream and the choice is stored, so true means
                // muted.
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setStreamMute(AudioManager.STREAM_DTMF, b);
                SP.setVoiceSwitch(b);
            }
        });
        // Hidden until onResume has computed a size, so no stale text shows.
        clearRight.setVisibility(View.INVISIBLE);

    }

    @OnClick({R.id.ll_btn_title_banner_left, R.id.v_clear, R.id.v_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_btn_title_banner_left:
                finish();
                break;
            case R.id.v_clear:
                delet();
                break;
            case R.id.v_logout:
                logout();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        size = 0;
        // The cache folder is measured on each resume; if it isn't a directory, size stays 0 and
        // the row reads 0B.
        File f = new File(getCacheDir(), "image_manager_disk_cache");
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            ArrayList<File> list = new ArrayList<File>(Arrays.asList(files));
            // newest first; the ten newest files are kept
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // With ten or fewer files nothing counts toward size; with, say, 14 files, the four
            // oldest form files and their lengths are summed.
            if (list.size() > 10) {
                this.files = list.subList(10, list.size());
                for (File item : this.files) {
                    size += item.length();
                }
            }
        }
        String printSize = getPrintSize(size);
        clearRight.setText(printSize);
        clearRight.setVisibility(View.VISIBLE);
    }

    /**
     * Divides by 1024 per unit step with integer division, so fractions are cut, not rounded.
     * Example: 5000 bytes gives 5000/1024 = 4, so the result is 4KB.
     */
    private String getPrintSize(long size) {

        //如果字节数少于1024，则直接以B为单位
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        //如果原字节数除于1024之后，少于1024，则可以直接以KB作为单位
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        } else {
            size = size / 1024;
        }
        //如果原字节数除于1024之后，少于1024，则可以直接以MB作为单位
        //否则以GB作为单位
        if (size < 1024) {
            // Here size is whole megabytes: 3,145,728 bytes becomes 3072 KB, then 3 MB, then 300,
            // giving 3.0MB.
            size = size * 100;
            return String.valueOf((size / 100)) + "." + String.valueOf((size % 100)) + "MB";
        } else {
            // Size is whole megabytes of at least 1024: 1536 MB gives 153600/1024 = 150, printed
            // as 1.50GB. The zero pad turns a remainder of 5 into .05.
            size = size * 100 / 1024;
            return String.valueOf((size / 100)) + "." + (size % 100 < 10 ? "0" : "") + String.valueOf((size % 100)) + "GB";
        }
    }

    private void delet() {
        // Does nothing, not even a toast, when no files were marked in the last onResume.
        if (files != null && files.size() > 0) {
            for (int i = files.size() - 1; i > -1; i--) {
                File file = files.get(i);
                if (file != null) {
                    if (file.exists()) {
                        try {
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            // Clearing empties the view, so a second tap before the next onResume finds nothing to
            // delete.
            files.clear();
            MToast.makeText(this, "缓存清理成功", Toast.LENGTH_LONG).show();
            clearRight.setText("0B");
        }

    }

    private void logout() {
        SettingUseCase useCase = new SettingUseCase();
        useCase.putLogout(new UseCaseCallback() {
            @Override
            public void onBegin() {
                showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                // Both tokens are dropped only after the server call succeeds; on failure the user
                // stays logged in and only the dialog goes away.
                TokenManager.clearBearerToken();
                TokenManager.clearBasicToken();
                dismissLoadingProgress();
                startActivity(new Intent(activity, HomeActivity.class));
            }

            @Override
            public void onFail(Context appContext, RequestFailureResponse reason) {
                super.onFail(appContext, reason);
                dismissLoadingProgress();
            }
        });
    }

    private void showLoadingProgress(){
        if(pd==null){
            pd = DialogLoader.buildLockedLoadingProgressDialog(this);
        }
        // Guards against showing the same dialog twice if onBegin fires while it is already up.
        if(!pd.isShowing()){
            pd.show();
        }
    }

    private void dismissLoadingProgress(){
        if(pd!=null){
            DialogLoader.dismissLoadingProgressDialog(pd);
            pd = null;
        }
    }

}
