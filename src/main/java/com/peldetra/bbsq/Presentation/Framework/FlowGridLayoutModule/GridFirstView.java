/*
 * Displays the first grid cell as a header: a picture or video with a title and subtitle that can
 * be edited in place. Setting a Cell with setTag under iv_tag_cell runs fresh(), which builds a
 * new image view, wires click and touch listeners by content type and edit mode, and binds the
 * text fields. loadContent() then fetches the image with Glide at the size IGridFirstView gives
 * for the cell spans. Each title and subtitle exists twice, as an EditText and a read-only
 * TextView, and edits are copied to the TextView, the cell's BlockContent and the GridTitle
 * singleton. GridEditEvent messages switch which copy is visible, and an EditEvent that reports
 * finish unregisters the view from EventBus.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Event.EditEvent;
import com.peldetra.bbsq.Event.GridEditEvent;
import com.peldetra.bbsq.Presentation.Activity.WorkActivity;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameLayout;
import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class GridFirstView extends FrameLayout {
    /**
     * Replaced by a new GridImageView on every fresh(), so it is null until a cell tag has been
     * set.
     */
    GridImageView iv;
    @BindView(R.id.videov)
    VideoFrameLayout videov;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.subtitle)
    EditText subtitle;
    @BindView(R.id.subtitle1)
    TextView subtitle1;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.ad)
    FrameLayout ad;

    /**
     * Every constructor ends here, so each instance inflates its layout and registers for EventBus
     * events until an EditEvent reports finish.
     */
    public GridFirstView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        EventBus.getDefault().register(this);
    }

    private final String TAG = getClass().getSimpleName();

    public GridFirstView(@NonNull Context context) {
        this(context, null);
    }

    public GridFirstView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化界面重点
     */
    private void init() {
        View root = View.inflate(getContext(), R.layout.view_gridfirst, this);
        ButterKnife.bind(this, root);
        // Clears the image container so it only ever holds the GridImageView that genIV adds.
        ad.removeAllViews();
    }

    /**
     * Once editing finishes, the view stops receiving GridEditEvent as well.
     */
    public void onEventMainThread(EditEvent data) {
        if (data.isFinish()) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Only exactly VISIBLE shows the EditTexts and hides their TextView copies; GONE or INVISIBLE
     * does the opposite.
     */
    public void onEventMainThread(GridEditEvent data) {
        int visible;
        if (data.getVisible() == View.VISIBLE) {
            visible = View.VISIBLE;
            title1.setVisibility(View.GONE);
            subtitle1.setVisibility(View.GONE);
        } else {
            visible = View.GONE;
            title1.setVisibility(View.VISIBLE);
            subtitle1.setVisibility(View.VISIBLE);
        }
        title.setVisibility(visible);
        subtitle.setVisibility(visible);
    }


    /**
     * Hides the keyboard for both fields and leaves them non-focusable.
     */
    public void clearEditTextFocus() {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
        title.setFocusable(false);
        imm.hideSoftInputFromWindow(subtitle.getWindowToken(), 0);
        subtitle.setFocusable(false);


    }

    //是否编辑状态
    private boolean isEditMode;

    //外界判断是否可编辑的方法
    public void setEditMode(boolean editMode) {
        // Read only by fresh(), so it must be set before the cell tag is assigned to take effect.
        isEditMode = editMode;
    }


    private FlowGridLayout.OnContentTextEditListener onContentTextEditListener;

    public FlowGridLayout.OnContentTextEditListener getOnContentTextEditListener() {
        return onContentTextEditListener;
    }

    public void setOnContentTextEditListener(FlowGridLayout.OnContentTextEditListener onContentTextEditListener) {
        this.onContentTextEditListener = onContentTextEditListener;
    }


    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        // Attached to the image, video and title views during fresh(), so it must also be set
        // before the cell tag.
        this.clickListener = clickListener;

    }

    /**
     * The cell is stored on the child view so shared click and touch listeners can tell which cell
     * was hit.
     */
    private void setCellasTagtoV(View view, Cell cell) {
        view.setTag(R.string.iv_tag_cell, cell);
    }

    private OnTouchListener onTouchListener;

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        // Kept so fresh() can hand the same listener to the child image and video views.
        this.onTouchListener = l;
    }

    private void genIV() {
        ad.removeAllViews();
        iv = new GridImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.MATCH_PARENT));
        ad.addView(iv);
    }

    private IGridFirstView iGridFirstView;

    private TextWatcher titleWatcher;
    private TextWatcher subtitleWatcher;

    /**
     * Rebuilds the whole view from the current cell; setTag calls it whenever the cell tag
     * changes, and it needs the cell, its block and the block content to be non-null.
     */
    private void fresh() {
        final Cell cell = getCell();
        //cell存的blockContent
        final BlockContent blockContent = cell.block.getBlockContent();
        final BlockContent.ContentType cT = blockContent.contentType;
        genIV();
        iv.setMake(isEditMode);
        if (cT == BlockContent.ContentType.PIC) {
            setCellasTagtoV(iv, cell);
            videov.setVisibility(GONE);
            iv.setVisibility(VISIBLE);

            // Only in edit mode does a click on the picture reach clickListener; otherwise the
            // picture is just made clickable and gets the touch listener.
            if (isEditMode) {
                iv.setOnClickListener(clickListener);
                iv.setOnTouchListener(onTouchListener);
            } else {
                iv.setClickable(true);
                iv.setOnTouchListener(onTouchListener);
            }
        } else if (cT == BlockContent.ContentType.VIDEO) {
            // In edit mode a video cell shows the static image instead of the player; outside edit
            // mode the player replaces the image. Content types other than PIC and VIDEO skip both
            // branches.
            if (isEditMode) {
                videov.setVisibility(GONE);
                iv.setOnClickListener(clickListener);
                iv.setOnTouchListener(onTouchListener);
            } else {
                iv.setVisibility(GONE);
                videov.setVisibility(VISIBLE);
                videov.setOnClickListener(clickListener);
                videov.setOnTouchListener(onTouchListener);
            }
            setCellasTagtoV(iv, cell);
            setCellasTagtoV(videov, cell);
        }
        // The shared GridTitle values overwrite the block's own title and subtitle, so the last
        // text typed in any GridFirstView wins.
        blockContent.setTitle(GridTitle.getInstance().getTitle());
        blockContent.setSubtitle(GridTitle.getInstance().getSubtitle());
        // The old watchers are removed before setText, so loading the text does not run a previous
        // cell's watcher and write it back into GridTitle.
        title.removeTextChangedListener(titleWatcher);
        subtitle.removeTextChangedListener(subtitleWatcher);
        title.setText(blockContent.getTitle());
        title1.setText(blockContent.getTitle());
        subtitle1.setText(blockContent.getSubtitle());
        subtitle.setText(blockContent.getSubtitle());
        // Edit mode: the editable fields get hints, backgrounds and clickListener, and the
        // read-only copies are hidden.
        if (isEditMode) {
            title.setHint(getResources().getString(R.string.hint_title));
            title1.setHint(getResources().getString(R.string.hint_title));
            title1.setVisibility(View.GONE);
            subtitle.setHint(getResources().getString(R.string.hint_subtitle));
            subtitle1.setHint(getResources().getString(R.string.hint_subtitle));
            subtitle1.setVisibility(View.GONE);
            title.setBackgroundResource(R.drawable.shape_bg_grid_title_view);
            //外界判断是否编辑状态 显示编辑状态
            title1.setBackgroundResource(R.drawable.shape_bg_grid_title_view);
            title.setOnClickListener(clickListener);
            subtitle.setBackgroundResource(R.drawable.shape_bg_grid_title_view);
            //外界判断是否编辑状态 显示编辑状态
            subtitle1.setBackgroundResource(R.drawable.shape_bg_grid_title_view);
            subtitle.setOnClickListener(clickListener);

        } else {
            title.setVisibility(GONE);
            subtitle.setVisibility(GONE);
            title.setBackgroundResource(0);
            title1.setBackgroundResource(0);
            title.setCursorVisible(false);
            title.setFocusable(false);
            title.setFocusableInTouchMode(false);
            subtitle.setBackgroundResource(0);
            subtitle1.setBackgroundResource(0);
            subtitle.setCursorVisible(false);
            subtitle.setFocusable(false);
            subtitle.setFocusableInTouchMode(false);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performClick();
                }
            });
            subtitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performClick();
                }
            });
        }
        //限制crea_title长度在20
        InputFilter[] filters = {new InputFilter.LengthFilter(Config.TITLE_MAX_LENGTH)};
        // The filter drops typed or pasted title text beyond Config.TITLE_MAX_LENGTH, which is 20
        // characters.
        title.setFilters(filters);

        titleWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
            }

            // Each edit is copied to the GridTitle singleton, the cell's block and the read-only
            // TextView, so all three stay equal.
            @Override
            public void afterTextChanged(Editable s) {

                //如果编辑标题变化后，重设全局标题 block标题 、crea标题
                GridTitle.getInstance().setTitle(s.toString());
                cell.block.getBlockContent().setTitle(s.toString());
                title1.setText(s.toString());

            }
        };
        title.addTextChangedListener(titleWatcher);
        // Gaining focus shows the cursor and keyboard and reports onEdit(cell); losing it hides
        // both and reports onEditComplete(cell).
        title.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                title.setCursorVisible(hasFocus);
                if (hasFocus) {
                    //显示键盘
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
                    if (getOnContentTextEditListener() != null) {
                        getOnContentTextEditListener().onEdit(cell);
                    }
                } else {
                    //隐藏键盘
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (getOnContentTextEditListener() != null) {
                        getOnContentTextEditListener().onEditComplete(cell);
                    }
                }
            }
        });
        //限制crea_title长度在40
        InputFilter[] subfilters = {new InputFilter.LengthFilter(Config.SUBTITLE_MAX_LENGTH)};
        // Subtitle input is capped at Config.SUBTITLE_MAX_LENGTH, which is 40 characters.
        subtitle.setFilters(subfilters);

        subtitleWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                GridTitle.getInstance().setSubtitle(s.toString());
                cell.block.getBlockContent().setSubtitle(s.toString());
                subtitle1.setText(s.toString());
            }
        };
        subtitle.addTextChangedListener(subtitleWatcher);
        // Mirrors the title's focus handling and reports the same cell to the edit listener.
        subtitle.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                subtitle.setCursorVisible(hasFocus);
                if (hasFocus) {
                    //显示键盘
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
                    if (getOnContentTextEditListener() != null) {
                        getOnContentTextEditListener().onEdit(cell);
                    }
                } else {
                    //隐藏键盘
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (getOnContentTextEditListener() != null) {
                        getOnContentTextEditListener().onEditComplete(cell);
                    }
                }
            }
        });

        ViewGroup.LayoutParams cl = bottom.getLayoutParams();
        // Outside edit mode the bottom text area is five sixths of ViewUtils.getWidth, so a width
        // of 1080 gives 900.
        cl.width = isEditMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewUtils.getWidth(getContext()) * 5 / 6;
        bottom.setLayoutParams(cl);
        // Finally applies the activity-wide visibility flag, so the GridEditEvent rules override
        // the TextView visibility set above; in edit mode with the flag at GONE, the read-only
        // copies show again.
        onEventMainThread(new GridEditEvent(WorkActivity.gridFirstViewVisible));
    }

    /**
     * Needs the cell tag and setiGridFirstView first; the target size comes from the block's
     * column and row spans through calcActualPxByCellSpan.
     */
    public void loadContent() {
        Cell cell = getCell();
        final BlockContent blockContent = cell.block.getBlockContent();
        int widthPx = iGridFirstView.calcActualPxByCellSpan(cell.block.colspan);
        int heightPx = iGridFirstView.calcActualPxByCellSpan(cell.block.rowspan);
        title.setCursorVisible(true);
        // Because the title watcher is registered, this setText writes the same title back to
        // GridTitle and the block.
        title.setText(blockContent.getTitle());
        setCellasTagtoV(iv, cell);
        String pic = cell.block.getBlockContent().getContent();
        // Video cells load the block's brief value as the image source instead of its content.
        if(cell.block.getBlockContent().getContentType()== BlockContent.ContentType.VIDEO) {
            pic = cell.block.getBlockContent().getBrief();
        }
        // The load is tied to the application context, so it is not cancelled with an activity.
        // The bitmap is decoded at the span size and cached on disk in both source and resized
        // form.
        Glide.with(getContext().getApplicationContext())
                .load(pic)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.grid_placeholder_gray)
                .override(widthPx, heightPx)
                .into(iv)
        ;
    }

    public void setiGridFirstView(IGridFirstView iGridFirstView) {
        this.iGridFirstView = iGridFirstView;
    }

    private Cell getCell() {
        // Returns null when no cell tag has been set.
        return (Cell) getTag(R.string.iv_tag_cell);
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        // Only the cell key triggers a rebuild; other tag keys are stored as usual.
        if (key == R.string.iv_tag_cell) {
            fresh();
        }
    }
}
