/*
 * Feeds a grid of works to an AdapterView: each cell is inflated once and then reused, and each
 * bind fills it with the work's title and a cover that Glide loads from WorkAdapter.getCoverUrl.
 * The list starts empty, and setDatas replaces it as a whole.
 */
package com.peldetra.bbsq.Presentation.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of demo works: each cell shows the work's cover picture and its title.
 */
public class HelpAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setDatas is first called.
     */
    private List<WorkProfile> datas = new ArrayList<>();

    public HelpAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept, not copied; call notifyDataSetChanged() to redraw.
     */
    public void setDatas(List<WorkProfile> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when items move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a cell the view hands back; only a missing one is inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_help, null);
        }
        WorkProfile item = datas.get(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(item.getTitle());
        // Each bind starts a new load into the reused ImageView, and Glide drops the earlier
        // request on that view, so a fast scroll does not leave a cover in the wrong cell; the
        // placeholder colour shows until the picture arrives.
        Glide.with(context).load(WorkAdapter.getCoverUrl(item))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.grid_placeholder_gray)
                .into(iv);
        return convertView;
    }
}
