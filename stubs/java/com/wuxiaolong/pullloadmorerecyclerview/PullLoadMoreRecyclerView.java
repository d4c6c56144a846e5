// Stand-in for com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView (not served by a
// registry): a RecyclerView in a SwipeRefreshLayout. Pulling down calls onRefresh; scrolling to the
// last item calls onLoadMore; both wait for setPullLoadMoreCompleted() before the next call.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Wraps a RecyclerView in a SwipeRefreshLayout. One busy flag, set by refresh() and by a load-more
 * trigger, is checked only before load-more. setSwipeRefreshEnable only toggles the swipe gesture,
 * while setPullRefreshEnable also keeps setRefreshing from showing the spinner.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pushRefreshEnable = true;
    private boolean busy;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a GridLayoutManager is handled, so setGridLayout must run before any
                // scroll. With another manager this cast fails; with none, the next call fails.
                GridLayoutManager layoutManager = (GridLayoutManager) view.getLayoutManager();
                int count = layoutManager.getItemCount();
                if ((dx > 0 || dy > 0) && pushRefreshEnable && !busy && listener != null && count > 0
                        && layoutManager.findLastVisibleItemPosition() == count - 1) {
                    busy = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing && pullRefreshEnable);
    }

    public void setPullLoadMoreCompleted() {
        busy = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    public void refresh() {
        if (listener != null) {
            busy = true;
            setRefreshing(true);
            listener.onRefresh();
        }
    }
}
