package com.peldetra.bbsq.Presentation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over items of type T. Each row is the layout of getLayoutId(), held by the
 * subclass's getHold(). setDatas only swaps the list: the caller redraws with
 * notifyDataSetChanged() when it is on the UI thread.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseHold> {

    private List<T> datas = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract Context getContext();

    protected abstract BaseHold getHold(View v);

    @Override
    public BaseHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
        return getHold(v);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * The list is kept, not copied, so later changes made through getDatas() show on the next
     * redraw. A null list counts as empty.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void notifyDataSetChange() {
        notifyDataSetChanged();
    }
}
