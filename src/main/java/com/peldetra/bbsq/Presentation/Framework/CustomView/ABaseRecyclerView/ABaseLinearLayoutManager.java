package com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that tells when a list comes to rest at its top or at its bottom, and hands
 * out the scroll listener registry of its lists.
 */
public class ABaseLinearLayoutManager extends LinearLayoutManager
{
    private RecyclerViewScrollManager recyclerViewScrollManager;

    public ABaseLinearLayoutManager(Context context)
    {
        super(context);
    }

    /**
     * Top and bottom mean the list cannot scroll any further that way; a list too short to scroll
     * is at both.
     */
    public void setOnRecyclerViewScrollLocationListener(RecyclerView recyclerView, final OnRecyclerViewScrollLocationListener onRecyclerViewScrollLocationListener)
    {
        getRecyclerViewScrollManager().addScrollListener(recyclerView, new OnRecyclerViewScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                if (RecyclerView.SCROLL_STATE_IDLE != newState)
                {
                    return;
                }
                boolean vertical = VERTICAL == getOrientation();
                if (!(vertical ? recyclerView.canScrollVertically(-1) : recyclerView.canScrollHorizontally(-1)))
                {
                    onRecyclerViewScrollLocationListener.onTopWhenScrollIdle(recyclerView);
                }
                if (!(vertical ? recyclerView.canScrollVertically(1) : recyclerView.canScrollHorizontally(1)))
                {
                    onRecyclerViewScrollLocationListener.onBottomWhenScrollIdle(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
            }
        });
    }

    public RecyclerViewScrollManager getRecyclerViewScrollManager()
    {
        if (null == recyclerViewScrollManager)
        {
            recyclerViewScrollManager = new RecyclerViewScrollManager();
        }
        return recyclerViewScrollManager;
    }

    /**
     * Passes a list's scroll events on to any number of listeners.
     */
    public static class RecyclerViewScrollManager
    {
        public void addScrollListener(RecyclerView recyclerView, final OnRecyclerViewScrollListener onRecyclerViewScrollListener)
        {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    onRecyclerViewScrollListener.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    onRecyclerViewScrollListener.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }
}
