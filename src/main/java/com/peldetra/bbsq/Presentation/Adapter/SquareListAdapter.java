/*
 * Binds each work of the square's list to a reused cell and routes taps through
 * OnItemButtonClickListener: the cover and the title report the work, and the author's name
 * reports the author. Listeners are set anew on every bind and capture that bind's work, so a
 * recycled cell reports the work it now shows.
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
import com.peldetra.bbsq.Data.Entity.Works.Author;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.R;

import java.util.List;

/**
 * The square's list of works: the cover picture and title open the work, the author's name opens
 * the author. The caller's list is read as it is, so the caller changes it and notifies.
 */
public class SquareListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must not be null: getCount calls size() on it directly.
     */
    private List<WorkProfile> datas;
    /**
     * May stay null; each click handler checks it, so taps do nothing until a listener is set.
     */
    private OnItemButtonClickListener itemButtonClickListener;

    public interface OnItemButtonClickListener {
        void onItemWorkClick(WorkProfile workProfile);

        void onItemAuthorClick(Author author);
    }

    public SquareListAdapter(Context context, List<WorkProfile> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Can be set after the list is shown, since handlers read this field at click time, not at
     * bind time.
     */
    public void setItemButtonClickListener(OnItemButtonClickListener itemButtonClickListener) {
        this.itemButtonClickListener = itemButtonClickListener;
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
        // The position doubles as the id, so ids follow list order rather than the work.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing cell is inflated; a recycled one is refilled below.
            convertView = View.inflate(context, R.layout.item_square, null);
        }
        // Final so the click handlers below capture this row's work, not whatever the cell shows
        // later.
        final WorkProfile item = datas.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView author = (TextView) convertView.findViewById(R.id.author);
        title.setText(item.getTitle());
        // A work without an author gets null, which a TextView shows as empty text.
        author.setText(item.getAuthor() == null ? null : item.getAuthor().getNickname());
        // Glide drops the earlier load on a reused ImageView, so a recycled cell never keeps an
        // old cover once the new one arrives.
        Glide.with(context).load(WorkAdapter.getCoverUrl(item))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.grid_placeholder_gray)
                .into(cover);

        // One handler serves both cover and title, so either tap reports the same work.
        View.OnClickListener workClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemButtonClickListener != null) {
                    itemButtonClickListener.onItemWorkClick(item);
                }
            }
        };
        cover.setOnClickListener(workClick);
        title.setOnClickListener(workClick);
        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author is tested again at click time, so a work with no author sends no
                // author click.
                if (itemButtonClickListener != null && item.getAuthor() != null) {
                    itemButtonClickListener.onItemAuthorClick(item.getAuthor());
                }
            }
        });
        return convertView;
    }
}
