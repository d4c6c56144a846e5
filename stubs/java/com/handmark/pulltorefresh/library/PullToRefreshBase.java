// Stand-in for Handmark's com.handmark.pulltorefresh.library.PullToRefreshBase, in the modified form
// the app calls (with OnPullPosListener). A LinearLayout holding the refreshable view made by the
// subclass. The app sets Mode.DISABLED before any pull can happen and never changes it, so no pull is
// handled here: the listeners and the mode are taken and never called on, and the loading layout's
// setters only store what they are given.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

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
     * The picture and texts for the strip a pull would uncover.
     */
    public class LoadingLayoutProxy {
        private Drawable loadingDrawable;
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private CharSequence refreshingLabel;

        public void setLoadingDrawable(Drawable drawable) {
            loadingDrawable = drawable;
        }

        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }
    }

    private final T refreshableView;
    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public void setMode(Mode mode) {
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
    }

    public void setOnPullPosListener(OnPullPosListener<T> listener) {
    }

    public final void onRefreshComplete() {
    }
}
