/*
 * Makes sure a view has a local copy of the media at a uri. It looks up the MediaFile stored for
 * the uri, or creates an unsaved one holding the uri, and tags the view with it before registering
 * the view with WorkCache. It then either asks WorkCache to show the cached file or starts a Glide
 * download-only request, whose file goes to WorkCache.putLocalFile.
 */
package com.peldetra.bbsq.Common;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldetra.bbsq.Data.Entity.MediaFile;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Application.WorkCache;

import java.io.File;

/**
 * 请求下载集体作品文件的处理
 */
public class DownLoadUtil {

    public static void download(final String uri, View view) {
        MediaFile mediaFile = RealmUtils.findMediaFile(uri);
        if(mediaFile == null) {
            mediaFile = new MediaFile();
            mediaFile.realmSet$orignPath(uri);
        }

        boolean cacheFileExists = false;
        String mediaFilePath = mediaFile.realmGet$coverPath();
        if(!TextUtils.isEmpty(mediaFilePath)){
            File mediaFileFile = new File(mediaFilePath);
            // The cache counts only when the cover file exists and its byte length equals the
            // recorded coverSize. A partly written or replaced file fails this check and is
            // fetched again.
            if(mediaFileFile.exists() && mediaFileFile.length() == mediaFile.realmGet$coverSize()) {
                cacheFileExists = true;
            }
        }

        view.setTag(com.peldetra.bbsq.R.string.mediafile, mediaFile);
        // The view is tagged and registered before either branch, so WorkCache already has it when
        // showView or putLocalFile runs.
        WorkCache.getInstance().setMediaFileView(view);
        if(!cacheFileExists) {
            Glide.with(BaseApplication.getInstance()).load(uri).downloadOnly(new SimpleTarget<File>(){
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    WorkCache.getInstance().putLocalFile(uri, resource);
                }
            });
        } else {
            WorkCache.getInstance().showView(uri);
        }
    }
}
