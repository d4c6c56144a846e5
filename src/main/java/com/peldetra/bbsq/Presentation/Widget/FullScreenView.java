/*
 * Shows one Block full screen as text, a picture or a video, depending on its content type.
 * setBlock makes the matching child visible and fills the text or picture. fresh is then called as
 * focus changes to drive the video. On the first focused call it downloads the file through Glide,
 * records it with RealmUtils, and sets the player up to loop. Later focus changes resume the
 * player, or mute and pause it. stop ends playback.
 */
package com.peldetra.bbsq.Presentation.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldetra.bbsq.Common.FormatUtils;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.bilibili.VideoPlayerView;

import java.io.File;

public class FullScreenView extends FrameLayout {
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.whole_pic)
    ImageView wholePic;
    @BindView(R.id.whole_txt)
    EditText wholeTxt;
    @BindView(R.id.whole_video)
    VideoPlayerView wholeVideo;
    private Block block;
    /**
     * alreadyPlayed turns true once the video file has been fetched and handed to the player.
     * isPlaying tracks whether fresh last started playback. focused keeps the latest focus flag so
     * that the download callback sees focus changes made while it ran.
     */
    private boolean alreadyPlayed;
    private boolean isPlaying;
    private boolean focused;

    public FullScreenView(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenView(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenView(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.slide_view, this);
        ButterKnife.bind(this, view);
        // Clears TYPE_TEXT_FLAG_AUTO_CORRECT from the current input type.
        wholeTxt.setRawInputType(wholeTxt.getInputType() & ~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Also passed to the picture and text children so that taps landing on them reach the same
        // listener.
        super.setOnClickListener(l);
        wholePic.setOnClickListener(l);
        wholeTxt.setOnClickListener(l);
    }

    public void setBlock(final Block block) {
        this.block = block;
        // Only the child for the block's content type is made visible. For VIDEO nothing is loaded
        // here, because playback starts in fresh.
        BlockContent.ContentType contentType = block.getBlockContent().getContentType();
        if (contentType == BlockContent.ContentType.TEXT) {
            wholeTxt.setVisibility(VISIBLE);
            // FormatUtils.dpToPx returns pixels, so the unit must be PX to keep the text at 13dp.
            wholeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, FormatUtils.dpToPx(13));
            wholeTxt.setTextColor(Color.WHITE);
            wholeTxt.setBackgroundColor(Color.BLACK);
            wholeTxt.setText(block.getBlockContent().getBrief());
        } else if (contentType == BlockContent.ContentType.PIC) {
            wholePic.setVisibility(VISIBLE);
            wholePic.setBackgroundColor(Color.BLACK);
            // The placeholder keeps the area black until the image arrives, and the application
            // context keeps the request apart from the hosting screen's lifecycle.
            Glide.with(BaseApplication.getInstance())
                    .load(block.blockContent.getContent())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(new ColorDrawable(Color.BLACK))
                    .into(wholePic);
        } else if (contentType == BlockContent.ContentType.VIDEO) {
            wholeVideo.setVisibility(VISIBLE);
        }
    }

    public void setVideoLayout(int video_layout) {
        wholeVideo.setVideoLayout(video_layout);
    }

    public void setImageScre(ImageView.ScaleType type) {
        wholePic.setScaleType(type);
    }

    /**
     * Must be called after setBlock, because it reads the block's content.
     */
    public void fresh(boolean hasFocus) {
        focused = hasFocus;
        if (wholeVideo != null) {
            if (hasFocus) {
                wholeVideo.setVolume(100, 100);
                // Plays the opening path when it is set, and otherwise the content path.
                String path=block.blockContent.getOpening();
                if (TextUtils.isEmpty(block.blockContent.getOpening())) {
                    path=block.blockContent.getContent();
                }
                // Only the first focused call downloads the file; later focused calls just resume
                // the player that is already prepared.
                if (!alreadyPlayed) {
                    final String finalPath = path;
                    Glide.with(BaseApplication.getInstance()).load(finalPath).downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            FileBean bean = new FileBean(resource.getPath(), finalPath, resource.length());
                            // The file name plus the current time gives each saved record its own
                            // id, even when the same file is fetched again.
                            bean.setId(resource.getName() + System.currentTimeMillis());
                            RealmUtils.save(bean);
                            alreadyPlayed = true;
                            isPlaying = focused;
                            wholeVideo.setVideoURI(Uri.parse(resource.getAbsolutePath()));
                            wholeVideo.setLooping(true);
                            // If focus was lost during the download, the video is prepared and set
                            // to loop but stays paused until the next focused call.
                            if (focused) {
                                wholeVideo.start();
                            }
                        }
                    });
                } else {
                    if (!isPlaying) {
                        alreadyPlayed = true;
                        isPlaying = true;
                        wholeVideo.start();
                    }
                }
            } else {
                // Until a download has finished there is nothing to pause, so an unfocused call
                // does nothing then.
                if (alreadyPlayed) {
                    isPlaying = false;
                    wholeVideo.setVolume(0, 0);
                    wholeVideo.pause();
                }
            }
        }
    }

    public void stop() {
        if (wholeVideo != null) {
            wholeVideo.stopPlayback();
        }
    }
}
