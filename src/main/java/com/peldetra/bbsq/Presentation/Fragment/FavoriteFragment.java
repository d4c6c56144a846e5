/*
 * Shows a two-column grid of draft covers under a flexible-space header, and opens a draft's block
 * layout when a cell is tapped. onCreateView builds the RecyclerView with a full-width header row
 * and an adapter that starts empty. onStart then fills the adapter through an Invoker with the
 * cover list padded to six cells, and notifies it in onAfter. The scroll position arrives through
 * setScrollY and the ARG_SCROLL_Y argument, and updateFlexibleSpace moves the list background to
 * follow it. A tap reads the draft's JSON content from Realm and passes the parsed blocks to
 * IntentUtil.go2Work.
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
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.FlexibleSpaceWithImageBaseFragment;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Callback;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Invoker;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends FlexibleSpaceWithImageBaseFragment<ObservableRecyclerView> {
    /**
     * Created in setupRecyclerView during onCreateView. The span lookup, the layout listener and
     * loadImage all read it, so they rely on that having run first.
     */
    private SimpleHeaderRecyclerAdapter adapter;

    View view;

    /**
     * Height in pixels of the header row and of the list background's offset. The default of 1
     * keeps the modulo in onViewCreated from dividing by zero when no argument is given.
     */
    private int flexibleSpaceImageHeight = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_draft, container, false);
        final ObservableRecyclerView recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
        final GridLayoutManager manager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header at adapter position 0 takes both columns, so each draft cell gets one
                // of the two spans.
                return adapter.isHeader(position)?manager.getSpanCount():1   ;
            }
        });
        recyclerView.setHasFixedSize(false);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("ARG_FLEXIBLE_SPACE_IMAGE_HEIGHT")) {
            flexibleSpaceImageHeight = arguments.getInt("ARG_FLEXIBLE_SPACE_IMAGE_HEIGHT", 1);
        }
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight));

        setupRecyclerView(recyclerView, headerView);
        // Runs once, because the listener removes itself at the first layout, when the
        // RecyclerView has a width. Re-attaching the adapter rebinds the cells so onBindViewHolder
        // can size them as squares of half that width.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                recyclerView.removeOnLayoutChangeListener(this);
                adapter.setLayoutWidth(recyclerView.getWidth());
                recyclerView.setAdapter(adapter);
            }
        });
        recyclerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        recyclerView.setScrollViewCallbacks(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        ObservableRecyclerView recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("ARG_SCROLL_Y")) {
            int scrollY = arguments.getInt("ARG_SCROLL_Y", 0);
            // Since we scroll the list to remove the padding size,
            // we should also recalculate the scrollY here.
            updateFlexibleSpace(scrollY, view);
            // Example: with a 400 px header and scrollY 500, the grid is placed 100 px up from
            // position 0.
            int adjustedScrollY = scrollY % flexibleSpaceImageHeight;
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm != null && lm instanceof GridLayoutManager) {
                ((GridLayoutManager)lm).scrollToPositionWithOffset(0, -adjustedScrollY);
            }
        } else {
            updateFlexibleSpace(0, view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start. addAll clears the list first, so the contents are replaced
        // rather than appended.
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
        View firstVisibleChild = recyclerView.getChildAt(0);
        if (firstVisibleChild != null) {
            int position = 0;
            int offset = scrollY;
            // Below the threshold the whole scroll is applied as an offset from position 0. Above
            // it, the scroll is split into whole rows of the first visible child's height.
            // Example: scrollY 750, threshold 500 and child height 300 give position 2 and offset
            // 150.
            if (threshold < scrollY) {
                int baseHeight = firstVisibleChild.getHeight();
                position = scrollY / baseHeight;
                offset = scrollY % baseHeight;
            }
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm != null && lm instanceof GridLayoutManager) {
                ((GridLayoutManager)lm).scrollToPositionWithOffset(position, -offset);
            }
        }
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // The background sits flexibleSpaceImageHeight minus the scroll below the top, clamped at
        // 0. With a 400 px header, scrollY 150 gives 250 and scrollY 500 gives 0.
        View listBackgroundView = view.findViewById(R.id.list_background);

        // Translate list background
        ViewHelper.setTranslationY(listBackgroundView, Math.max(0, -scrollY + flexibleSpaceImageHeight));
    }


    private void loadImage(){
        // Invoker calls onRun and then onAfter. The list is built and swapped into the adapter in
        // onRun, and the grid is told of the change only in onAfter.
        Invoker invoker=new Invoker(new Callback() {

            @Override
            public void onBefore() {
            }
            @Override
            public boolean onRun() {
                ArrayList<DraftItem> pathList=loadDraftCoverPaths();
                ArrayList<DraftItem> displayList=assembleDisplayList(pathList);
                adapter.addAll(displayList);
                return adapter==null;
            }
            @Override
            public void onAfter(boolean success) {
                adapter.notifyDataSetChanged();
            }
        });
        invoker.start();
    }

    // Pads the list with empty items so that at least six cells are shown
    static ArrayList<DraftItem> assembleDisplayList(ArrayList<DraftItem> list){
        // Copies into a new list, so the caller's list is left as it was. Example: 2 covers give
        // those 2 plus 4 blank DraftItems, while six or more pass through unchanged. Blanks have a
        // null id and block, so they bind as transparent cells and ignore taps.
        ArrayList<DraftItem> draftList=new ArrayList<>();
        draftList.addAll(list);
        int size=list.size();
        if(size<6){
            for (int i=size;i<6;i++){
                DraftItem draftItem=new DraftItem();
                draftList.add(draftItem);
            }
        }
        return draftList;

    }

    /**
     * Returns a new empty list, so after padding the grid shows six blank cells.
     */
    static ArrayList<DraftItem>  loadDraftCoverPaths(){
        ArrayList<DraftItem> draftList=new ArrayList<>();
        return draftList;
    }

    /**
     * Looks up the draft whose id matches and whose state is 0, and parses its JSON content as
     * Block objects; if none matches, the result is empty. The Realm instance is closed in finally
     * even when the query or the parse throws.
     */
    static ArrayList<Block> loadDraftDetail(String workId){
        List<Block> blocks=new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            Draft draft = realm.where(Draft.class).equalTo("id",workId).equalTo("state",0).findFirst();
            if(draft!=null) {
                blocks = JSON.parseArray(draft.getContent(), Block.class);
            }
        } finally {
            realm.close();
        }
        // Copied into an ArrayList because go2Work is passed one through gotoDraftDetail.
        ArrayList<Block> blockList=new ArrayList<>(blocks);
        return blockList;
    }


    private void setupRecyclerView(RecyclerView recyclerView, View headerView) {
        // Starts with the empty list from getList. That same list object is later cleared and
        // refilled by addAll.
        adapter = new SimpleHeaderRecyclerAdapter(getActivity(), getList(), headerView);
        recyclerView.setAdapter(adapter);
    }

    private List<DraftItem> getList() {
        List<DraftItem> draftItemList=new ArrayList<>();
        return draftItemList;
    }

    /**
     * Position 0 is the header and draft item i sits at position i + 1. getItemCount adds one for
     * the header whenever a header view is set.
     */
    public static class SimpleHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<DraftItem> mValues;
        private View mHeaderView;
        /**
         * Width of the RecyclerView in pixels. It stays 0 until setLayoutWidth is called, and
         * while it is 0 the cells keep their inflated size.
         */
        private int layoutWidth;
        private Context mContext;

        static class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View view) {
                super(view);

            }
        }


        static class ItemViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView iv_item;

            public ItemViewHolder(View view) {
                super(view);
                mView = view;
                iv_item=(ImageView)view.findViewById(R.id.iv_item);
            }
        }

        public SimpleHeaderRecyclerAdapter(Context context, List<DraftItem> items, View headerView) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            mValues = items;
            mHeaderView = headerView;
            mContext=context;
        }

        public boolean isHeader(int position)
        {
            return getItemViewType(position) == VIEW_TYPE_HEADER;
        }

        public void setLayoutWidth(int width) {
            layoutWidth = width;
        }

        public DraftItem getValueAt(int position) {
            return mValues.get(position);
        }

        /**
         * Replaces rather than appends, and sends no notification, so callers must call
         * notifyDataSetChanged afterwards.
         */
        public void addAll(ArrayList<DraftItem> pathList){
            mValues.clear();
            mValues.addAll(pathList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == VIEW_TYPE_HEADER) {
                // The header holder reuses the single header view passed to the constructor
                // instead of inflating a new one.
                holder = new HeaderViewHolder(mHeaderView);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_content_grid,parent, false);
                holder = new ItemViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ItemViewHolder) {
                // Shifts past the header row, so adapter position 1 maps to draft 0.
                final int posItem = position - 1;
                ItemViewHolder holder = ((ItemViewHolder) viewHolder);
                if (layoutWidth > 0) {
                    // Two equal square columns: a width of 1080 px gives cells of 540 by 540.
                    int col = layoutWidth / 2;
                    final AbsListView.LayoutParams param = new AbsListView.LayoutParams(col, col);
                    holder.mView.setLayoutParams(param);
                }
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context=v.getContext();
                        String workId=getValueAt(posItem).getId();
                        // Blank padding items have no id, so tapping them does nothing.
                        if(workId!=null){
                            ArrayList<Block> blocks=loadDraftDetail(workId);
                            gotoDraftDetail(workId,blocks,context);
                        }
                    }
                });
                Block block=getValueAt(posItem).getBlock();
                if(block==null){
                    holder.iv_item.setImageResource(R.drawable.bg_transparent_view);
                }else {
                    String path = block.getBlockContent().getContent();
                    Cell cell = new Cell(null, block);
                    // The Cell wrapping this block is stored on the ImageView as a tag under
                    // R.string.iv_tag_cell.
                    setCellasTagtoV(holder.iv_item, cell);
                    loadContentPic(path, holder.iv_item, holder.iv_item.getContext());
                }
            }
        }

        public void gotoDraftDetail(String workId,ArrayList<Block> blockList, Context context){
            IntentUtil.go2Work(context,MakeState.MAKE,workId,blockList,"","");
        }

        void setCellasTagtoV(View v, Cell cell){
            v.setTag(R.string.iv_tag_cell,cell);
        }

        void  loadContentPic(String path, ImageView iv, Context context){
                // Loads through the application-wide Glide context rather than the passed context.
                // It caches both the source and the decoded bitmaps on disk and shows a gray
                // placeholder until the bitmap is set.
                Glide.with(BaseApplication.getInstance())
                        .load(path)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.grid_placeholder_gray)
                        .into(new BitmapImageViewTarget(iv) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                view.setImageBitmap(bitmap);
                            }
                        });
        }


        @Override
        public int getItemCount() {
            return mHeaderView == null ? mValues.size() : mValues.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_HEADER;
            }
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * One grid cell: the draft id used to open it and the cover block it shows. Both are null for
     * padding items.
     */
    public static class DraftItem{
        String id;
        Block block;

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
    }


}
