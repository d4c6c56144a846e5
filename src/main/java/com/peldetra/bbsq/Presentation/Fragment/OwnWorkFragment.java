/*
 * Shows an author's works as a two-column grid of square cover images. A spacer header as tall as
 * the flexible header area sits above the grid, and a footer row sits after it.
 * UserCenterWorksPresenter drives the data: onStart asks it for the works, and it answers through
 * the userCenterWorksView callbacks, which fill or extend the SimpleHeaderRecyclerAdapter. Binding
 * the footer row asks the presenter for the next page. Tapping a cover asks the presenter for that
 * work's detail, which comes back through loadWorkDetail and opens WorkActivity. The adapter pads
 * short lists with blank cells so the grid shows at least MIN_GRID_NUM cells.
 */
package com.peldetra.bbsq.Presentation.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.nineoldandroids.view.ViewHelper;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Domain.Framework.Intepreters;
import com.peldetra.bbsq.Presentation.Activity.WorkActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.FlexibleSpaceWithImageBaseFragment;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Callback;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Invoker;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.Presenter.UserCenterWorksPresenter;
import com.peldetra.bbsq.Presentation.View.UserCenterWorksView;
import com.peldetra.bbsq.R;

import java.util.ArrayList;
import java.util.List;

public class OwnWorkFragment  extends FlexibleSpaceWithImageBaseFragment<ObservableRecyclerView> {
    /**
     * Fewest cells the adapter displays; with fewer real works, blank OwnWorkItems fill the rest,
     * e.g. 2 works give 4 blanks.
     */
    public static final int MIN_GRID_NUM = 6;
    ObservableRecyclerView recyclerView;
    /**
     * Footer row view; the presenter shows or hides it through the view callbacks, and binding it
     * in the adapter triggers loading the next page.
     */
    View footerView;
    /**
     * Author whose works are listed, read from the AUTHOR_ID argument; when it is null or empty,
     * onStart requests nothing.
     */
    String mAuthorId;

    /**
     * Created in setupRecyclerView; the view callbacks use it, so they must not fire before
     * onCreateView has run.
     */
    private SimpleHeaderRecyclerAdapter adapter;
    /**
     * Loading dialog, built lazily by showLoadingProgress and set back to null on dismiss so the
     * next show builds a fresh one.
     */
    private LoadingProgressDialog pd;
    /**
     * Header spacer height in pixels from ARG_FLEXIBLE_SPACE_IMAGE_HEIGHT; it defaults to 1, so
     * the modulo in onViewCreated has a non-zero divisor when the argument is absent.
     */
    private int flexibleSpaceImageHeight = 1;

    private UserCenterWorksPresenter presenter;
    View view;
    /**
     * Callbacks the presenter uses to push results and progress state into this fragment.
     */
    private UserCenterWorksView userCenterWorksView = new UserCenterWorksView() {
        @Override
        public void initView() {

        }

        @Override
        public void initOwnWorkProfiles(WorkProfile[] workProfileArray) {
            // Replaces the whole list with the first page of works.
            adapter.addAll(loadOwnWorkCoverPaths(workProfileArray));


        }

        @Override
        public void loadMoreOwnWorkProfiles(WorkProfile[] workProfileArray, int loadAtIndex) {
            // A null or empty batch is ignored, and so is one whose loadAtIndex is below the
            // current number of works, e.g. a reply for index 10 after the list already grew to
            // 15, so a repeated page is not appended twice.
            if (workProfileArray!=null &&workProfileArray.length!=0 &&loadAtIndex>=adapter.getValues().size()){
                adapter.appendAll(loadOwnWorkCoverPaths(workProfileArray));
            }
        }

        @Override
        public void loadWorkDetail(ArrayList<Block> blockList, WorkProfile workProfile) {
            // Opens WorkActivity for the work the presenter resolved after a cover tap, handing
            // over the author id, the profile and its block list.
            Intent intent = new Intent(getActivity(), WorkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_author_id",mAuthorId);
            bundle.putParcelable("key_work_profile",workProfile);
            bundle.putSerializable("is_make", MakeState.DETAIL);
            bundle.putParcelableArrayList("block_list",blockList);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), WorkActivity.class);
            startActivity(intent);
        }

        @Override
        public void dismissLoadingProgress() {
            if (pd != null) {
                DialogLoader.dismissLoadingProgressDialog(pd);
                pd = null;
            }
        }

        @Override
        public void showLoadingProgress() {
            // Reuses an existing dialog and calls show only when it isn't already visible, so
            // repeated calls don't stack dialogs.
            if (pd == null) {
                pd = DialogLoader.buildCancelableLoadingProgressDialog(getActivity());
            }
            if (!pd.isShowing()) {
                pd.show();
            }
        }
        @Override
        public void cancelCallBackifLoadingProgressCancelled(final UseCaseCallback callback) {
            // The cancel hook attaches only to a dialog that already exists, so this must follow
            // showLoadingProgress; cancelling the dialog then cancels the presenter's pending
            // callback.
            if (pd != null) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callback.cancel();
                    }
                });
            }
        }

        @Override
        public void hideListFooter() {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void showListFooter() {
            footerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void refreshComplete() {

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the grid, header and footer views, creates the presenter and the adapter, and
        // attaches the adapter again once the grid has a measured width.
        view = inflater.inflate(R.layout.fragment_draft, container, false);

        recyclerView = (ObservableRecyclerView)view.findViewById(R.id.scroll);
        // Two columns; the span lookup below makes the header and the footer span both, so each
        // cover takes half the width.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean fullWidth = adapter.isHeader(position) || adapter.isFooter(position);//获取Header and Footer View-Type
                return fullWidth ? manager.getSpanCount() : 1;//如果获取到，就让其占有横向的最大Span数量。否则就占位一个Span
            }
        });
        recyclerView.setHasFixedSize(false);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_footer, null);

        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_FLEXIBLE_SPACE_IMAGE_HEIGHT")) {//侦测到Bundle有头区域的长度
            flexibleSpaceImageHeight = args.getInt("ARG_FLEXIBLE_SPACE_IMAGE_HEIGHT", 1);
        }

        // The header is an empty spacer as tall as the flexible image area, so the first row of
        // covers starts right below it.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight));

        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        footerView.setVisibility(View.GONE);//隐藏foot组件
        // The presenter must exist before setupRecyclerView, which hands it to the adapter for
        // item clicks and paging.
        initPresenter();

        if (args != null && args.containsKey("AUTHOR_ID")) {
            String authorId = args.getString("AUTHOR_ID");
            mAuthorId=authorId;

        }


        // mAuthorId has to be read first because the adapter keeps its own copy for the footer
        // paging request.
        setupRecyclerView(recyclerView,headerView,footerView,presenter,mAuthorId);

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                recyclerView.removeOnLayoutChangeListener(this);//移除该监听器
                // Runs once after the first layout: each cell is sized as a square of half this
                // width, and setting the adapter again rebinds the cells with that size.
                adapter.setLayoutWidth(recyclerView.getWidth());
                recyclerView.setAdapter(adapter);
            }
        });
        recyclerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        // Scroll events go to the base fragment, which moves the flexible header.
        recyclerView.setScrollViewCallbacks(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ObservableRecyclerView recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);

        Bundle args = getArguments();//通过滚动位置更新头部高度
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            int initScrollY = args.getInt("ARG_SCROLL_Y", 0);
            updateFlexibleSpace(initScrollY, view);

            // Worked case: with a header height of 300 and a saved scrollY of 450, offset is 150,
            // so the grid is placed at position 0 shifted up 150 pixels.
            final int offset = initScrollY%flexibleSpaceImageHeight;
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if(lm!=null && lm instanceof GridLayoutManager){
                ((GridLayoutManager)lm).scrollToPositionWithOffset(0, -offset);
            }
        } else {
            updateFlexibleSpace(0, view);
        }

        // Resets the adapter to an empty list through the Invoker, which pads the grid with
        // MIN_GRID_NUM blank cells.
        loadImage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the first page each time the fragment starts; the result arrives through
        // initOwnWorkProfiles and replaces the list.
        if (mAuthorId != null && !mAuthorId.isEmpty()) {
            presenter.initOwnWorks(mAuthorId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initPresenter() {
        // The presenter reports back only through userCenterWorksView.
        presenter = new UserCenterWorksPresenter(userCenterWorksView);
        presenter.initView();
    }

    /**
     * Scrolls the grid to match a scroll position given by the base fragment, taking every row to
     * be as tall as the first visible child.
     */
    @Override
    public void setScrollY(int scrollY, int threshold) {
        View view = getView();
        if (view != null) {
            final ObservableRecyclerView recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
            if (recyclerView == null) {
                return;
            }

            // Heights of all views in RecyclerView should be the same (flexibleSpaceImageHeight).
            // This method assumes that Header and all Items are whose heights are the same.
            View firstVisibleChild = recyclerView.getChildAt(0);//第 index 个 child ，相对于 ListView 的第一个 ItemView
            if (firstVisibleChild != null) {
                int offset = scrollY;
                int position = 0;
                // Beyond the threshold the position splits into whole rows and a remainder, e.g.
                // scrollY 500 with rows of 200 gives position 2 and offset 100; at or below the
                // threshold the grid stays at position 0, shifted by the full scrollY.
                if (threshold < scrollY) {
                    int baseHeight = firstVisibleChild.getHeight();//第一个 ItemView 的高度
                    position = scrollY / baseHeight;
                    //滚动位移除以Item高度，求得需要定位到的Item位置
                    offset = scrollY % baseHeight;//动态计算获得TopView需要移动的高度
                }
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if(lm!=null && lm instanceof GridLayoutManager)
                {
                    ((GridLayoutManager)lm).scrollToPositionWithOffset(position, -offset);
                }
            }
        }
    }
    //这里需要适应List的Header的高度
    @Override
    protected void updateFlexibleSpace(int scrollY, View view){
        View listBackgroundView = view.findViewById(R.id.list_background);
        // With a header height of 300, scrollY 120 moves the background down 180, and any scrollY
        // of 300 or more leaves it at 0.
        final int translationY = Math.max(0, -scrollY + flexibleSpaceImageHeight);//平移数值，这里执行能让该View的Top底自动顶住标题栏
        ViewHelper.setTranslationY(listBackgroundView, translationY);
    }
    private void loadImage() {
        Invoker invoker = new Invoker(new Callback() {
            @Override
            public void onBefore() {

            }

            @Override
            public boolean onRun() {
                ArrayList<OwnWorkItem> DraftList = new ArrayList<OwnWorkItem>();
                // addAll clears the current works, so this leaves only blank cells.
                adapter.addAll(assembleDisplayList(DraftList));
                return adapter==null;
            }

            @Override
            public void onAfter(boolean success) {

            }
        });
        invoker.start();
    }


    /**
     * Returns a new list with the same items as the given one, so the result can change without
     * touching the input.
     */
    static ArrayList<OwnWorkItem> assembleDisplayList(ArrayList<OwnWorkItem> list){
        ArrayList<OwnWorkItem> DraftList = new ArrayList<OwnWorkItem>();
        DraftList.addAll(list);
        return DraftList;
    }

    /**
     * Turns each non-null profile into an OwnWorkItem carrying its id, the profile and the Block
     * built from it by Intepreters; a null or empty array gives an empty list.
     */
    static ArrayList<OwnWorkItem> loadOwnWorkCoverPaths(WorkProfile[] workProfileArray){
        ArrayList<OwnWorkItem> List = new ArrayList<OwnWorkItem>();
        if (workProfileArray!= null&& workProfileArray.length>0){
            for (WorkProfile workProfile:workProfileArray) {
                Block block = Intepreters.workProfileToBlock(workProfile);
                if (workProfile!= null){
                    OwnWorkItem draftItem = new OwnWorkItem();
                    draftItem.setId(workProfile.getId());
                    draftItem.setBlock(block);
                    draftItem.setWorkProfile(workProfile);
                    List.add(draftItem);
                }
            }
        }
        return List;
    }
    private void setupRecyclerView(
            RecyclerView recyclerView, View headerView, View footerView,
            UserCenterWorksPresenter presenter,String authorId) {
        // The list from getList becomes the adapter's mValues, which addAll and appendAll change
        // in place, so it must be mutable.
        adapter = new SimpleHeaderRecyclerAdapter(
                getActivity(), getList(), headerView,footerView,presenter,authorId);
        // This first attachment happens before the grid has a width; the layout listener attaches
        // it again once it does.
        recyclerView.setAdapter(adapter);
    }

    private List<OwnWorkItem> getList() {
        return new ArrayList<OwnWorkItem>();
    }

    /**
     * One grid cell: a work with its cover Block, or a blank padding cell when every field is
     * null.
     */
    public static class OwnWorkItem {
        String id;
        Block block;
        WorkProfile workProfile;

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

        public WorkProfile getWorkProfile() {
            return workProfile;
        }

        public void setWorkProfile(WorkProfile workProfile) {
            this.workProfile = workProfile;
        }
    }

    /**
     * Lays out a header at position 0, the display list after it and a footer at the end, and
     * turns footer binds into paging requests.
     */
    public static class SimpleHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;
        private static final int VIEW_TYPE_FOOTER = 2;
        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        /**
         * Works received from the presenter, in order; paging requests are built from this list.
         */
        private List<OwnWorkItem> mValues;
        /**
         * mValues followed by blank cells up to MIN_GRID_NUM; grid positions map onto this list.
         */
        private List<OwnWorkItem> mDisplayList;
        private View mHeaderView;
        private View mFooterView;
        private Context mContext;
        private UserCenterWorksPresenter mPresenter;
        private String mAuthorId;
        /**
         * Grid width in pixels, 0 until the first layout; while it is 0, cells keep the size from
         * their layout file.
         */
        private int layoutWidth;

        public SimpleHeaderRecyclerAdapter(
                Context context, List<OwnWorkItem> items, View headerView, View footerView,UserCenterWorksPresenter presenter,String authorId) {
            // Resolves the theme's selectable item background into a resource id kept in
            // mBackground.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            mValues = items;
            mDisplayList = new ArrayList<OwnWorkItem>();
            mHeaderView = headerView;
            mFooterView = footerView;
            mContext = context;
            mPresenter = presenter;
            mAuthorId = authorId;
        }
        public List<OwnWorkItem> getValues(){
            return mValues;
        }

        public boolean hasHeader() {
            return mHeaderView != null;
        }
        public boolean hasFooter() {
            return mFooterView != null;
        }
        public boolean isHeader(int position) {//判断是否是Header,一般position==0时为true
            return getItemViewType(position) == VIEW_TYPE_HEADER;
        }
        public boolean isFooter(int position) {//判断是否是Footer
            return getItemViewType(position) == VIEW_TYPE_FOOTER;
        }
        public void setLayoutWidth(int layoutWidth){
            this.layoutWidth = layoutWidth;
        }
        /**
         * Takes an index into the display list, not a grid position; callers subtract the header
         * first.
         */
        public OwnWorkItem getValueAt(int position) {
            return mDisplayList.get(position);
        }
        /**
         * Rebuilds the display list from mValues, e.g. 4 works give 4 items plus 2 blanks, while 8
         * works give exactly 8 items.
         */
        private void assembleDisplayList(){
            mDisplayList.clear();
            mDisplayList.addAll(mValues);
            int size  = mDisplayList.size();
            if (size<MIN_GRID_NUM){
                for (int i = size; i < MIN_GRID_NUM; i++) {
                    OwnWorkItem item = new OwnWorkItem();
                    mDisplayList.add(item);
                }
            }
        }

        /**
         * Replaces every work and redraws the whole grid.
         */
        public void addAll(ArrayList<OwnWorkItem> pathList){
            mValues.clear();
            mValues.addAll(pathList);
            assembleDisplayList();
            notifyDataSetChanged();
        }
        public void appendAll(ArrayList<OwnWorkItem> pathList){
            if (pathList!= null&& pathList.size()>0){
                // size is the count before adding, which is where the new items start in mValues.
                int size = mValues.size();
                mValues.addAll(pathList);
                assembleDisplayList();
                // Above MIN_GRID_NUM no blank cells exist, so the new items are inserted after the
                // old ones, shifted one position for the header, e.g. 10 works plus 5 give inserts
                // at 11 to 15; at or below it, blank cells may be replaced, so the whole grid is
                // refreshed.
                if (size>MIN_GRID_NUM){
                    notifyItemRangeInserted(size+1, pathList.size());
                }else {
                    notifyDataSetChanged();
                }
            }
        }
        /**
         * The header and footer reuse the single views passed in; each item gets a freshly
         * inflated grid cell.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == VIEW_TYPE_HEADER) {
                holder = new HeaderViewHolder(mHeaderView);
            } else if (viewType == VIEW_TYPE_FOOTER) {
                holder = new FooterViewHolder(mFooterView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_grid, parent, false);
                holder = new ItemViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof ItemViewHolder) {
                final int posItem;
                if (hasHeader()) {//持有Header增大顶级View个数
                    posItem = position - 1;
                } else {//否则无增大顶级View个数
                    posItem = position;
                }
                ItemViewHolder holder = (ItemViewHolder)viewHolder;
                // Example: a width of 1080 makes each cell 540 by 540, a square filling one of the
                // two columns.
                if (layoutWidth >0){
                    int width = layoutWidth / 2 ;
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(width,width);
                    holder.mView.setLayoutParams(param);
                }
                // Blank cells have no profile, so a tap on them does nothing; otherwise the
                // presenter loads the detail and answers through loadWorkDetail.
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkProfile workProfile = getValueAt(posItem).getWorkProfile();
                        if (workProfile != null){
                            mPresenter.loadWorkDetail(workProfile);
                        }
                    }
                });
                Block block = getValueAt(posItem).getBlock();
                // Blank cells show a transparent drawable.
                if (block == null){
                    holder.iv_item.setImageResource(R.drawable.bg_transparent_view);
                }else {
                    Cell cell = new Cell(null, block);
                    // The Cell wrapping the block is stored on the image view under
                    // R.string.iv_tag_cell.
                    setCellasTagtoV(holder.iv_item,cell);
                    BlockContent.ContentType contentType = block.getBlockContent().getContentType();
                    // Pictures load their content path and videos load their brief as the cover
                    // image; other content types load nothing.
                    if (contentType == BlockContent.ContentType.PIC) {
                        loadContentPic(block.getBlockContent().getContent(),holder.iv_item,holder.iv_item.getContext());
                    }else if (contentType == BlockContent.ContentType.VIDEO){
                        loadContentPic(block.getBlockContent().getBrief(),holder.iv_item,holder.iv_item.getContext());
                    }
                }
            }else if (viewHolder instanceof FooterViewHolder){
                // Each time the footer is bound, the next page is requested after the last real
                // work's id, with the current work count as loadAtIndex; nothing is requested
                // before any work has arrived.
                if (mAuthorId != null && !mAuthorId.isEmpty() && getValues() != null && getValues().size()>0) {
                    mPresenter.loadMoreOwnWorks(mAuthorId, getValues().get(getValues().size() - 1).getId(),getValues().size());
                }
            }
        }
        void setCellasTagtoV(View v,Cell c){
            v.setTag(R.string.iv_tag_cell, c);
        }
        /**
         * Loads the image as a bitmap with disk caching of both source and result, shows a colour
         * until it is ready, then sets the bitmap straight on the view.
         */
        void loadContentPic(String path, final ImageView iv, final Context context){
            Glide.with(context).load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.user_center_grid_placeholder)//使用如此颜色表征只有加载出图片才能理解
                    .into(new BitmapImageViewTarget(iv) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            //将Bitmap设置到被缩放过的Layout的Imageview上
                            view.setImageBitmap(bitmap);
                        }
                    });
        }
        @Override
        public int getItemCount() {
            // Example: with no works the display list holds 6 blanks, so the count is 8 with the
            // header and footer.
            int itemCount = mDisplayList.size();
            if (hasHeader()){
                itemCount++;
            }
            if (hasFooter()){
                itemCount++;
            }
            return itemCount;//获取item的个数
        }

        @Override
        public int getItemViewType(int position) {//初始时position =0，Header==true, return Header view type
            int viewType;
            // Position 0 is the header and the last position is the footer when those views exist;
            // every other position is a cover cell.
            if (position == 0) {
                viewType = hasHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
            } else if (position == getItemCount()-1) {
                if (hasFooter()){
                    viewType = VIEW_TYPE_FOOTER ;
                }else {
                    viewType = VIEW_TYPE_ITEM ;
                }
            } else {
                viewType = VIEW_TYPE_ITEM;
            }
            return viewType;//普通View type
        }

        static class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View view) {
                super(view);
            }
        }

        static class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View view) {
                super(view);
            }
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
    }
}
