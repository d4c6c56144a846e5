/*
 * Caches child views by resource id so each findViewById runs once per holder; the typed overload
 * only casts the cached view.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Looks each child view up once by id and keeps it for later calls.
 */
public class ABRecyclerViewHolder extends RecyclerView.ViewHolder
{
    private final SparseArray<View> views = new SparseArray<>();

    public ABRecyclerViewHolder(View itemView)
    {
        super(itemView);
    }

    public View obtainView(int resId)
    {
        View view = views.get(resId);
        // A missing id stores null, so it is searched for again on the next call.
        if (null == view)
        {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T obtainView(int resId, Class<T> type)
    {
        return (T) obtainView(resId);
    }
}
