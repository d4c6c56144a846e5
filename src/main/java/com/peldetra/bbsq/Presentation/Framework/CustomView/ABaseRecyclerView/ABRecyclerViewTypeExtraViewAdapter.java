package com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter with an optional header view before the items and an optional footer view after them.
 * Subclasses deal with the items alone: their positions and counts leave the header and footer
 * out. Each item holder comes from its own render, whose events are fitted once at creation and
 * whose data is fitted on every bind.
 */
public abstract class ABRecyclerViewTypeExtraViewAdapter
            extends RecyclerView.Adapter<ABRecyclerViewTypeExtraHolder>
{
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View headerView;
    private View footerView;

    public ABRecyclerViewTypeExtraViewAdapter(View headerView, View footerView)
    {
        this.headerView = headerView;
        this.footerView = footerView;
    }

    public abstract ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int viewType);

    public abstract int getItemCountExcludeExtraView();

    public abstract int getItemViewTypeExcludeExtraView(int realItemPosition);

    private int getHeaderCount()
    {
        return null == headerView ? 0 : 1;
    }

    @Override
    public int getItemCount()
    {
        return getHeaderCount() + getItemCountExcludeExtraView() + (null == footerView ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position < getHeaderCount())
        {
            return TYPE_HEADER;
        }
        int realItemPosition = position - getHeaderCount();
        if (realItemPosition >= getItemCountExcludeExtraView())
        {
            return TYPE_FOOTER;
        }
        return getItemViewTypeExcludeExtraView(realItemPosition);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (TYPE_HEADER == viewType)
        {
            return new ABRecyclerViewTypeExtraHolder(headerView);
        }
        if (TYPE_FOOTER == viewType)
        {
            return new ABRecyclerViewTypeExtraHolder(footerView);
        }
        ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> render = getAdapterTypeRenderExcludeExtraView(viewType);
        ABRecyclerViewTypeExtraHolder holder = render.getReusableComponent();
        // The render stays with its row view, so a later bind finds it.
        holder.itemView.setTag(render);
        render.fitEvents();
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ABRecyclerViewTypeExtraHolder holder, int position)
    {
        int viewType = getItemViewType(position);
        if (TYPE_HEADER == viewType || TYPE_FOOTER == viewType)
        {
            return;
        }
        int realItemPosition = position - getHeaderCount();
        holder.setRealItemPosition(realItemPosition);
        ((ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder>) holder.itemView.getTag()).fitDatas(realItemPosition);
    }
}
