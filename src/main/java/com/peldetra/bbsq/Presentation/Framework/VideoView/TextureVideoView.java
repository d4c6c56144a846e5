/*
 * Couples a MediaPlayer to the view's surface texture: the player and the surface are made
 * independently, and whichever comes second attaches the surface to the player. Two flags link
 * calls with player callbacks. The prepared flag lets start() and pause() touch the player only
 * after preparation, and playWhenPrepared remembers a start() made while preparation is still
 * running. Losing the surface texture frees both the player and the surface and clears prepared,
 * so the next start() builds the player again from the asset. A completion listener set at any
 * time is kept and given to each new player.
 */
package com.peldetra.bbsq.Presentation.Framework.VideoView;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.R;

import java.io.IOException;

/**
 * A TextureView that plays one video through MediaPlayer. The video is the asset named by the
 * layout attribute app:videoAsset (a path under assets/). The player is opened on the first
 * start(), plays once the file is prepared, and shows its picture while the view has a surface.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private final String TAG = getClass().getSimpleName();
    private String videoAsset;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenPrepared;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextureVideoView);
        // Without the attribute videoAsset stays null; openVideo() then returns at once, and
        // start() only records the wish to play.
        videoAsset = a.getString(R.styleable.TextureVideoView_videoAsset);
        a.recycle();
        setSurfaceTextureListener(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public void start() {
        if (mediaPlayer == null) {
            openVideo();
        }
        // Before preparation ends the request is deferred; onPrepared clears the flag before
        // starting, so one start() plays once.
        if (prepared) {
            mediaPlayer.start();
        } else {
            playWhenPrepared = true;
        }
    }

    public void pause() {
        // Clearing the flag first cancels a start() still waiting on preparation, so the video
        // does not begin after a pause.
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void openVideo() {
        if (videoAsset == null) {
            return;
        }
        try {
            AssetFileDescriptor afd = getContext().getAssets().openFd(videoAsset);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // MediaPlayer allows closing the descriptor once setDataSource returns.
            afd.close();
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (playWhenPrepared) {
                        playWhenPrepared = false;
                        mp.start();
                    }
                }
            });
            // If the surface texture already exists it is attached now; otherwise
            // onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            LogUtil.e(TAG, "Unable to open " + videoAsset + " " + e);
            // Frees any player made before the failure, so mediaPlayer is null again and the next
            // start() retries opening.
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * The view has left the window: the player is freed, and a later start() opens it again.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
