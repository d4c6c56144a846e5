/*
 * Callback pair for a RecyclerView reaching its top or bottom, each method receiving the view
 * itself.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerViewScrollLocationListener
{
    void onTopWhenScrollIdle(RecyclerView recyclerView);

    void onBottomWhenScrollIdle(RecyclerView recyclerView);
}
