package com.peldetra.bbsq.bilibili;

import android.content.Context;
import android.util.AttributeSet;

import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IjkVideoView;

/**
 * Full-screen video view: the app's IjkVideoView with a choice of how the picture fills it.
 */
public class VideoPlayerView extends IjkVideoView {

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One of VIDEO_LAYOUT_ORIGIN, VIDEO_LAYOUT_SCALE, VIDEO_LAYOUT_STRETCH or VIDEO_LAYOUT_ZOOM.
     */
    public void setVideoLayout(int layout) {
        mVideoLayout = layout;
        requestLayout();
    }
}
