/*
 * Shows a list of Blocks as full-screen slides. Text goes into an EditText rotated 90 degrees,
 * pictures go through Glide with a BitmapUtils.CW90Bitmap transformation, and videos go into an
 * IjkVideoView forced to a 90-degree rotation. Video files are fetched with Glide's downloadOnly,
 * recorded as FileBean entries through RealmUtils, then played on a loop. playerMap tracks, by
 * block id, which blocks have a prepared player: attaching a holder starts or prepares its video,
 * while detaching or recycling releases it. pause and resume apply the same release and restart to
 * the host's lifecycle. A single tap on any slide releases all players, fades out the RecyclerView
 * and calls WorkActivity.onViewPagerStop.
 */
package com.peldetra.bbsq.Presentation.Adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldetra.bbsq.Common.BitmapUtils;
import com.peldetra.bbsq.Common.FormatUtils;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Presentation.Activity.WorkActivity;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.AnimationUtils;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IjkVideoView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品播放段落画面
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {
    /**
     * The most recently attached holder, until it detaches. resume() restarts playback only for
     * this one.
     */
    SimpleViewHolder displayVideoHolder;

    /**
     * Maps a block id to the holder whose player was prepared for it. A key being present means
     * setVideoURI and looping were already applied, so preparePlayer only calls start; releasing
     * removes the key.
     */
    Map<String, SimpleViewHolder> playerMap = new HashMap<>();
    private final WorkActivity mContext;
    private final List<Block> blocks;
    private final RecyclerView mRecyclerView;
    GestureDetector mGesture;

    public LayoutAdapter(WorkActivity context, RecyclerView recyclerView, List<Block> items) {
        mContext = context;
        blocks = items;
        notifyDataSetChanged();
        mGesture = new GestureDetector(mContext, new GestureListener());
        mRecyclerView = recyclerView;
    }

    /**
     * pause clears playerMap and releases every player, so resume fetches the file again (through
     * Glide's cache) and prepares a player for the current holder only, and only if that holder's
     * block is a video.
     */
    public void resume() {
        if (null != displayVideoHolder
                && displayVideoHolder.block.blockContent.getContentType() == BlockContent.ContentType.VIDEO) {
            final SimpleViewHolder holder = displayVideoHolder;
            final String path;
            // The opening clip is preferred; the full content URL is used only when getOpening is
            // null or empty.
            if (TextUtils.isEmpty(holder.block.blockContent.getOpening())) {
                path = holder.block.blockContent.getContent();
            } else {
                path = holder.block.blockContent.getOpening();
            }
            Glide.with(BaseApplication.getInstance()).load(path).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    FileBean fileBean = new FileBean(resource.getPath(), path, resource.length());
                    // The id combines the cached file's name with the current time in
                    // milliseconds, so each completed download saves a separate FileBean, even for
                    // the same file.
                    fileBean.setId(resource.getName() + System.currentTimeMillis());
                    RealmUtils.save(fileBean);
                    preparePlayer(holder.block, holder, Uri.parse(resource.getAbsolutePath()));
                }
            });
        }
    }

    public void pause() {
        releaseVideoPlayers();
    }

    /**
     * Players are released first so no video keeps playing during the 500 ms fade; destroy then
     * notifies the activity right away, without waiting for the animation to end.
     */
    void onSlideClick() {
        releaseVideoPlayers();
        AnimationUtils.fadeOutAnimator(mRecyclerView, 500).start();
        destroy();
    }

    void destroy() {
        mContext.onViewPagerStop();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.slide_view, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        final Block block = blocks.get(position);

        // All four views feed the shared GestureDetector, so a single tap on any of them reaches
        // onSlideClick; the detector's return value decides whether the view consumes the touch.
        holder.whole_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGesture.onTouchEvent(event);
            }
        });

        holder.whole_pic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGesture.onTouchEvent(event);
            }
        });

        holder.whole_txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGesture.onTouchEvent(event);
            }
        });

        holder.whole_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGesture.onTouchEvent(event);
            }
        });

        // Exactly one of the three content views is shown for each known type. A type other than
        // TEXT, PIC or VIDEO leaves the visibilities as the recycled holder last had them.
        final BlockContent.ContentType contentType = block.getBlockContent().getContentType();
        if (contentType == BlockContent.ContentType.TEXT) {
            holder.whole_video.setVisibility(View.GONE);
            holder.whole_pic.setVisibility(View.GONE);
            holder.whole_txt.setVisibility(View.VISIBLE);
            // 13 dp is converted to pixels because the size is given in COMPLEX_UNIT_PX.
            holder.whole_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, FormatUtils.dpToPx(13f));
            holder.whole_txt.setTextColor(Color.WHITE);
            holder.whole_txt.setBackgroundColor(Color.BLACK);
            holder.whole_txt.setRotation(90f);
            holder.whole_txt.setText(block.getBlockContent().getBrief());
        } else if (contentType == BlockContent.ContentType.PIC) {
            holder.whole_video.setVisibility(View.GONE);
            holder.whole_txt.setVisibility(View.GONE);
            holder.whole_pic.setVisibility(View.VISIBLE);
            holder.whole_pic.setBackgroundColor(Color.BLACK);
            // Loaded with the application context, so the request is not bound to the activity's
            // lifecycle; DiskCacheStrategy.ALL caches both the source image and the transformed
            // result.
            Glide.with(BaseApplication.getInstance())
                    .load(block.blockContent.getContent())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(new ColorDrawable(Color.BLACK))
                    .transform(new BitmapTransformation(mContext) {
                        @Override
                        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                            return BitmapUtils.CW90Bitmap(toTransform);
                        }

                        @Override
                        public String getId() {
                            // Glide 3 folds this id into the cache key of the transformed image,
                            // so it must change whenever the transformation's output changes.
                            return "bitmap_transformation"; // Returns a unique string ID for this transformation.
                        }
                    })
                    .into(holder.whole_pic);
        } else if (contentType == BlockContent.ContentType.VIDEO) {
            holder.whole_video.setVisibility(View.VISIBLE);
            holder.whole_txt.setVisibility(View.GONE);
            holder.whole_pic.setVisibility(View.GONE);
            holder.whole_video.setmVideoRotationForce(90);
            final String path;
            if (TextUtils.isEmpty(block.blockContent.getOpening())) {
                path = block.blockContent.getContent();
            } else {
                path = block.blockContent.getOpening();
            }
            Glide.with(BaseApplication.getInstance()).load(path).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    FileBean fileBean = new FileBean(resource.getPath(), path, resource.length());
                    fileBean.setId(resource.getName() + System.currentTimeMillis());
                    RealmUtils.save(fileBean);
                    // The download completes asynchronously, and by then the holder may have been
                    // rebound to another block; the player is prepared only if holder.block is
                    // still this block. This works because holder.block is assigned at the end of
                    // this method.
                    if (holder.block == block) {
                        preparePlayer(block, holder, Uri.parse(resource.getAbsolutePath()));
                    }
                }
            });
        }
        // Assigned after the download request starts; the download callbacks compare against it,
        // and the recycle, attach and detach callbacks read it, so it must be non-null before any
        // of them runs.
        holder.block = block;
    }

    /**
     * If playerMap already holds this block id, the URI and looping are left as they are and start
     * simply resumes; otherwise the file URI is set, looping is enabled and the holder is
     * registered.
     */
    private void preparePlayer(Block block, SimpleViewHolder holder, Uri content) {
        final IjkVideoView videoView = holder.whole_video;
        if (!playerMap.containsKey(block.getId())) {
            videoView.setVideoURI(content);
            videoView.setLooping(true);
            playerMap.put(block.getId(), holder);
        }
        videoView.start();
    }

    @Override
    public void onViewRecycled(SimpleViewHolder holder) {
        super.onViewRecycled(holder);
        final BlockContent.ContentType contentType = holder.block.blockContent.getContentType();
        if (contentType == BlockContent.ContentType.VIDEO) {
            releaseVideoPlayer(holder.block.getId(), holder.whole_video);
        }
    }

    @Override
    public void onViewAttachedToWindow(final SimpleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Every attached holder becomes displayVideoHolder whatever its content type; resume
        // checks the type before acting.
        displayVideoHolder = holder;
        final BlockContent.ContentType contentType = holder.block.blockContent.getContentType();
        if (contentType == BlockContent.ContentType.VIDEO) {
            // A block whose player is still registered just restarts. Otherwise it takes the same
            // download path as binding, with the same check that the holder has not been rebound.
            if (playerMap.containsKey(holder.block.getId())) {
                holder.whole_video.start();
            } else {
                final String path;
                if (TextUtils.isEmpty(holder.block.blockContent.getOpening())) {
                    path = holder.block.blockContent.getContent();
                } else {
                    path = holder.block.blockContent.getOpening();
                }
                final Block block = holder.block;
                Glide.with(BaseApplication.getInstance()).load(path).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        FileBean fileBean = new FileBean(resource.getPath(), path, resource.length());
                        fileBean.setId(resource.getName() + System.currentTimeMillis());
                        RealmUtils.save(fileBean);
                        if (holder.block == block) {
                            preparePlayer(block, holder, Uri.parse(resource.getAbsolutePath()));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(SimpleViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cleared only when it is this very holder, so detaching an older slide after a newer one
        // has attached keeps the newer one.
        if (displayVideoHolder == holder) {
            displayVideoHolder = null;
        }
        final BlockContent.ContentType contentType = holder.block.blockContent.getContentType();
        if (contentType == BlockContent.ContentType.VIDEO) {
            releaseVideoPlayer(holder.block.getId(), holder.whole_video);
        }
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onSlideClick();
            return super.onSingleTapUp(e);
        }
    }

    /**
     * With background play off, the player is stopped and fully released; with it on, the player
     * only enters background mode. Either way the id leaves playerMap, so the next attach prepares
     * the player again with setVideoURI.
     */
    private void releaseVideoPlayer(String id, IjkVideoView player) {
        if (!player.isBackgroundPlayEnabled()) {
            player.stopPlayback();
            player.release(true);
            player.stopBackgroundPlay();
        } else {
            player.enterBackground();
        }
        playerMap.remove(id);
    }

    /**
     * Applies the same release to every registered holder, then clears the map in one step;
     * removing entries while iterating the HashMap's values view would throw
     * ConcurrentModificationException.
     */
    private void releaseVideoPlayers() {
        for (SimpleViewHolder holder : playerMap.values()) {
            final IjkVideoView player = holder.whole_video;
            if (!player.isBackgroundPlayEnabled()) {
                player.stopPlayback();
                player.release(true);
                player.stopBackgroundPlay();
            } else {
                player.enterBackground();
            }
        }
        playerMap.clear();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final View whole_view;
        public final ImageView whole_pic;
        public final EditText whole_txt;
        public final IjkVideoView whole_video;
        /**
         * The block currently bound to this holder; it is null until the first onBindViewHolder.
         */
        public Block block;

        public SimpleViewHolder(View view) {
            super(view);
            whole_view = view;
            whole_pic = (ImageView) view.findViewById(R.id.whole_pic);
            whole_txt = (EditText) view.findViewById(R.id.whole_txt);
            whole_video = (IjkVideoView) view.findViewById(R.id.whole_video);
            // Clears TYPE_TEXT_FLAG_AUTO_CORRECT from the current input type.
            whole_txt.setRawInputType(whole_txt.getInputType() & ~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            whole_video.setClickable(true);
            whole_pic.setClickable(true);
            whole_txt.setClickable(true);
            whole_view.setClickable(true);
        }
    }
}
