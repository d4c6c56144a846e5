/*
 * Hosts one cell as an image with a title and subtitle. The constructor inflates
 * view_gridtransferfirst into this FrameLayout and binds its children. fresh() adds a
 * GridTransferImageView to v_iv, tags it with the cell, fills the texts and starts a Glide load,
 * and remove() detaches the image view and unbinds. setCell, setWH, setTouchBase,
 * setiGridFirstView and setClickListener must run before fresh(), since fresh and loadContent read
 * those fields. Tapping either text posts GridEditEvent(View.VISIBLE), hides this view and
 * forwards the tap.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peldetra.bbsq.Event.GridEditEvent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

public class GridTransferFirstView extends FrameLayout {
    private final String TAG=getClass().getSimpleName();

    private View.OnClickListener clickListener;

    private Unbinder bind;

    @BindView(R.id.v_iv)
    FrameLayout v_iv;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitle)
    TextView subtitle;



    GridTransferImageView iv;
    private Cell cell;
    /**
     * Size handed to the image view's constructor; loadContent computes its own sizes from the
     * cell spans instead.
     */
    private int width;
    private int height;
    private IFlowGridLayoutTouchBase touchBase;
    /**
     * Holds the first measured height and stays 0 until a non-zero height arrives. Any later,
     * different height hides the bottom bar, which this class never shows again.
     */
    private int cacheHeight;

    private IGridFirstView iGridFirstView;



    public GridTransferFirstView(@NonNull Context context) {
        this(context, null);
    }

    public GridTransferFirstView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridTransferFirstView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Every construction posts GridEditEvent(View.GONE), after the layout is inflated and bound.
        EventBus.getDefault().post(new GridEditEvent(View.GONE));
    }

    private void init() {

        // Inflating with this as root attaches the layout as a child, so binding can find its ids.
        View view = View.inflate(getContext() ,R.layout.view_gridtransferfirst,this);
        bind = ButterKnife.bind(this, view);
    }

    public void setCell(Cell cell) {
        this.cell = cell;
    }
    private void setCellasTagtoV(View v,Cell cell) {
        v.setTag(R.string.iv_tag_cell , cell);
    }

    public void setWH(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 高度变化后隐藏底部栏
        if (cacheHeight==0){
            cacheHeight=measuredHeight;
        }else if (cacheHeight!=measuredHeight){
            if (bottom!=null)bottom.setVisibility(GONE);
        }
    }

    public void fresh() {
        // ButterKnife unbind nulls the bound fields, so a fresh() after remove() rebinds first.
        if (v_iv == null) bind = ButterKnife.bind(this);
        // Each call adds a new image view, so calling fresh() again without remove() stacks a
        // second one in v_iv.
        iv = new GridTransferImageView(getContext() , touchBase , width , height,false,true,true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        v_iv.addView(iv,lp);
        BlockContent blockContent = cell.block.getBlockContent();
        BlockContent.ContentType contentType = blockContent.contentType;
        // Only picture and video cells get the cell tag.
        if (contentType == BlockContent.ContentType.PIC){
            setCellasTagtoV(iv,cell);
        }else if (contentType == BlockContent.ContentType.VIDEO){
            setCellasTagtoV(iv,cell);
        }
        title.setText(blockContent.getTitle());
        subtitle.setText(blockContent.getSubtitle());
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GridEditEvent(View.VISIBLE));
                // clickListener must be set. The title forwards the tap before hiding this view,
                // while the subtitle hides first and then forwards.
                clickListener.onClick(v);
                setVisibility(GONE);
            }
        });
        subtitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GridEditEvent(View.VISIBLE));
                setVisibility(GONE);
                clickListener.onClick(v);
            }
        });

        loadContent();
    }


    public void loadContent() {

        // The pixel size comes from iGridFirstView for the spans, and video cells load the brief
        // path rather than the content path. Glide decodes it as a bitmap, caches it on disk,
        // shows the gray placeholder and resizes it to that size.
        int width = iGridFirstView.calcActualPxByCellSpan(cell.block.colspan);
        int height = iGridFirstView.calcActualPxByCellSpan(cell.block.rowspan);
        String path=cell.block.getBlockContent().getContent();
        if (cell.block.getBlockContent().getContentType()== BlockContent.ContentType.VIDEO){
            path=cell.block.getBlockContent().getBrief();
        }
        Glide.with(getContext().getApplicationContext()).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.grid_placeholder_gray).override(width,height).into(iv);
    }

    public void setiGridFirstView(IGridFirstView iGridFirstView) {
        this.iGridFirstView = iGridFirstView;
    }

    public void setTouchBase(IFlowGridLayoutTouchBase touchBase) {
        this.touchBase = touchBase;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void remove() {
        // Valid once per fresh(): this call nulls iv and unbinds, so a second call fails on iv.
        iv.clearListener();
        v_iv.removeView(iv);
        bind.unbind();
        iv=null;

    }
}
