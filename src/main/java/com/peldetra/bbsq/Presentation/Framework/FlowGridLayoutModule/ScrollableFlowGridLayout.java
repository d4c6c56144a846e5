/*
 * A ScrollView that inflates a FlowGridLayout and sets it up on first layout, with grid width one
 * sixth of its own width. Calls made before that layout are queued as one-shot layout listeners.
 * Scrolling is debounced, then polled until scrollY stops changing. Block views overlapping the
 * viewport then get their content loaded, and off-screen videos are released. It also forwards
 * touches over EventBus and renders itself into a saved image for sharing.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.peldetra.bbsq.Common.ContentToPictureUtils;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Event.GridTransferMotionEvent;
import com.peldetra.bbsq.Event.ImageTouchEvent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IjkVideoView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.View.FlowGridView;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameInstance;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameLayout;
import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 包裹 FlowGridLayout 的 ScrollView
 * 滚动停止后检测各个块是否可见，加载可见块内容并回收不可见块的视频
 */
public class ScrollableFlowGridLayout extends ScrollView implements View.OnTouchListener, GridContentLoader {
    /**
     * Set from the banner_height dimension on first layout; checkVisibility widens each block's
     * visible band by this amount above and below.
     */
    public static int titleBarHeight;
    /**
     * Static, so every instance shares the last values stored in onLayout; scrollViewHeight also
     * drives slowScroll's thirds.
     */
    private static int flowGridLayoutTop, scrollViewHeight, childTop;
    private static final String TAG = ScrollableFlowGridLayout.class.getSimpleName();
    /**
     * Delays in milliseconds: 5 between stop-polling checks, 20 of scroll silence before polling
     * starts; 5 px is each slowScroll step.
     */
    static int CHECK_CONTENT_TRIGGER_DELAY = 5;
    static int CHECK_SCROLL_STOP_DELAY = 20;
    static int SCROLL_STEP_OFFSET = 5;

    private FlowGridLayout frame_container;
    private FlowGridView flowGridView;

    private static int lastScrollY = -1;
    private boolean loadOnce;
    private IImageCreateCallback iImageCreateCallback;
    private static final String KEY_LAST_SCROLL_Y = "key_last_scroll_y";
    /**
     * Static polling handler: each message carries the scrollY seen last time; equal means
     * scrolling stopped. For example, seeded with 0 while the view sits at 300, the first pass
     * reposts with 300 and the next pass, still at 300, runs checkVisibility.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ScrollableFlowGridLayout myScrollView = (ScrollableFlowGridLayout) msg.obj;
            int lastScrollY = msg.getData().getInt(KEY_LAST_SCROLL_Y);
            int scrollY = myScrollView.getScrollY();
            if (scrollY == lastScrollY) { //滑动停止
                myScrollView.checkVisibility();
            } else {//未停止
                Message message = new Message();
                message.obj = myScrollView;
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_LAST_SCROLL_Y, scrollY);
                message.setData(bundle);
                handler.sendMessageDelayed(message, CHECK_CONTENT_TRIGGER_DELAY);
            }
        }
    };


    /**
     * Updated by checkVisibility: the index of the first block found on screen, and the block
     * before the first off-screen block that follows it.
     */
    private int firstVisibleBlockIndex = 1;
    private int lastVisibleBlockIndex = 1;
    /**
     * While true, dispatchTouchEvent sends every event straight to the grid.
     */
    private boolean isOnPicCrop = false;

    @Override
    public void setIsOnPicCrop(boolean isOnPicCrop) {
        this.isOnPicCrop = isOnPicCrop;
    }

    /**
     * Inflates the grid layout into this view, so frame_container is only looked up later, in
     * onLayout.
     */
    public ScrollableFlowGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.scrollable_flow_grid, this, true);
        bottom1 = findViewById(R.id.bottom1);
        bottom2 = findViewById(R.id.bottom2);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        black = findViewById(R.id.black);
        info = findViewById(R.id.info);
        setOnTouchListener(this);
    }

    /**
     * Handles only what == 1, posted by onScrollChanged once scroll events go quiet.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                triggerScrollPositionJudgement();
            }
        }
    };

    @Override
    public void setBlackHeight(int height) {
        // Setting the params back requests a relayout so the new height takes effect.
        ViewGroup.LayoutParams lp = black.getLayoutParams();
        lp.height = height;
        black.setLayoutParams(lp);
    }

    /**
     * Seeds the poll with 0, so a view already resting at scrollY 0 is checked on the first pass.
     */
    private void triggerScrollPositionJudgement() {
        Message message = new Message();
        message.obj = this;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LAST_SCROLL_Y, 0);
        message.setData(bundle);
        handler.sendMessageDelayed(message, CHECK_CONTENT_TRIGGER_DELAY);
    }


    /**
     * Kept so onLayout can pass it on when frame_container is found after this call.
     */
    public void setFlowGridView(FlowGridView flowGridView) {
        this.flowGridView = flowGridView;
        if (frame_container != null) {
            frame_container.setFlowGridView(flowGridView);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The grid gets every scroll change at once; only the content check is debounced.
        frame_container.onScrollChanged(l, t, oldl, oldt);

        Message message = new Message();
        getScrollY();
        message.what = 1;
        // Dropping the pending message restarts the 20 ms wait on every scroll change, so polling
        // starts only after scrolling pauses.
        scrollHandler.removeMessages(1);
        scrollHandler.sendMessageDelayed(message, CHECK_SCROLL_STOP_DELAY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EventBus.getDefault().post(new GridTransferMotionEvent(event));
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        // Subscribes onEventMainThread while attached; unregistering on detach keeps the bus from
        // calling a detached view.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * After an image gesture ends, waits 100 ms on handler h and then reloads or recycles block
     * content for the current position.
     */
    public void onEventMainThread(ImageTouchEvent event) {
        if (event.isEnd()) {
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVisibility();
                }
            }, 100);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In crop mode the grid receives events directly, bypassing the ScrollView's own
        // intercepting and scrolling.
        if (isOnPicCrop)
            return frame_container.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        /**
         * 首次布局时 初始化网格尺寸及各项位置参数
         */
        if (changed && !loadOnce) {
            // Runs once, on the first layout that reports a change. For example, width 1080 gives
            // grid width 180 and padding 36.
            int width = this.getWidth();
            frame_container = (FlowGridLayout) this.findViewById(R.id.frame_container);
            frame_container.setGridContentLoader(this);
            if (frame_container != null) {
                frame_container.setFlowGridView(flowGridView);
            }
            int grid_width = width / 6;
            int gridPadding = grid_width / 5;
            frame_container.setGridWidth(grid_width);
            frame_container.setGridPadding(gridPadding);
            scrollViewHeight = getHeight();
            // Positions are cached here because checkVisibility uses them on every pass without
            // remeasuring.
            childTop = this.getChildAt(0).getTop();
            flowGridLayoutTop = frame_container.getTop();
            titleBarHeight = (int) getContext().getResources().getDimension(R.dimen.banner_height);
            loadOnce = true;
        }

    }

    /**
     * Text block row spans are computed before loading so placement sees their final heights.
     * Before the first layout, the work waits for a layout listener; listeners fire after
     * onLayout, by which time frame_container has been assigned.
     */
    public void initBlocks(final List<Block> blocks) {

        if (frame_container != null) {
            frame_container.calcTextBlockRowSpan(blocks);
            frame_container.loadBlocks(blocks);
            triggerScrollPositionJudgement();
        } else {
            this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    ScrollableFlowGridLayout.this.removeOnLayoutChangeListener(this);
                    frame_container.calcTextBlockRowSpan(blocks);
                    frame_container.loadBlocks(blocks);
                    triggerScrollPositionJudgement();
                }
            });
        }
    }

    /**
     * A negative gridIndex appends: with four blocks loaded, -1 inserts at index 4.
     */
    public void insertBlocks(final List<Block> newBlocks, final int gridIndex) {
        if (frame_container != null) {
            if (gridIndex > -1) {
                frame_container.insertBlocks(newBlocks, gridIndex);
            } else {
                frame_container.insertBlocks(newBlocks, getBlocks().size());
            }
            triggerScrollPositionJudgement();
        } else {
            this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    ScrollableFlowGridLayout.this.removeOnLayoutChangeListener(this);

                    // Deferred insertion uses the requested index; a negative one appends.
                    if (gridIndex > -1) {
                        frame_container.insertBlocks(newBlocks, gridIndex);
                    } else {
                        frame_container.insertBlocks(newBlocks, getBlocks().size());
                    }
                    triggerScrollPositionJudgement();
                }
            });
        }
    }


    /**
     * Returns null until the first layout has found the grid.
     */
    public ArrayList<Block> getBlocks() {
        return frame_container == null ? null : frame_container.getBlocks();
    }

    /**
     * Unlike the listener setters, this and clearMenu do nothing before the first layout instead
     * of waiting for it.
     */
    public void reloadFrames(Cell src) {
        if (frame_container != null) {
            frame_container.updateFrame(src);
            frame_container.regenTransformFrame(src);

        }
    }


    public void clearMenu(Cell src) {
        if (frame_container != null) {
            frame_container.updateFrame(src);
            frame_container.clearTransformView();
        }
    }

    /**
     * 触摸点位于可视区域下方三分之一时向下滚动，位于上方三分之一时向上滚动
     */
    @Override
    public void slowScroll(int scrollHeight) {
        // scrollHeight minus scrollY gives the touch point's offset inside the viewport. With a
        // height of 900, an offset over 600 scrolls down 5 px, under 300 scrolls up 5 px, and
        // anything between does not scroll.
        if (scrollHeight - getScrollY() > scrollViewHeight / 3 * 2) {
            smoothScrollBy(0, SCROLL_STEP_OFFSET);
        } else if (scrollHeight - getScrollY() < scrollViewHeight / 3) {
            smoothScrollBy(0, -SCROLL_STEP_OFFSET);
        }
    }

    /**
     * ScrollView uses this delta to bring a focused child into view; returning 0 turns that
     * automatic scroll off.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        /**
         * 去除这个方法 会导致 EditText获得焦点后重新导航滚动到顶部。
         */
        return 0;
    }

    public void setIsEditMode(final boolean isEditMode) {
        // Every branch leaves bottom1 GONE; only the grid's edit flag depends on the mode.
        if (isEditMode) {
            bottom1.setVisibility(View.GONE);
        } else {
            if (info.getVisibility() == View.VISIBLE) {
                bottom1.setVisibility(View.GONE);
            } else {
                bottom1.setVisibility(View.GONE);
            }
        }
        if (frame_container != null) {
            frame_container.setIsEditMode(isEditMode);
        } else {
            this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    ScrollableFlowGridLayout.this.removeOnLayoutChangeListener(this);
                    frame_container.setIsEditMode(isEditMode);
                }
            });
        }
    }

    /**
     * 根据滚动位置 加载可见块的内容，回收不可见块中的视频
     */
    @Override
    public void checkVisibility() {
        boolean isFirstVisibleBlock = true;
        // Assumes all block views are on screen until an off-screen block after a visible one
        // narrows the range.
        lastVisibleBlockIndex = frame_container.block_container.getChildCount() - 1;
        for (int i = 0; i < frame_container.block_container.getChildCount(); i++) {
            final int gridWidth = frame_container.getGridWidth();
            final View v = frame_container.block_container.getChildAt(i);
            Cell frame = getCellinTagfromV(v);
            // Treats each row as gridWidth pixels tall; the block at index 0 always counts as 6
            // rows.
            int blockHeight = frame.block.getIndex() == 0 ? 6 : frame.block.rowspan;
            //判断起始位置
            int dy = getScrollY();
            // The band is stretched by titleBarHeight on both sides. For example, top 0, gridWidth
            // 180, bar 150, rowStart 10, 2 rows gives 1650 to 2310, which overlaps a window of
            // scrollY 1000 with height 900.
            int viewTop = flowGridLayoutTop + frame.location.rowStart * gridWidth - titleBarHeight;
            int viewBottom = flowGridLayoutTop + (frame.location.rowStart + blockHeight) * gridWidth + titleBarHeight;
            if (viewBottom > dy && viewTop < dy + scrollViewHeight) {
                if (isFirstVisibleBlock) {
                    this.firstVisibleBlockIndex = frame.block.index;
                    isFirstVisibleBlock = false;
                }
                if (frame_container != null) {
                    frame_container.resetFrameViewContent(v, frame.block);
                }
            } else {
                /**
                 * 定义：视图超出屏幕
                 * 超出屏幕的视图可分为两种，一部分已经绘制过内容，一部分尚未绘制
                 */
                if (!isFirstVisibleBlock) {//用作结束标记，并回收内容
                    // The first off-screen block after a visible run ends that run. Resetting the
                    // flag lets a later visible block become the first visible one again.
                    if (frame.block.index > firstVisibleBlockIndex)
                        lastVisibleBlockIndex = frame.block.index - 1;
                    isFirstVisibleBlock = true;
                }

                // Off-screen videos are released by block id; frame views only release a
                // VideoFrameLayout already placed inside them.
                if (v instanceof IjkVideoView) {
                    if (frame_container != null) {
                        VideoFrameInstance.getInstance().releaseOne(frame.block.getId());
                    }
                } else if (v instanceof FrameLayout) {
                    recycleCoverViewContent((FrameLayout) v, frame.block);
                }
            }
        }
    }


    /**
     * Only a VideoFrameLayout as the first child triggers a release; other children, or an empty
     * cover, are left untouched.
     */
    void recycleCoverViewContent(FrameLayout coverView, Block targetBlock) {
        if (coverView.getChildCount() > 0) {
            View view = coverView.getChildAt(0);
            //这里是预防  有可能还没有开始加载，本身 coverView当中就有 VideoFrameLayout
            if (view instanceof VideoFrameLayout) {
                if (frame_container != null) {
                    VideoFrameInstance.getInstance().releaseOne(targetBlock.getId());
                }
            }
        }
    }

    /**
     * Reads the Cell the grid attached under the iv_tag_cell key; any other object stored there
     * fails the cast.
     */
    private Cell getCellinTagfromV(View v) {
        return (Cell) v.getTag(R.string.iv_tag_cell);
    }

    /**
     * Same deferral as the other listener setters: applied now if the grid exists, otherwise once
     * after the next layout.
     */
    public void setOnContentTextEditListener(final FlowGridLayout.OnContentTextEditListener onContentTextEditListener) {
        if (frame_container != null) {
            frame_container.setOnContentTextEditListener(onContentTextEditListener);
        } else {
            this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    ScrollableFlowGridLayout.this.removeOnLayoutChangeListener(this);
                    frame_container.setOnContentTextEditListener(onContentTextEditListener);

                }
            });
        }
    }

    public void setOnContentPicEditListener(final FlowGridLayout.OnContentPicEditListener onContentPicEditListener) {
        if (frame_container != null) {
            frame_container.setOnContentPicEditListener(onContentPicEditListener);
        } else {
            this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    ScrollableFlowGridLayout.this.removeOnLayoutChangeListener(this);
                    frame_container.setOnContentPicEditListener(onContentPicEditListener);
                }
            });
        }
    }

    public void setOnGridClickOnPreviewModeListener(final FlowGridLayout.OnGridClickOnPreviewModeListener onGridClickOnPreviewModeListener) {
        if (frame_container != null) {
            frame_container.setOnGridClickOnPreviewModeListener(onGridClickOnPreviewModeListener);
        } else {
            this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    ScrollableFlowGridLayout.this.removeOnLayoutChangeListener(this);
                    frame_container.setOnGridClickOnPreviewModeListener(onGridClickOnPreviewModeListener);
                }
            });
        }
    }

    /**
     * Created with no looper argument, so it runs on the constructing thread's looper. It receives
     * the saved image path from the worker thread, hides the video covers again, and hands the
     * File to the share callback.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoFrameInstance.getInstance().hideAllCover();
            if (iImageCreateCallback != null) {
                String path = (String) msg.obj;
                iImageCreateCallback.getShareImageFile(new File(path));
            }
        }
    };

    public interface IImageCreateCallback {
        void getShareImageFile(File file);
    }

    private View bottom1;
    private View bottom2;
    private ImageView qrcode;
    private View black;
    private View info;

    public void hideBottom() {
        bottom1.setVisibility(View.GONE);
        bottom2.setVisibility(View.GONE);
    }

    public void setLink(String link) {
        qrcode.setBackgroundColor(Color.WHITE);
        // Encodes synchronously on the calling thread into a 300 dp square bitmap.
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(link, ViewUtils.dip2px(getContext(), 300));
        qrcode.setImageBitmap(bitmap);
    }

    /**
     * The callback is stored before the asynchronous work so handler h can reach it when the save
     * finishes.
     */
    public void doShare(String link, IImageCreateCallback iImageCreateCallback) {
        this.iImageCreateCallback = iImageCreateCallback;
        if (TextUtils.isEmpty(link)) {
            bottom1.setVisibility(View.GONE);
            bottom2.setVisibility(View.GONE);
        } else {
            bottom1.setVisibility(View.GONE);
            bottom2.setVisibility(View.GONE);
        }
        // Videos are paused and covers shown before images load, so the capture shows still covers
        // in place of live video.
        VideoFrameInstance.getInstance().pauseAll();
        VideoFrameInstance.getInstance().showAllCover();
        VideoFrameInstance.getInstance().loadAllImage(new VideoFrameInstance.IImageLoad() {
            @Override
            public void loadSuccess() {
                // Captured in loadSuccess; only the disk write moves to a new thread, which
                // reports back through h.
                final Bitmap bitmapByView = ContentToPictureUtils.getBitmapByView(ScrollableFlowGridLayout.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = ContentToPictureUtils.saveBitmapToCamera(getContext(), bitmapByView, null);
                        Message msg = h.obtainMessage();
                        msg.obj = path;
                        h.sendMessage(msg);

                    }
                }).start();
            }
        });
    }
}
