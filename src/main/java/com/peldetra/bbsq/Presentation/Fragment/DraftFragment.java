/*
 * Shows saved drafts as square tiles in a two-column grid, under a full-width header row whose
 * height matches the flexible image area managed by the base fragment. onCreateView builds the
 * recycler and an adapter over an empty list, then re-attaches that adapter once the first layout
 * reveals the width. onStart calls loadImage, whose Invoker callback reads drafts with state 0
 * from Realm, pads the list to six entries with blank items, replaces the adapter's list and then
 * notifies the adapter. Tapping a tile that has an id reloads that draft's content blocks and
 * opens the work screen in make mode. setScrollY and updateFlexibleSpace turn a scroll value into
 * a list position and a background offset.
 */
package com.peldetra.bbsq.Presentation.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.nineoldandroids.view.ViewHelper;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Data.Entity.Persistence.Draft;
import com.peldetra.bbsq.Presentation.Framework.FlexibleSpaceWithImageBaseFragment;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Callback;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Invoker;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DraftFragment extends FlexibleSpaceWithImageBaseFragment<ObservableRecyclerView> {

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    View view;
    /**
     * Created in setupRecyclerView; the span lookup, the layout listener and loadImage all
     * dereference it, so it must exist before any of them run.
     */
    private SimpleHeaderRecyclerAdapter adapter;
    /**
     * Header row height and divisor in onViewCreated; the default of 1 keeps the modulo defined
     * when no height argument is passed.
     */
    private int flexibleSpaceImageHeight = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_draft, container, false);

        final ObservableRecyclerView  recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);

        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        // The header spans both columns and every draft takes one, so with a span count of 2
        // position 0 fills a row and positions 1 and 2 share the next.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position)
                        ? manager.getSpanCount() : 1;
            }
        });

        recyclerView.setHasFixedSize(false);

        // Inflated without a parent, so its layout params are set explicitly below.
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);
        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_FLEXIBLE_SPACE_IMAGE_HEIGHT")) {
            flexibleSpaceImageHeight = args.getInt("ARG_FLEXIBLE_SPACE_IMAGE_HEIGHT", 1);
        }
        // Making the header exactly as tall as the flexible image area pushes the first tile to
        // just below the image.
        headerView.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight));
        // The adapter is attached here before the width is known, so the first binds get no fixed
        // tile size.
        setupRecyclerView(recyclerView, headerView);
        //只调用执行一次，之后不再执行
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself first makes this run only on the first layout change.
                recyclerView.removeOnLayoutChangeListener(this);
                // Once the width is known, setting the adapter again rebinds every row, so tiles
                // get their half-width square size.
                adapter.setLayoutWidth(recyclerView.getWidth());
                recyclerView.setAdapter(adapter);
            }
        });
        // Lets the observable scroll library hand touch events to the fragment root when it
        // intercepts them.
        recyclerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        recyclerView.setScrollViewCallbacks(this);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ObservableRecyclerView recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
        Bundle args = getArguments();
        // Restores a saved scroll: with ARG_SCROLL_Y 700 and a header height of 500, the remainder
        // 200 scrolls position 0 (the header) up by 200 pixels.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            int initScrollY = args.getInt("ARG_SCROLL_Y", 0);
            updateFlexibleSpace(initScrollY, view);
            int height = initScrollY % flexibleSpaceImageHeight;

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm != null && lm instanceof GridLayoutManager) {
                ((GridLayoutManager) lm).scrollToPositionWithOffset(0, -height);
            }
        } else {
            // Without a saved scroll, the background sits directly below the image area.
            updateFlexibleSpace(0, view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setScrollY(int scrollY, int threshold) {
        View view = getView();

        if (view == null) {
            return;
        }

        ObservableRecyclerView recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getChildAt(0) != null) {

            View firstVisibleChild = recyclerView.getChildAt(0);
            int firstScroll = 0;
            int base = 0;
            // Past the threshold, convert the scroll distance into an item position plus an offset
            if (threshold < scrollY) {
                // The first visible child's height is the unit: with base 400 and scrollY 900,
                // firstScroll becomes 2 and the offset 100.
                base = firstVisibleChild.getHeight();
                firstScroll = scrollY / base;
                scrollY = scrollY % base;
            }
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm != null && lm instanceof GridLayoutManager) {
                if (firstScroll > 0) {
                    // Rows are converted to adapter positions: 2 rows × 2 spans − 1 gives position
                    // 3, scrolled up by 100.
                    firstScroll = firstScroll * ((GridLayoutManager) lm).getSpanCount() - 1;
                }
                ((GridLayoutManager) lm).scrollToPositionWithOffset(firstScroll, -scrollY);
            }
        }
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // The background follows the scroll but never goes above the top: with height 500, scrollY
        // 0 gives 500 and scrollY 600 clamps to 0.
        View listBackgroundView = view.findViewById(R.id.list_background);

        // Translate list background
        ViewHelper.setTranslationY(listBackgroundView, Math.max(0, -scrollY + flexibleSpaceImageHeight));
    }

    private void loadImage() {

        // onRun fills the adapter's list and onAfter notifies it; onBefore does nothing.
        Invoker invoker = new Invoker(new Callback() {
            @Override
            public void onBefore() {

            }

            @Override
            public boolean onRun() {
                ArrayList<DraftItem> pathList = loadDraftCoverPaths();
                pathList = assembleDisplayList(pathList);
                //add list to recycler
                adapter.addAll(pathList);

                // onAfter receives this result as draftIsNull but does not use it.
                return adapter == null;
            }

            @Override
            public void onAfter(boolean draftIsNull) {
                //update adapter
                adapter.notifyDataSetChanged();
            }
        });
        invoker.start();
    }

    /**
     * Copies the list and pads it with empty items up to six, so the grid always shows at least
     * three rows: 2 drafts gain 4 blanks, while 7 drafts stay 7.
     */
    static ArrayList<DraftItem> assembleDisplayList(ArrayList<DraftItem> list){
        ArrayList<DraftItem> draftList = new ArrayList<>();
        draftList.addAll(list);
        int size = list.size();
        if(size<6){
            for(int i = size;i < 6;i++){
                // A blank item has a null id and block, so it binds as a transparent tile and
                // ignores clicks.
                DraftItem draftItem = new DraftItem();
                draftList.add(draftItem);
            }
        }

        return draftList;
    }

    /**
     * Builds one item per draft with state 0 whose cover JSON parses to a Block; a cover that
     * fails to parse is logged and skipped.
     */
    static ArrayList<DraftItem>  loadDraftCoverPaths(){
        ArrayList<DraftItem> draftList = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Draft> query = realm.where(Draft.class);
        RealmResults<Draft> results1 = query.equalTo("state", 0).findAll();
        if(results1!=null&&results1.size()>0){
            for (Draft draft : results1) {
                Block block = null;
                try {
                    block = JSON.parseObject(draft.getCover(), Block.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(block != null){
                    DraftItem draftItem = new DraftItem();
                    draftItem.setId(draft.getId());
                    draftItem.setBlock(block);
                    draftList.add(draftItem);
                }
            }
        }
        // Items keep only the id string and the parsed Block, so they stay usable after the Realm
        // is closed.
        realm.close();

        return draftList;
    }

    /**
     * Parses the matching draft's content as a JSON array of blocks; when no draft with that id
     * and state 0 exists, the result is an empty list.
     */
    static ArrayList<Block> loadDraftDetail(String workId){
        List<Block> blocks = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Draft> query = realm.where(Draft.class);
        Draft draft = query.equalTo("id",workId).equalTo("state", 0).findFirst();
        if(draft != null){
            blocks = JSON.parseArray(draft.getContent(), Block.class);
        }
        // Copied into an ArrayList before the Realm is closed and handed to the work screen.
        ArrayList<Block> blockList = new ArrayList<>(blocks);
        realm.close();
        return blockList;
    }

    /**
     * The adapter owns the fresh list from getList, and later loads replace its contents in place.
     */
    private void setupRecyclerView(RecyclerView recyclerView, View headerView) {
        adapter = new SimpleHeaderRecyclerAdapter(getActivity(), getList(), headerView);
        recyclerView.setAdapter(adapter);
    }

    private List<DraftItem> getList() {
        List<DraftItem> list = new ArrayList<>();

        return list;
    }

    /**
     * Grid entry for one draft: the id selects the draft to open and the block supplies the cover
     * picture; url and price are not set in this file.
     */
    public static class DraftItem {
        String id;
        Block block;
        String url;
        String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Block getBlock() {
            return block;
        }

        public void setBlock(Block block) {
            this.block = block;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * Adapter position 0 is the header, so draft i sits at adapter position i + 1 whenever a
     * header view is given.
     */
    public static class SimpleHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;
        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<DraftItem> mValues;
        private int layoutWidth;
        private View mHeaderView;
        private Context mContext;

        public boolean isHeader(int position) {
            return getItemViewType(position) == VIEW_TYPE_HEADER;
        }
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView iv_item;
            public ItemViewHolder(View view) {
                super(view);
                mView = view;
                iv_item = (ImageView) view.findViewById(R.id.iv_item);
            }
        }

        static class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View view) {
                super(view);
            }
        }

        public SimpleHeaderRecyclerAdapter(Context context, List<DraftItem> items, View headerView) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            // Keeps the caller's list itself, so addAll below changes the list the fragment passed
            // in.
            mValues = items;
            mHeaderView = headerView;
            mContext = context;
        }

        public void setLayoutWidth(int layoutWidth) {
            this.layoutWidth = layoutWidth;
        }

        public DraftItem getValueAt(int position) {
            return mValues.get(position);
        }

        /**
         * Replaces all items without notifying the recycler; the caller must call
         * notifyDataSetChanged.
         */
        public void addAll(ArrayList<DraftItem> pathList){
            mValues.clear();
            mValues.addAll(pathList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == VIEW_TYPE_HEADER) {
                // Every header holder wraps the same single header view.
                holder = new HeaderViewHolder(mHeaderView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_grid,parent,false);
                holder = new ItemViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof ItemViewHolder) {
                // Shifts past the header row: adapter position 1 reads item 0.
                final int posItem = position - 1;
                ItemViewHolder holder = (ItemViewHolder) viewHolder;

                // layoutWidth stays 0 until the first layout; a width of 1080 then gives 540 × 540
                // tiles.
                if(layoutWidth > 0){
                    int width = layoutWidth/2;
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(width,width);
                    holder.mView.setLayoutParams(param);
                }

                // The listener captures posItem at bind time, so it opens the draft that was bound
                // to this tile.
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        String workId = getValueAt(posItem).getId();
                        if(workId != null){
                            ArrayList<Block> blocks = loadDraftDetail(workId);
                            gotoDraftDetail(workId,blocks,context);
                        }
                    }
                });

                Block block = getValueAt(posItem).getBlock();
                // A padding item shows a transparent image.
                if(block == null){//add a space view
                    holder.iv_item.setImageResource(R.drawable.bg_transparent_view);                }
                else {
                    String path = block.getBlockContent().getContent();
                    // The block is wrapped in a Cell and stored as the image's tag under
                    // iv_tag_cell before the picture is requested.
                    Cell cell = new Cell(null,block);
                    setCellasTagtoV(holder.iv_item,cell);
                    loadContentPic(path,holder.iv_item,holder.iv_item.getContext());
                }

            }
        }
        /**
         * Opens the work screen in MAKE state with the draft id, its blocks and two empty strings.
         */
        public void gotoDraftDetail(String workId,ArrayList<Block> blockList,Context context){
            IntentUtil.go2Work(context, MakeState.MAKE,workId,blockList,"","");
        }

        void setCellasTagtoV(View v, Cell cell) {
            v.setTag(R.string.iv_tag_cell, cell);
        }

        /**
         * Caches the image on disk, shows a placeholder color while it loads and sets the bitmap
         * directly without any animation.
         */
        void loadContentPic(String path, ImageView iv,Context context) {
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.user_center_grid_placeholder)
                    .into(new BitmapImageViewTarget(iv) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            view.setImageBitmap(bitmap);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: six drafts give seven rows.
            return mHeaderView == null ? mValues.size() : mValues.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is a header; when no header view is given, the first draft is still
            // treated as one.
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }
    }
}
