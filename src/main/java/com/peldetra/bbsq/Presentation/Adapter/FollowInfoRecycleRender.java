/*
 * Renders one row of the follow list. The constructor inflates the row layout once, applies fonts
 * and wraps the view in a single holder, which getReusableComponent hands out. fitEvents wires the
 * row, the follow button and the avatar to listeners. It fetches those listeners from the owning
 * FollowRecycleAdapter at click time, so listeners set or replaced after wiring still take effect.
 * fitDatas reads the FollowInfo at a position from the adapter and fills in the nickname, follower
 * count, follow-button progress and avatar.
 */
package com.peldetra.bbsq.Presentation.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldetra.bbsq.Common.FontManager;
import com.peldetra.bbsq.Data.Entity.FollowInfo;
import com.peldetra.bbsq.Presentation.Framework.CircularProgressButton.CircularProgressButton;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView.ABAdapterTypeRender;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView.ABRecyclerViewTypeExtraHolder;
import com.peldetra.bbsq.Presentation.Framework.CustomView.CircularImageView.CircularImage;
import com.peldetra.bbsq.R;

/**
 * 关注者渲染画面一览
 * */
public class FollowInfoRecycleRender implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
    private Context context;
    private FollowRecycleAdapter adapter;
    /**
     * Created once in the constructor; each render instance owns exactly this holder, and both
     * fitEvents and fitDatas find child views through it.
     */
    private ABRecyclerViewTypeExtraHolder holder;

    public FollowInfoRecycleRender(Context context, FollowRecycleAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // Inflated with a null parent, so the layout root's own layout attributes are dropped; the
        // params set just below give it full width and content height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.follower_info_item, null);
        // The cast requires the layout root to be a ViewGroup; fonts are applied once here at
        // inflation, not on every bind.
        FontManager.changeFonts((ViewGroup) view, context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new ABRecyclerViewTypeExtraHolder(view);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        View rootView = holder.obtainView(R.id.root);
        CircularProgressButton btn_follow = (CircularProgressButton) holder.obtainView(R.id.btn_follow);
        CircularImage follow_avatar = (CircularImage) holder.obtainView(R.id.follow_avatar);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each click rather than captured when wiring, so a
                // listener set later is still used; with none set, a click does nothing.
                FollowRecycleAdapter.OnRecyclerViewListener listener = adapter.getOnRecyclerViewListener();
                if (null != listener) {
                    // The position is read from the holder at click time, so it matches whatever
                    // item the holder shows when tapped rather than the one it showed when the
                    // listener was attached.
                    listener.onItemClick(holder.getRealItemPosition());
                }
            }
        });
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The boolean from onItemLongClick is ignored. With a listener set the long press
                // is consumed, so the view's click does not fire on release.
                FollowRecycleAdapter.OnRecyclerViewListener listener = adapter.getOnRecyclerViewListener();
                if (null != listener) {
                    listener.onItemLongClick(holder.getRealItemPosition());
                    return true;
                }
                return false;
            }
        });
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Per-view listeners are keyed by the child's resource id, so this id must match
                // the one passed to addOnRecyclerViewItemListener; the clicked view itself is
                // forwarded to the callback.
                FollowRecycleAdapter.OnRecyclerViewItemListener listener = adapter.getOnRecyclerViewItemListener(R.id.btn_follow);
                if (listener != null) {
                    int position = holder.getRealItemPosition();
                    listener.onItemClick(position, view);
                }
            }
        });
        follow_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowRecycleAdapter.OnRecyclerViewItemListener listener = adapter.getOnRecyclerViewItemListener(R.id.follow_avatar);
                if (listener != null) {
                    int position = holder.getRealItemPosition();
                    listener.onItemClick(position, view);
                }
            }
        });
    }

    @Override
    public void fitDatas(int position) {
        // position is used directly as an index into the adapter's FollowInfo list and must be in
        // 0..size-1, or List.get throws.
        FollowInfo followerInfo = adapter.getValueAt(position);
        CircularProgressButton btn_follow = holder.obtainView(R.id.btn_follow, CircularProgressButton.class);
        TextView tv_follower_num = holder.obtainView(R.id.tv_follower_num, TextView.class);
        TextView tv_nick_name = holder.obtainView(R.id.tv_nick_name, TextView.class);
        CircularImage follow_avatar = holder.obtainView(R.id.follow_avatar, CircularImage.class);

        btn_follow.setIndeterminateProgressMode(true);
        // The follower count is passed as the format argument of the
        // label_follow_info_follower_num string resource.
        tv_follower_num.setText(context.getString(R.string.label_follow_info_follower_num, followerInfo.getFollowersNum()));
        tv_follower_num.invalidate();
        tv_nick_name.setText(followerInfo.getNickName());
        // Maps follow state to button progress: 0 gives 0 and 1 gives 100; -1 and every other
        // value give 50, so, for example, a state of 2 looks the same as -1.
        switch (followerInfo.getFollowState()) {
            case -1:
                btn_follow.setProgress(50);
                break;
            case 0:
                btn_follow.setProgress(0);
                break;
            case 1:
                btn_follow.setProgress(100);
                break;
            default:
                btn_follow.setProgress(50);
                break;
        }

        // A null or empty URL falls back to the bundled default_avatar drawable, which uses a
        // different placeholder from the remote case.
        String avatarPath = followerInfo.getMaxAvatarUrl();
        if (avatarPath != null && !avatarPath.isEmpty()) {
            Glide.with(context).load(avatarPath).placeholder(R.drawable.bg_placeholder_circle_image_view).into(follow_avatar);
        } else {
            Glide.with(context).load(R.drawable.default_avatar).placeholder(R.drawable.bg_user_center_circle_image_view).into(follow_avatar);
        }
    }
}
