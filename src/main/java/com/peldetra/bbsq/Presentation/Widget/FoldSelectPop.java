/*
 * Shows a list of ImgFolderBean folders in a popup and reports the one the user taps. The
 * constructor inflates the layout, binds the RecyclerView and sets it up as a vertical list with
 * dividers. setData then installs an adapter over the given list, and setOnItemClick registers the
 * callback that a row calls before the popup closes. Taps on the content view outside a row also
 * close it.
 */
package com.peldetra.bbsq.Presentation.Widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldetra.bbsq.Presentation.BaseHold;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.ImgFolderBean;
import com.peldetra.bbsq.R;

import java.util.List;

public class FoldSelectPop extends PopupWindow {

    @BindView(R.id.rv)
    RecyclerView rv;
    private Context context;
    private View v;
    private OnItemClick onItemClick;

    public FoldSelectPop(final Context content) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v = View.inflate(content, R.layout.pop_foldselect, null);
        this.context = content;
        setContentView(v);
        // ButterKnife must bind before rv is used below, or rv would still be null when the
        // decoration and layout manager are set.
        ButterKnife.bind(this, v);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, and focusable lets the back key dismiss it too.
        setBackgroundDrawable(dw);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(content);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.addItemDecoration(new DividerItemDecoration(content, DividerItemDecoration.VERTICAL));
        rv.setLayoutManager(manager);
    }

    public void setData(List<ImgFolderBean> allFolder) {

        // A new adapter is built on every call, so calling setData again replaces the whole list
        // rather than adding to it.
        rv.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is a plain TextView made in code: 16dp text, full width, with 10 pixels
                // of padding on the left, top and bottom.
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setPadding(10, 10, 0, 10);
                return new BaseHold(textView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final ImgFolderBean item = allFolder.get(position);
                TextView tv = (TextView) holder.itemView;
                tv.setText(item.getName());
                // The listener is set again on every bind, so a recycled row always reports the
                // folder at its current position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes only when a callback is registered; with none, a tap on
                        // a row does nothing.
                        if (onItemClick != null) {
                            onItemClick.onItemClick(item);
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return allFolder.size();
            }
        });
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(ImgFolderBean item);
    }

}
