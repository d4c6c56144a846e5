// Stand-in for Handmark's com.handmark.pulltorefresh.library.PullToRefreshBase, in the modified form
// the app calls (with OnPullPosListener). A LinearLayout holding the refreshable view made by the
// subclass; its orientation is the pull direction. Dragging past the start or the end moves the
// content, reports the distance to OnPullPosListener and the states to OnPullEventListener; a
// release past the threshold starts the matching OnRefreshListener2 call. DISABLED turns pulling off.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnPullPosListener<V extends View> {
        void onPullPos(int pos);
    }

    /**
     * The picture and texts shown in the uncovered strip while pulling.
     */
    public class LoadingLayoutProxy {
        private Drawable loadingDrawable;
        private CharSequence pullLabel = "";
        private CharSequence releaseLabel = "";
        private CharSequence refreshingLabel = "";

        public void setLoadingDrawable(Drawable drawable) {
            loadingDrawable = drawable;
            invalidate();
        }

        public void setPullLabel(CharSequence label) {
            pullLabel = label;
            invalidate();
        }

        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
            invalidate();
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
            invalidate();
        }
    }

    private final T refreshableView;
    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean beingDragged;
    private float initialMotion;
    private float lastMotion;
    private float lastOtherMotion;
    private OnRefreshListener2<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private OnPullPosListener<T> onPullPosListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public void setOnPullPosListener(OnPullPosListener<T> listener) {
        onPullPosListener = listener;
    }

    public final void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
            moveTo(0);
        }
    }

    private boolean horizontal() {
        return getOrientation() == HORIZONTAL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        float motion = horizontal() ? event.getX() : event.getY();
        float otherMotion = horizontal() ? event.getY() : event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = motion;
                lastOtherMotion = otherMotion;
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = motion - lastMotion;
                if (!beingDragged && Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(otherMotion - lastOtherMotion)) {
                    if (diff > 0 && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (diff < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                    if (beingDragged) {
                        lastMotion = motion;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        float motion = horizontal() ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = motion;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotion = motion;
                    int pos = currentMode == Mode.PULL_FROM_START
                            ? Math.round(Math.min(initialMotion - lastMotion, 0) / FRICTION)
                            : Math.round(Math.max(initialMotion - lastMotion, 0) / FRICTION);
                    moveTo(pos);
                    if (pos != 0) {
                        setState(Math.abs(pos) >= threshold() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING);
                        moveTo(currentMode == Mode.PULL_FROM_START ? -threshold() : threshold());
                        if (currentMode == Mode.PULL_FROM_START) {
                            onRefreshListener.onPullDownToRefresh(this);
                        } else {
                            onRefreshListener.onPullUpToRefresh(this);
                        }
                    } else {
                        setState(State.RESET);
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * A pull must uncover a tenth of the view, but at least 48dp, to refresh.
     */
    private int threshold() {
        int size = horizontal() ? getWidth() : getHeight();
        return Math.max(size / 10, Math.round(48 * getResources().getDisplayMetrics().density));
    }

    private void setState(State newState) {
        if (state != newState) {
            state = newState;
            if (onPullEventListener != null) {
                onPullEventListener.onPullEvent(this, state, currentMode);
            }
        }
    }

    private void moveTo(int pos) {
        if (horizontal()) {
            scrollTo(pos, 0);
        } else {
            scrollTo(0, pos);
        }
        if (onPullPosListener != null) {
            onPullPosListener.onPullPos(pos);
        }
    }

    /**
     * Shows the label of the current state, and the loading drawable if set, in the strip the pull
     * uncovers.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int pos = horizontal() ? getScrollX() : getScrollY();
        if (pos == 0) {
            return;
        }
        CharSequence label = state == State.REFRESHING ? loadingLayoutProxy.refreshingLabel
                : state == State.RELEASE_TO_REFRESH ? loadingLayoutProxy.releaseLabel : loadingLayoutProxy.pullLabel;
        float centerX;
        float centerY;
        if (horizontal()) {
            centerX = pos < 0 ? pos / 2f : getWidth() + pos / 2f;
            centerY = getHeight() / 2f;
        } else {
            centerX = getWidth() / 2f;
            centerY = pos < 0 ? pos / 2f : getHeight() + pos / 2f;
        }
        Drawable drawable = loadingLayoutProxy.loadingDrawable;
        if (drawable != null) {
            int half = Math.round(16 * getResources().getDisplayMetrics().density);
            drawable.setBounds((int) centerX - half, (int) centerY - 3 * half, (int) centerX + half, (int) centerY - half);
            drawable.draw(canvas);
        }
        if (label != null && label.length() > 0) {
            canvas.drawText(label.toString(), centerX, centerY, labelPaint);
        }
    }
}
