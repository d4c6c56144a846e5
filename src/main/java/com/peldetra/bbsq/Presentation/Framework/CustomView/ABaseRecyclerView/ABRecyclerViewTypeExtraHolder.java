/*
 * Recycler view holder that also stores an item position next to the base holder's state. Its
 * setter is protected, so only subclasses or code in the same package can assign it.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView;

import android.view.View;

public class ABRecyclerViewTypeExtraHolder
            extends ABRecyclerViewHolder
{
    public ABRecyclerViewTypeExtraHolder(View itemView)
    {
        super(itemView);
    }

    private int realItemPosition;

    public int getRealItemPosition()
    {
        return realItemPosition;
    }

    protected void setRealItemPosition(int itemPosition)
    {
        this.realItemPosition = itemPosition;
    }
}
