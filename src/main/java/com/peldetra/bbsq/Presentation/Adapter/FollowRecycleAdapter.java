/*
 * Adapter for the follow list, built on ABRecyclerViewTypeExtraViewAdapter, which receives the
 * optional header and footer views. This class supplies only the count, view type and render for
 * the FollowInfo rows. Every row is view type 0 and is drawn by a new FollowInfoRecycleRender,
 * which calls back into getValueAt and the listener getters. Listeners live here: one row-level
 * listener and a SparseArray of per-child listeners keyed by view resource id.
 */
package com.peldetra.bbsq.Presentation.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.peldetra.bbsq.Data.Entity.FollowInfo;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView.ABAdapterTypeRender;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView.ABRecyclerViewTypeExtraHolder;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView.ABRecyclerViewTypeExtraViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注者列表Adapter
 */
@SuppressLint("InflateParams")
public class FollowRecycleAdapter extends ABRecyclerViewTypeExtraViewAdapter {
    private OnRecyclerViewListener onRecyclerViewListener;
    /**
     * Null until the first add, remove or get call, and whichever of those runs first creates it;
     * get returns null for an unregistered id, which the render treats as no listener.
     */
    private SparseArray<OnRecyclerViewItemListener> onRecyclerViewItemListeners;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return this.onRecyclerViewListener;
    }

    public void addOnRecyclerViewItemListener(int resId, OnRecyclerViewItemListener onRecyclerViewItemListener) {
        if (null==onRecyclerViewItemListeners) {
            onRecyclerViewItemListeners = new SparseArray<>();
        }
        // put replaces any listener already registered under the same id, so at most one listener
        // is kept per child id.
        onRecyclerViewItemListeners.put(resId, onRecyclerViewItemListener);
    }

    public void removeOnRecyclerViewItemListener(int resId) {
        if (null==onRecyclerViewItemListeners) {
            onRecyclerViewItemListeners = new SparseArray<>();
        }
        onRecyclerViewItemListeners.delete(resId);
    }

    public OnRecyclerViewItemListener getOnRecyclerViewItemListener(int resId) {
        if (null==onRecyclerViewItemListeners) {
            onRecyclerViewItemListeners = new SparseArray<>();
        }
        return onRecyclerViewItemListeners.get(resId);
    }

    private List<FollowInfo> mValues;
    private Context mContext;
    GestureDetector mGesture;

    public FollowRecycleAdapter(Context context, List<FollowInfo> items, View headerView, View footerView) {
        super(headerView, footerView);
        // The caller's list is stored by reference, so addAll below clears and refills that same
        // list object.
        mValues = items;
        mContext = context;
        mGesture = new GestureDetector(context, new GestureListener());
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }

    @Override
    public ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> getAdapterTypeRenderExcludeExtraView(int viewType) {
        // Any viewType other than 0 returns a null render; getItemViewTypeExcludeExtraView always
        // returns 0, so only case 0 arises from this class.
        ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> adapterTypeRender = null;
        switch (viewType) {
            case 0:
                adapterTypeRender = new FollowInfoRecycleRender(mContext, this);
                break;
        }
        return adapterTypeRender;
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // Counts the data rows only; mValues must be non-null, since size() is called on it
        // directly.
        return mValues.size();
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int realItemPosition) {
        return 0;
    }

    public FollowInfo getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Replaces rather than appends: the list is cleared first, so passing an empty list leaves the
     * adapter with no rows. No change notification is sent here.
     */
    public void addAll(ArrayList<FollowInfo> followerInfoList) {
        mValues.clear();
        mValues.addAll(followerInfoList);
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public interface OnRecyclerViewItemListener {
        void onItemClick(int position, View v);
    }
}
