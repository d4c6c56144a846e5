/*
 * A FrameLayout that creates an IjkVideoView from its context when constructed. The one- and
 * two-argument constructors delegate to the three-argument one, passing null attributes and a zero
 * default style.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameVideo extends FrameLayout{
    private IjkVideoView videoView;

    public FrameVideo(@NonNull Context context) {
        this(context ,null);
    }

    public FrameVideo(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameVideo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new IjkVideoView(context);
    }

    public void setVideoViewSize(int width, int height){
    }
}
