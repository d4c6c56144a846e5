package com.peldetra.bbsq.Presentation.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldetra.bbsq.R;

/**
 * Full-window dimmed dialog with a title, a message and up to two buttons. The title and each
 * button show only once set. A button click runs its callback, if any, and then closes the window,
 * unless the button was set with keepOpen: such a callback may rewrite the window (e.g. for a
 * second confirmation) and closes it itself. Every setter returns the window, so calls chain.
 */
public class PopWindow extends PopupWindow {

    private TextView title;
    private TextView message;
    private TextView left;
    private TextView right;

    public interface WindowCallback {
        void onClick(PopWindow win, View v);
    }

    public PopWindow(Context context) {
        super(View.inflate(context, R.layout.pop_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getContentView();
        title = (TextView) view.findViewById(R.id.title);
        message = (TextView) view.findViewById(R.id.message);
        left = (TextView) view.findViewById(R.id.left);
        right = (TextView) view.findViewById(R.id.right);
        title.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
    }

    public PopWindow setTitle(String text) {
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public PopWindow setMessage(String text) {
        message.setText(text);
        return this;
    }

    public PopWindow setOnLeftClick(String text) {
        return setOnLeftClick(text, null);
    }

    public PopWindow setOnLeftClick(String text, WindowCallback callback) {
        setButton(left, text, callback, false);
        return this;
    }

    public PopWindow setOnRightClick(String text, WindowCallback callback) {
        return setOnRightClick(text, callback, false);
    }

    public PopWindow setOnRightClick(String text, WindowCallback callback, boolean keepOpen) {
        setButton(right, text, callback, keepOpen);
        return this;
    }

    private void setButton(TextView button, String text, final WindowCallback callback, final boolean keepOpen) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keepOpen is the one of the button clicked, even if the callback sets the button
                // anew.
                if (callback != null) {
                    callback.onClick(PopWindow.this, v);
                }
                if (!keepOpen) {
                    dismiss();
                }
            }
        });
    }
}
