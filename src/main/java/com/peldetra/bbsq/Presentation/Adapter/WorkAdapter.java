/*
 * Binds each WorkProfile to a grid cell: its like count, its cover from getCoverUrl loaded by
 * Glide, and a square size and padding that follow deletState. A tap goes to the presenter when
 * one is set, otherwise to the WorkCallback. A long press goes to the callback, or switches delete
 * state on when there is none. Binding, the click handlers and ViewHolder.getLayoutParams all read
 * deletState, so setDeletState redraws every row when it changes. delet keeps its request callback
 * in deletCallback so that onDestory can cancel it.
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

import com.bumptech.glide.Glide;
import com.peldetra.bbsq.Common.GlideRadioTransform;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Data.Entity.Works.GetCover;
import com.peldetra.bbsq.Data.Entity.Works.GridContent;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.CommunityRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.BaseHold;
import com.peldetra.bbsq.Presentation.BaseRecyclerAdapter;
import com.peldetra.bbsq.Presentation.Presenter.WorkListPresenter;
import com.peldetra.bbsq.R;

/**
 * Grid of the user's works on the server, with their like counts. In delete state each cell
 * shrinks, gains top padding and shows its delete button, which asks the WorkCallback; the
 * confirmed delete comes back through delet(id, position).
 */
public class WorkAdapter extends BaseRecyclerAdapter<WorkProfile> {
    private Activity activity;
    private boolean deletState;
    private WorkCallback back;
    private WorkListPresenter presenter;
    /**
     * Each delet call replaces this with the callback of its own request.
     */
    private DataCallback deletCallback;

    public WorkAdapter(Activity activity) {
        this.activity = activity;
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
    public void onBindViewHolder(BaseHold holder, final int position) {
        final WorkProfile item = getItem(position);
        ViewHolder h = (ViewHolder) holder;
        h.vBottom.setVisibility(View.VISIBLE);
        // A work without stats shows "0" instead of failing on the null.
        h.tongji.setText(item.getStats() == null ? "0" : String.valueOf(item.getStats().getLikeTimes()));

        // Glide is given the application rather than the activity, so the load is not tied to this
        // screen's lifecycle.
        Glide.with(BaseApplication.getInstance()).load(getCoverUrl(item)).crossFade().bitmapTransform(new GlideRadioTransform(activity)).into(h.iv);
        // New params on every bind, so a reused holder takes the size of the current state. For
        // example, on a 1080 px screen at density 3, 40 dp is 120 px, giving a side of 960 / 2 =
        // 480; in delete state 100 dp is 300 px, giving 780 / 2 = 390.
        h.vv.setLayoutParams(h.getLayoutParams());
        if (deletState) {
            h.vv.setPadding(0, 20, 0, 0);
            h.delet.setVisibility(View.VISIBLE);
        } else {
            h.delet.setVisibility(View.GONE);
            h.vv.setPadding(0, 0, 0, 0);
        }
        // Listeners are set again on each bind, so they capture this bind's item and position. The
        // delete button passes isLocal false because these are server works.
        h.delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (back != null) {
                    back.delet(item.getId(), position, false);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In delete state a tap goes to workOnLongClick instead of opening the work.
                if (deletState) {
                    if (back != null) {
                        back.workOnLongClick();
                    }
                } else if (presenter != null) {
                    presenter.loadWorkDetail(item);
                } else if (back != null) {
                    back.workOnClick(item);
                }
            }
        });
        // Returning true consumes the press, so no click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (back != null) {
                    back.workOnLongClick();
                } else {
                    setDeletState(true);
                }
                return true;
            }
        });
    }

    /**
     * The picture a work shows in lists: a video's cover picture, otherwise the body file. Null
     * when the work has none.
     */
    static String getCoverUrl(WorkProfile item) {
        // Each step is null-checked, so a missing cover, content or file gives null instead of
        // throwing.
        GetCover cover = item.getCover();
        GridContent content = cover == null ? null : cover.getContent();
        if (content == null) {
            return null;
        }
        // Calling equals on the literal handles a null type, which falls through to the body file.
        if ("video".equals(content.getType())) {
            return content.getCoverFile() == null ? null : content.getCoverFile().getUrl();
        }
        return content.getBodyFile() == null ? null : content.getBodyFile().getUrl();
    }

    /**
     * Deletes the work on the server; once done it leaves the list.
     */
    public void delet(final String id, final int position) {
        deletCallback = new DataCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // The position is checked against the id, since the list may have changed since.
                if (position < getItemCount() && id.equals(getItem(position).getId())) {
                    getDatas().remove(position);
                } else {
                    for (int i = 0; i < getItemCount(); i++) {
                        if (id.equals(getItem(i).getId())) {
                            getDatas().remove(i);
                            break;
                        }
                    }
                }
                // A full redraw, since every row after the removed one shifts up.
                notifyDataSetChanged();
            }

            @Override
            public void onFail(Context c, RequestFailureResponse response) {
            }
        };
        // The callback is stored before the request starts, so onDestory can cancel it from then
        // on.
        CommunityRepository.getInstance().deleteWork(id, deletCallback);
    }

    public boolean isDeletState() {
        return deletState;
    }

    public void setDeletState(boolean deletState) {
        // Setting the same state again skips the redraw.
        if (deletState != this.deletState) {
            this.deletState = deletState;
            notifyDataSetChanged();
        }
    }

    public void setBack(WorkCallback back) {
        this.back = back;
    }

    public void setPresenter(WorkListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The screen is closing: a delete still running no longer reports here.
     */
    public void onDestory() {
        // Still null if delet was never called.
        if (deletCallback != null) {
            deletCallback.cancel();
        }
        // With back and presenter both cleared, taps do nothing, and a long press falls back to
        // setDeletState(true).
        back = null;
        presenter = null;
    }

    /**
     * A non-static inner class, so getLayoutParams can read the adapter's deletState and activity.
     */
    class ViewHolder extends BaseHold {

        @BindView(R.id.iv)
        ImageView iv;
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
         * Square side is half of the screen width minus 40 dp, or minus 100 dp in delete state.
         */
        ViewGroup.LayoutParams getLayoutParams() {
            int width;
            if (deletState) {
                width = ViewUtils.getWidth(activity) - ViewUtils.dip2px(100, activity);
            } else {
                width = ViewUtils.getWidth(activity) - ViewUtils.dip2px(40, activity);
            }
            // CENTER_IN_PARENT takes effect only when vv's parent is a RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / 2, width / 2);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            return lp;
        }
    }
}
