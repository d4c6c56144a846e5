package com.peldetra.bbsq.Presentation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * ViewHolder whose @BindView fields are bound to the item view on construction.
 */
public class BaseHold extends RecyclerView.ViewHolder {

    public BaseHold(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
