package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.peldetra.bbsq.Common.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Video view of the app, playing through android.media.MediaPlayer. It is a frame holding one
 * render view (1: SurfaceView, 2: TextureView, 0: none, sound only) that is fitted to the video's
 * aspect ratio and turned by the forced rotation.
 * The player is opened as soon as a URI is set and shows its picture once a render surface
 * exists. start(), looping and volume may be called before the player is prepared: they are kept
 * and applied when it is. iVideoView.videoPlaySuccess() is called each time playback starts.
 */
public class IjkVideoView extends FrameLayout {
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    // How the picture fills the view: natural size, fitted inside, stretched, or filling with crop
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private final String TAG = getClass().getSimpleName();

    protected int mVideoWidth;
    protected int mVideoHeight;
    protected List<Integer> mAllRenders = new ArrayList<>();
    protected Settings mSettings = new Settings();
    protected int mCurrentRender = RENDER_NONE;
    protected int mCurrentRenderIndex = 0;
    protected int mVideoLayout = VIDEO_LAYOUT_SCALE;

    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private View mRenderView;
    private Surface mSurface;
    private Surface mTextureSurface;
    private boolean mLooping;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private int mVideoRotationDegree;
    private boolean mInBackground;
    private IVideoView iVideoView;

    /**
     * The render choice of the app: a TextureView, so the picture can be turned, scrolled and faded
     * with its cell.
     */
    public static class Settings {
        private final boolean enableSurfaceView = false;
        private final boolean enableTextureView = true;

        public boolean getEnableSurfaceView() {
            return enableSurfaceView;
        }

        public boolean getEnableTextureView() {
            return enableTextureView;
        }
    }

    public IjkVideoView(Context context) {
        super(context);
        initRenders();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenders();
    }

    /**
     * Lists the enabled renders and shows the one at mCurrentRenderIndex.
     */
    public void initRenders() {
        mAllRenders.clear();
        if (mSettings.getEnableSurfaceView())
            mAllRenders.add(RENDER_SURFACE_VIEW);
        if (mSettings.getEnableTextureView())
            mAllRenders.add(RENDER_TEXTURE_VIEW);
        if (mAllRenders.isEmpty())
            mAllRenders.add(RENDER_NONE);
        mCurrentRender = mAllRenders.get(mCurrentRenderIndex);
        setRender(mCurrentRender);
    }

    public void setRender(int render) {
        if (mRenderView != null) {
            bindSurface(null);
            removeView(mRenderView);
            mRenderView = null;
        }
        switch (render) {
            case RENDER_SURFACE_VIEW:
                SurfaceView surfaceView = new SurfaceView(getContext());
                surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        bindSurface(holder.getSurface());
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        bindSurface(null);
                    }
                });
                mRenderView = surfaceView;
                break;
            case RENDER_TEXTURE_VIEW:
                TextureView textureView = new TextureView(getContext());
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        mTextureSurface = new Surface(surface);
                        bindSurface(mTextureSurface);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        bindSurface(null);
                        if (mTextureSurface != null) {
                            mTextureSurface.release();
                            mTextureSurface = null;
                        }
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    }
                });
                mRenderView = textureView;
                break;
            default:
                return;
        }
        mRenderView.setRotation(mVideoRotationDegree);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void bindSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void setiVideoView(IVideoView iVideoView) {
        this.iVideoView = iVideoView;
    }

    /**
     * Turns the picture by the given degrees (90 shows a landscape video upright on a portrait
     * screen). A TextureView render is needed for this.
     */
    public void setmVideoRotationForce(int rotationDegree) {
        mVideoRotationDegree = rotationDegree;
        if (mRenderView != null) {
            mRenderView.setRotation(rotationDegree);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRenderView == null || mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        boolean turned = mVideoRotationDegree % 180 != 0;
        // The size the picture shows at, once turned
        int videoWidth = turned ? mVideoHeight : mVideoWidth;
        int videoHeight = turned ? mVideoWidth : mVideoHeight;
        int width = viewWidth;
        int height = viewHeight;
        switch (mVideoLayout) {
            case VIDEO_LAYOUT_ORIGIN:
                width = videoWidth;
                height = videoHeight;
                break;
            case VIDEO_LAYOUT_STRETCH:
                break;
            case VIDEO_LAYOUT_ZOOM:
            case VIDEO_LAYOUT_SCALE:
            default:
                // Fitting keeps the ratio and touches two sides; zooming keeps it and covers all.
                boolean widerThanView = (long) videoWidth * viewHeight > (long) viewWidth * videoHeight;
                if (widerThanView == (mVideoLayout == VIDEO_LAYOUT_ZOOM)) {
                    width = viewHeight * videoWidth / videoHeight;
                } else {
                    height = viewWidth * videoHeight / videoWidth;
                }
                break;
        }
        // The render view is turned about its centre, so it is laid out with the unturned sides.
        mRenderView.measure(MeasureSpec.makeMeasureSpec(turned ? height : width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(turned ? width : height, MeasureSpec.EXACTLY));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // The target state stays, so a start() asked for earlier still happens once prepared.
        release(false);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            LogUtil.e(TAG, "Unable to open content: " + mUri + " " + e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            mp.setLooping(mLooping);
            mp.setVolume(mLeftVolume, mRightVolume);
            if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                requestLayout();
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (width > 0 && height > 0) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.e(TAG, "Error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return true;
        }
    };

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (iVideoView != null) {
                iVideoView.videoPlaySuccess();
            }
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Lets go of the player but keeps the URI and what was asked for; resume() opens it again.
     */
    public void suspend() {
        release(false);
    }

    public void resume() {
        openVideo();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            if (isInPlaybackState()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
        mInBackground = false;
    }

    /**
     * Frees the player. With cleartargetstate a pending start() is forgotten as well.
     */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
        mInBackground = false;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (isInPlaybackState()) {
            mMediaPlayer.setLooping(looping);
        }
    }

    /**
     * Callers pass 0 (sound off) or 100 (sound on); MediaPlayer takes 0..1, so more is full volume.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = Math.min(leftVolume, 1f);
        mRightVolume = Math.min(rightVolume, 1f);
        if (isInPlaybackState()) {
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    /**
     * The app plays on in the background nowhere.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /**
     * Keeps the player going without a picture after the view is left.
     */
    public void enterBackground() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
            mInBackground = true;
        }
    }

    /**
     * Stops a player that enterBackground() left playing.
     */
    public void stopBackgroundPlay() {
        if (mInBackground) {
            stopPlayback();
        }
    }
}
