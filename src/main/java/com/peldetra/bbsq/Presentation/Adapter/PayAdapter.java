package com.peldetra.bbsq.Presentation.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldetra.bbsq.Data.Entity.PayInfo;
import com.peldetra.bbsq.R;

import java.util.List;

/**
 * The membership offers, one row each with its price and kind. A tap selects a row; the first is
 * selected to begin with, and getSelect() is the offer to pay for.
 */
public class PayAdapter extends RecyclerView.Adapter<PayAdapter.Holder> {
    private static final int SELECTED_COLOR = 0xFFFFE0B2;
    private Context context;
    private List<PayInfo> datas;
    private int selected;

    public PayAdapter(Context context, List<PayInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Null when there is no offer.
     */
    public PayInfo getSelect() {
        return selected < datas.size() ? datas.get(selected) : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        PayInfo item = datas.get(position);
        holder.money.setText("¥ " + item.getMoney());
        holder.type.setText(item.getType());
        // The selected row is tinted, and its views take their selected state.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setBackgroundColor(position == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView money;
        TextView type;

        Holder(View itemView) {
            super(itemView);
            money = (TextView) itemView.findViewById(R.id.money);
            type = (TextView) itemView.findViewById(R.id.type);
        }
    }
}
