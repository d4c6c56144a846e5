/*
 * A video tile for grid and detail pages that shows a cover image and a mute toggle, and starts
 * looping playback once its media file is available locally. A Cell or GridContent attached
 * through setTag picks the registry (HOME or DETAIL) from VideoFactory, adds this view to it under
 * the content id and loads the cover. Pressing play resolves a media URL from that tag, downloads
 * it through Glide with a progress ring, records the file with RealmUtils and hands the local path
 * to the IjkVideoView. The shared VideoOption tracks which registered view has sound, and the mute
 * toggle and setTag both read and write it.
 */
package com.peldetra.bbsq.Presentation.Widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Data.Entity.Works.GridContent;
import com.peldetra.bbsq.Data.Framework.HttpModule.NetUtils;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IVideoView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IjkVideoView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.video.VideoFactory;
import com.peldetra.bbsq.Presentation.video.VideoOption;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.http.GlideProgressListener;
import com.peldetra.bbsq.http.GlideProgressModel;

import java.io.File;

/**
 * Comparable so a collection of tiles can be ordered by their block index (see getIndex).
 */
public class VideoFrameLayout extends FrameLayout implements IVideoView, Comparable<VideoFrameLayout> {
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.pb)
    CircleProgressBar circleProgressBar;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.video)
    IjkVideoView video;
    @BindView(R.id.v_error)
    RelativeLayout vError;
    /**
     * The icon drawable ids double as the sound flag: state always equals one of iconOff or
     * iconOn, and comparisons against them decide mute or unmute.
     */
    private int iconOff = R.drawable.icon_voice_off;
    private int iconOn = R.drawable.icon_voice_on;
    private int state = iconOff;
    /**
     * Set after the first GridContent cover load, so later setTag calls with a GridContent do not
     * reload the cover.
     */
    private boolean isShowCover;
    private final String TAG = getClass().getSimpleName();

    public VideoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this FrameLayout and binds the views before any field such as icon
     * or video is touched. Registering this as the player's IVideoView lets it call
     * videoPlaySuccess back here.
     */
    private void init() {
        View video = View.inflate(getContext(), R.layout.view_video_framelayout, this);
        ButterKnife.bind(this, video);
        this.video.setLooping(true);
        this.video.setiVideoView(this);
        icon.setImageResource(state);
    }

    /**
     * Clicks on the play button, the sound icon and the error panel all land here; the error panel
     * retries by replaying the play branch.
     */
    @OnClick({R.id.icon, R.id.play, R.id.v_error})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.play:
                // The media URL comes from the tag set in setTag. An opening clip is preferred,
                // and the main content or body file is used when the opening is empty. With any
                // other tag, path stays null.
                Object tag = getTag(R.string.iv_tag_cell);
                String path = null;

                if (tag instanceof Cell) {
                    Cell cell = (Cell) tag;
                    path = cell.block.blockContent.getOpening();
                    if (TextUtils.isEmpty(path)) {
                        path = cell.block.blockContent.getContent();
                    }
                } else if (tag instanceof GridContent){
                    GridContent gridContent = (GridContent) tag;
                    if (gridContent.getOpeningFile() != null) {
                        path = gridContent.getOpeningFile().getUrl();
                    }
                    if (TextUtils.isEmpty(path)){
                        path = gridContent.getBodyFile().getUrl();
                    }
                }
                load(path);
                break;
            // Flips between the two drawable ids, then syncs the shared VideoOption for this
            // tile's type so only one tile keeps sound.
            case R.id.icon:
                if (state == iconOff) {
                    state = iconOn;
                } else {
                    state = iconOff;
                }
                icon.setImageResource(state);
                if (state == iconOff) {
                    VideoOption videoOption = VideoFactory.getInstance(type);
                    videoOption.setVoiceOn(false);
                    videoOption.takeOffVoice();
                } else {
                    VideoOption videoOption = VideoFactory.getInstance(type);
                    videoOption.setVoiceOn(true);
                    int position = videoOption.getIndexById(getContentId());
                    if (position != -1) {
                        videoOption.setVoiceOnIndex(position, true);
                    }
                }
                break;
            case R.id.v_error:
                onViewClicked(play);
                break;
        }

    }

    /**
     * Called by IjkVideoView once playback has started, so the play button stops covering the
     * video.
     */
    @Override
    public void videoPlaySuccess() {
        play.setVisibility(GONE);
    }

    /**
     * A volume of 0 shows the muted icon and any other value shows the unmuted one. The same value
     * goes to both left and right channels of the player.
     */
    @Override
    public void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (volume == 0) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            state = iconOff;
        } else {
            state = iconOn;
            audioManager.setStreamMute(AudioManager.STREAM_DTMF, true);
        }
        icon.setImageResource(state);
        video.setVolume(volume, volume);
    }

    private void play(String path) {
        preparePlayer(Uri.parse(path));
    }

    /**
     * Plays a previously downloaded file only when its stored size matches the file on disk. If
     * there is no record or the file is partial, nothing happens.
     */
    private void existPlay(String path) {
        FileBean fileByUri = RealmUtils.findFileByUri(path);
        if (fileByUri != null) {
            File file = new File(fileByUri.getFilePath());
            if (file.exists() && file.length() == fileByUri.getFileSize()) {
                play(file.getPath());
            }
        }
    }

    /**
     * Same cache check as existPlay, but a missing record or a size mismatch falls back to
     * downloading the URL again.
     */
    private void noLimitPlay(Block block, String path) {
        FileBean filedIcon = RealmUtils.findFileByUri(path);
        if (filedIcon == null) {
            load(path);
        } else {
            File file = new File(filedIcon.getFilePath());
            if (file.exists() && file.length() == filedIcon.getFileSize()) {
                play(file.getPath());
            } else {
                load(path);
            }
        }
    }

    /**
     * Returns the block id for a Cell tag. Any other tag is cast to GridContent and its id is
     * used, matching the keys that setTag registers in VideoOption.
     */
    private String getContentId() {
        String id;
        Object tag = getTag(R.string.iv_tag_cell);
        if (tag instanceof Cell) {
            Cell cell = (Cell) tag;
            id = cell.block.id;
        } else {
            GridContent gridContent = (GridContent) tag;
            id = gridContent.getId();
        }
        return id;
    }

    /**
     * Only URLs beginning with "http" get the progress-reporting model and a visible progress
     * ring. Other paths go through plain Glide. Either branch ends with a local File that is saved
     * to Realm and then played.
     */
    private void load(final String url) {
        if (url.startsWith("http")) {
            Glide.with(getContext().getApplicationContext())
                    .using(new GlideProgressModel(new GlideProgressListener() {

                        @Override
                        public void onProgress(long progress, long total, boolean done) {
                            if (circleProgressBar != null) {
                                circleProgressBar.setMax(100);
                                // Long arithmetic before the int cast avoids overflow. Example:
                                // 980 of 1000 bytes gives 98, which is shown as 95. The ring stops
                                // at 95 until preparePlayer hides it.
                                int currentProgress = (int) (100 * progress / total);
                                if (currentProgress >= 95) {
                                    circleProgressBar.setProgress(95);
                                } else {
                                    circleProgressBar.setProgress(currentProgress);
                                }
                            }
                        }
                    }))
                    .load(url)
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            vError.setVisibility(GONE);
                            circleProgressBar.setVisibility(View.VISIBLE);
                        }


                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            // Caches the download mapping from URL to local path and size, which
                            // existPlay and noLimitPlay check later. The id adds a timestamp so
                            // repeated downloads of the same file name get distinct records.
                            FileBean iconFile = new FileBean(resource.getPath(), url, resource.length());
                            iconFile.setId(resource.getName() + System.currentTimeMillis());
                            RealmUtils.save(iconFile);
                            play(resource.getPath());
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On failure the progress ring is hidden and the error panel is shown,
                            // and a tap on that panel retries the download.
                            LogUtil.e(TAG, LogUtil.getLineInfo() + "  " + e.getLocalizedMessage());
                            circleProgressBar.setVisibility(INVISIBLE);
                            vError.setVisibility(VISIBLE);
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
        } else {
            Glide.with(getContext().getApplicationContext())
                    .load(url)
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            vError.setVisibility(GONE);
                            if (url.startsWith("http")) {
                                circleProgressBar.setVisibility(VISIBLE);
                            } else {
                                circleProgressBar.setVisibility(GONE);
                            }
                        }


                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            // Same recording as the http branch, so local and remote sources both
                            // end up in RealmUtils before playing.
                            FileBean iconFile = new FileBean(resource.getPath(), url, resource.length());
                            iconFile.setId(resource.getName() + System.currentTimeMillis());
                            RealmUtils.save(iconFile);
                            play(resource.getPath());
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            LogUtil.e(TAG, LogUtil.getLineInfo() + "  " + e.getLocalizedMessage());
                            if (url.startsWith("http")) {
                                circleProgressBar.setVisibility(INVISIBLE);
                                vError.setVisibility(VISIBLE);
                            } else {
                                circleProgressBar.setVisibility(INVISIBLE);
                                vError.setVisibility(INVISIBLE);
                            }

                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
        }
    }

    /**
     * alreadyPlay marks that a source has been prepared, so playOrResume can restart it without
     * downloading. isPlaying lets pasuseIfPlay skip views that are not running.
     */
    boolean alreadyPlay;
    boolean isPlaying;

    /**
     * Setting the URI first and starting 100 ms later lets the cover fade out just before
     * playback. The Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one.
     */
    private void preparePlayer(Uri uri) {
        video.setVideoURI(uri);
        video.setLooping(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (circleProgressBar != null) {
                    circleProgressBar.setVisibility(GONE);
                }
                cover.startAnimation(AnimationUtils.loadAnimation(VideoFrameLayout.this.getContext(), R.anim.pic_alpha_out));
                cover.setVisibility(GONE);
                alreadyPlay = true;
                isPlaying = true;
                video.start();
            }
        }, 100);
    }

    /**
     * Fades the sound icon out over one second, only if it is not already gone, and refreshes its
     * drawable to the current state.
     */
    public void hideVoiceIcon() {
        if (icon.getVisibility() != GONE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1000);
            icon.setAnimation(alphaAnimation);
            icon.setVisibility(GONE);
            icon.setImageResource(state);
            alphaAnimation.startNow();
        }
    }

    /**
     * The reverse of hideVoiceIcon with a shorter 300 ms fade-in. It has no effect while the icon
     * is already visible.
     */
    public void showVoiceIcon() {
        if (icon.getVisibility() != VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            icon.setAnimation(alphaAnimation);
            icon.setVisibility(VISIBLE);
            icon.setImageResource(state);
            alphaAnimation.startNow();
        }
    }

    /**
     * Chooses which VideoFactory registry this tile belongs to. setTag switches it to DETAIL for a
     * Cell and to HOME for a GridContent.
     */
    private DataType type = DataType.HOME;

    public enum DataType {
        HOME,
        DETAIL
    }

    /**
     * Runs on a new thread. It looks up the tile registered under id in this tile's registry, not
     * necessarily this tile, and stops and releases its player unless background play is enabled,
     * in which case the player is sent to the background. The id is removed from the registry
     * either way.
     */
    public void releaseVideoPlayer(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoFrameLayout videoFrameLayout = VideoFactory.getInstance(type).getVideoFrameLayout(id);
                if (videoFrameLayout != null) {
                    IjkVideoView video = videoFrameLayout.video;
                    if (!video.isBackgroundPlayEnabled()) {
                        video.stopPlayback();
                        video.release(true);
                        video.stopBackgroundPlay();
                    } else {
                        video.enterBackground();
                    }
                }


                VideoOption videoOption = VideoFactory.getInstance(type);
                videoOption.remove(id);
            }
        }).start();
    }

    /**
     * Example: tiles with block index 3 and 5 compare as -1. GridContent tiles all report 0 and so
     * compare as equal to one another.
     */
    @Override
    public int compareTo(@NonNull VideoFrameLayout o) {
        return getIndex() > o.getIndex() ? 1 : getIndex() < o.getIndex() ? -1 : 0;
    }

    /**
     * A GridContent tag always gives 0. Any other tag is cast to Cell and its block index is
     * returned.
     */
    public int getIndex() {
        int index;
        Object tag = getTag(R.string.iv_tag_cell);
        if (tag instanceof GridContent) {
            index = 0;
        } else {
            Cell cell = (Cell) tag;
            index = cell.block.index;
        }

        return index;
    }

    /**
     * Overridden so that attaching content, under any key, registers the tile and loads its cover.
     * The superclass call comes first so that getTag, getContentId and getIndex can see the new
     * value at once.
     */
    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        if (tag instanceof Cell) {
            type = DataType.DETAIL;
            Cell cell = (Cell) tag;

            // For video content, the brief field supplies the cover image URL instead of the
            // content field.
            String coverUrl = cell.block.getBlockContent().getContent();
            if (cell.block.getBlockContent().getContentType() == BlockContent.ContentType.VIDEO) {
                coverUrl = cell.block.getBlockContent().getBrief();
            }
            Glide.with(getContext().getApplicationContext())
                    .load(coverUrl).asBitmap()
                    .animate(R.anim.pic_alpha_in)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.grid_placeholder_gray)
                    .into(cover);


            VideoOption videoOption = VideoFactory.getInstance(type);
            videoOption.put(cell.block.getId(), this);
            // Only network state 1 triggers autoplay here. Any other state leaves the tile showing
            // its cover until the user presses play.
            int state = NetUtils.getNetworkState(getContext());
            switch (state) {
                case 1:
                    playOrResume(true);
                    int postion = videoOption.getIndexById(cell.block.id);
                    if (postion != -1) {
                        int indexOn = videoOption.getVoiceOnIndex();
                        boolean voiceOpen = videoOption.isVoiceOn();
                        // The registered position decides sound. The tile is audible only when
                        // global voice is on and its position equals the stored voice index.
                        // Example: voice on with index 2 unmutes the tile at position 2 and mutes
                        // the rest.
                        if (voiceOpen) {
                            if (postion == indexOn) {
                                this.state = iconOn;
                                setVolume(100);
                            } else {
                                this.state = iconOff;
                                setVolume(0);
                            }
                        } else {
                            this.state = iconOff;
                            setVolume(0);
                        }

                        icon.setImageResource(this.state);
                    }
                    break;
                default:
                    break;
            }


        } else if (tag instanceof GridContent) {
            type = DataType.HOME;
            GridContent gridContent = (GridContent) tag;

            VideoOption videoOption = VideoFactory.getInstance(type);
            videoOption.put(gridContent.getId(), this);
            // The cover is loaded only the first time a GridContent with a cover file arrives.
            // Later tags keep the existing image.
            if (gridContent != null && !isShowCover && gridContent.getCoverFile() != null) {
                isShowCover = true;
                String coverUrl = gridContent.getCoverFile().getUrl();
                Glide.with(getContext().getApplicationContext())
                        .load(coverUrl).asBitmap()
                        .animate(R.anim.pic_alpha_in)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.grid_placeholder_gray)
                        .into(cover);

            }

        }

    }

    /**
     * Applies the same stop-or-background rule as releaseVideoPlayer, but directly to this tile's
     * player, on the calling thread, and without removing it from the registry.
     */
    public void clear() {
        if (!video.isBackgroundPlayEnabled()) {
            video.stopPlayback();
            video.release(true);
            video.stopBackgroundPlay();
        } else {
            video.enterBackground();
        }
    }

    /**
     * Pauses only a tile that this class has started, and clears isPlaying so a second call does
     * nothing.
     */
    public void pasuseIfPlay() {
        if (isPlaying) {
            isPlaying = false;
            video.pause();
        }
    }

    /**
     * A tile that already has a prepared source simply restarts. Otherwise it starts the full
     * resolve, download and play path only when proactively is true.
     */
    public void playOrResume(boolean proactively) {
        if (alreadyPlay) {
            isPlaying = true;
            video.start();
        } else if (proactively) {
            onViewClicked(play);
        }
    }

    /**
     * showCover and hideCover only toggle visibility; the cover bitmap loaded in setTag stays in
     * place.
     */
    public void showCover() {
        cover.setVisibility(VISIBLE);
    }

    public void hideCover() {
        cover.setVisibility(GONE);
    }
}
