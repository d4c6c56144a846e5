/*
 * Shows the stored drafts as a grid of cover images, with a delete mode that changes how each cell
 * looks and how it reacts to touch. initData passes a Callback to Invoker: onRun fills the data
 * from loadDraftCoverPaths, and onAfter refreshes the list. deletState is shared by binding, the
 * click handlers and the holder's cell sizing, and setDeletState redraws when it changes. User
 * actions go to the WorkCallback set through setBack.
 */
package com.peldetra.bbsq.Presentation.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.peldetra.bbsq.Common.GlideRadioTransform;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Data.Entity.Persistence.Draft;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.BaseHold;
import com.peldetra.bbsq.Presentation.BaseRecyclerAdapter;
import com.peldetra.bbsq.Presentation.Fragment.DraftFragment;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Callback;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Invoker;
import com.peldetra.bbsq.Presentation.Widget.PopWindow;
import com.peldetra.bbsq.R;

import io.realm.RealmResults;

import java.util.ArrayList;

public class DraftAdapter extends BaseRecyclerAdapter<DraftFragment.DraftItem> {
    private Activity activity;
    /**
     * In delete mode each cell shows its delete control, gets top padding and is drawn smaller.
     */
    private boolean deletState;
    private PopWindow pop;
    /**
     * May be null. Then clicks do nothing, and a long press turns delete mode on directly.
     */
    private WorkCallback back;

    public DraftAdapter(Activity activity) {
        this.activity = activity;
        pop = new PopWindow(activity);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_work;
    }

    @Override
    protected Context getContext() {
        return activity;
    }

    @Override
    protected BaseHold getHold(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseHold holder, int position) {
        final DraftFragment.DraftItem item = getItem(position);
        ViewHolder h = (ViewHolder) holder;
        // The bottom info row is hidden on every bind.
        h.vBottom.setVisibility(View.INVISIBLE);

        // Glide is given the application instance, so the load follows the application's lifecycle
        // rather than the activity's.
        Glide.with(BaseApplication.getInstance()).load(item.getBlock().getBlockContent().getContent()).crossFade().bitmapTransform(new GlideRadioTransform(activity)).into(h.iv);
        // The size is recomputed on every bind, because it depends on the current deletState.
        h.vv.setLayoutParams(h.getLayoutParams());
        if (deletState) {
            // The padding is in pixels: 20 px on top in delete mode, none otherwise.
            h.vv.setPadding(0, 20, 0, 0);
            h.delet.setVisibility(View.VISIBLE);
        } else {
            h.delet.setVisibility(View.GONE);
            h.vv.setPadding(0, 0, 0, 0);
        }
        // A new listener is set on each bind, so it captures this bind's item and position.
        h.delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (back != null) {
                    back.delet(item.getId(), position, true);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In delete mode a tap is reported as a long click instead of opening the draft.
                if (back != null) {
                    if (deletState) {
                        back.workOnLongClick();
                    } else {
                        back.workOnClick(item);
                    }
                }
            }
        });

        ((ViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (back != null) {
                    back.workOnLongClick();
                } else {
                    setDeletState(true);
                }
                // The long press is consumed, so the item's click listener does not run when the
                // finger lifts and toggle the delete state back.
                return true;
            }
        });

    }

    public void delet(String id) {
    }

    public void initData() {
        Callback callback = new Callback() {
            @Override
            public boolean onRun() {
                setDatas(loadDraftCoverPaths());
                return false;
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter(boolean value) {
                notifyDataSetChanged();
            }
        };

        Invoker invoker = new Invoker(callback);
        invoker.start(); // start run
    }

    /**
     * Copies the list and pads it with empty items up to six. For example, 2 drafts give 4 blanks,
     * while 6 or more are returned as they are.
     */
    private static ArrayList<DraftFragment.DraftItem> assembleDisplayList(ArrayList<DraftFragment.DraftItem> list) {
        ArrayList<DraftFragment.DraftItem> draftList = new ArrayList<>();
        draftList.addAll(list);
        int size = list.size();
        if (size < 6) {
            for (int i = size; i < 6; i++) {
                DraftFragment.DraftItem draftItem = new DraftFragment.DraftItem();
                draftList.add(draftItem);
            }
        }
        return draftList;
    }

    /**
     * Returns an empty list when there are no drafts. Each draft whose cover parses into a Block
     * becomes an item. Inserting at index 0 reverses the Realm order, so the last result comes
     * first.
     */
    public static ArrayList<DraftFragment.DraftItem> loadDraftCoverPaths() {
        ArrayList<DraftFragment.DraftItem> draftList = new ArrayList<>();
        RealmResults<Draft> drafts = RealmUtils.findAllDraft();
        if (drafts != null && drafts.size() > 0) {
            for (Draft draft : drafts) {
                Block block = null;
                try {
                    // A cover that fails to parse leaves block null, so that draft is skipped, not
                    // shown blank.
                    block = JSON.parseObject(draft.getCover(), Block.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (block != null) {
                    DraftFragment.DraftItem draftItem = new DraftFragment.DraftItem();
                    draftItem.setId(draft.getId());
                    draftItem.setBlock(block);
                    draftItem.setPrice(draft.getPrice());
                    draftItem.setUrl(draft.getUrl());
                    draftList.add(0, draftItem);
                }
            }
        }
        return draftList;
    }

    public boolean isDeletState() {
        return deletState;
    }

    public void setBack(WorkCallback back) {
        this.back = back;
    }

    public void setDeletState(boolean deletState) {
        // Redraws only on a real change, so repeated calls with the same value cost nothing.
        if (deletState != this.deletState) {
            this.deletState = deletState;
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends BaseHold {

        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.yanjing)
        TextView yanjing;
        @BindView(R.id.tongji)
        TextView tongji;
        @BindView(R.id.v_bottom)
        LinearLayout vBottom;
        @BindView(R.id.delet)
        View delet;
        @BindView(R.id.vv)
        View vv;

        ViewHolder(View view) {
            super(view);
        }

        /**
         * Returns a square, centered cell half the width of ViewUtils.getWidth less a margin: 40
         * dp normally and 100 dp in delete mode. For example, a width of 1080 px with dip2px(40) =
         * 120 gives 960 px, so the cell is 480 × 480 px.
         */
        ViewGroup.LayoutParams getLayoutParams() {
            int width;
            RelativeLayout.LayoutParams lp;
            if (deletState) {
                width = ViewUtils.getWidth(activity) - ViewUtils.dip2px(100, activity);
            } else {
                width = ViewUtils.getWidth(activity) - ViewUtils.dip2px(40, activity);
            }
            lp = new RelativeLayout.LayoutParams(width / 2, width / 2);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            return lp;
        }

    }
}
