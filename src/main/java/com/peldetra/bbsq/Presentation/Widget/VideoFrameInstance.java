/*
 * Keeps one process-wide registry of a layout's video frames and image views and drives them
 * together. maps, set up here but declared in VideoOption, holds the VideoFrameLayout entries that
 * pauseAll and stopAll walk. imagesMap holds ImageProgressView entries by id for loadAllImage. The
 * voice switch is read from SP once, when the instance is first created.
 */
package com.peldetra.bbsq.Presentation.Widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.peldetra.bbsq.Common.SP;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ImageProgressView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.video.VideoOption;
import com.peldetra.bbsq.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 *  一个模板的帧动态管理类
 *
 */
public class VideoFrameInstance extends VideoOption {
    private static VideoFrameInstance instance;
    private Map<String, ImageProgressView> imagesMap;

    private VideoFrameInstance() {
        maps = new HashMap<>();
        imagesMap = new HashMap<>();
        isVoiceOn= SP.getVoiceSwitch();
    }

    /**
     * The instance is created on the first call and reused afterwards; clear empties the
     * registries but keeps the same instance.
     */
    public static VideoFrameInstance getInstance() {
        if (instance == null) {
            instance = new VideoFrameInstance();
        }
        return instance;
    }

    /**
     * A second put with the same id replaces the earlier view.
     */
    public void put(String id, ImageProgressView image) {
        imagesMap.put(id, image);
    }

    @Override
    public void clear() {
        super.clear();
        // Ends the ijkplayer native profile after the base class has cleared its state, then drops
        // every registered image.
        IjkMediaPlayer.native_profileEnd();
        imagesMap.clear();
    }


    /**
     * 暂停所有视频播放
     */
    public void pauseAll() {
        // Null entries in maps are skipped.
        for (VideoFrameLayout mVideoView : maps.values()) {
            if (mVideoView != null) {
                mVideoView.pasuseIfPlay();
            }
        }
    }

    /**
     * 停止所有视频播放
     */
    public void stopAll() {
        for (VideoFrameLayout mVideoView : maps.values()) {
            if (mVideoView != null) {
                mVideoView.clear();
            }
        }
    }


    public void releaseOne(String id) {
    }

    /**
     * 显示全部视频封面
     */
    public void showAllCover() {
        // Walks the list returned by getVideoList rather than reading maps directly.
        List<VideoFrameLayout> list=getVideoList();
        for(VideoFrameLayout item:list){
            item.showCover();
        }
    }


    /**
     * 隐藏全部视频封面
     */
    public void hideAllCover() {
        List<VideoFrameLayout> list=getVideoList();
        for(VideoFrameLayout item:list){
            item.hideCover();
        }
    }

    int done=0;
    /**
     * 加载全部图片资源
     */
    public void loadAllImage(IImageLoad load) {
        // Counts finished loads for this call. A failed load counts too, so loadSuccess fires once
        // every registered image has either loaded or failed; with none registered, at once.
        done = 0;
        if (load != null && imagesMap.isEmpty()) {
            load.loadSuccess();
        }
        for ( Iterator<ImageProgressView> iterator= imagesMap.values().iterator();iterator.hasNext();){
            ImageProgressView next = iterator.next();
            // Every registered view must carry a Cell tag under R.string.iv_tag_cell that has a
            // block, or this step throws.
            Cell tag = (Cell) next.getTag(R.string.iv_tag_cell);
            String path = tag.block.getBlockContent().getContent();
            // For video blocks the brief is loaded as the picture path instead of the content.
            if (tag.block.getBlockContent().getContentType() == BlockContent.ContentType.VIDEO) {
                 path = tag.block.getBlockContent().getBrief();
            }
            // Glide is given the application context, so these loads are not tied to any one
            // screen's lifecycle.
            Glide.with(next.getContext().getApplicationContext())
                    .load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.grid_placeholder_gray)
                    .into(new BitmapImageViewTarget(next.iv) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            view.setImageBitmap(bitmap);
                            if(load!=null){
                                done++;
                                // Example: with three images, two loads and one failure bring done
                                // to 3, so loadSuccess runs once.
                                if(imagesMap.size()==done){
                                    load.loadSuccess();
                                }
                            }
                        }
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if(load!=null){
                                done++;
                                if(imagesMap.size()==done){
                                    load.loadSuccess();
                                }
                            }
                        }
                    });
        }
    }


    public interface IImageLoad{
        void loadSuccess();
    }
}
