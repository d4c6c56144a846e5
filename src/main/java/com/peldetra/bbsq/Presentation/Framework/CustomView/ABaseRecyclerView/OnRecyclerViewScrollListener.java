/*
 * Callback pair with the same signatures as the scroll-state and scroll-offset hooks of
 * RecyclerView.OnScrollListener.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerViewScrollListener
{
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
