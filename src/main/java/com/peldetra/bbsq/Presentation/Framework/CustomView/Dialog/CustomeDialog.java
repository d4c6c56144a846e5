/*
 * Builds a confirmation dialog from the custome_dialog layout with a title, an HTML-formatted body
 * and zero, one or two bottom buttons. onCreate inflates the layout and runs initUI, which hides
 * every button part and sizes the window. Callers then pick a button arrangement with
 * setUnaryButton or setDualButton. Both arrangements route clicks through one shared
 * View.OnClickListener, which finds the stored callback by button id, reports the click and
 * dismisses the dialog.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.peldetra.bbsq.R;

public class CustomeDialog extends Dialog {
    private Context context;

    public CustomeDialog(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
    }

    public CustomeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Callback for the bottom buttons; which is 0 for the right OK button and 1 for the left
     * cancel button.
     */
    public interface OnClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    private TextView mTxtTitle;
    private TextView mTxtContent;
    private View buttonDivider;
    private Button mBtnOk;
    private Button mBtnCancel;

    private OnClickListener mListenerOK;
    private OnClickListener mListenerCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custome_dialog);
        // Touches outside the window do not close it, but the back key still cancels because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        initUI();
    }

    protected void initUI() {
        mTxtTitle = (TextView) findViewById(R.id.dlg_alert_txt_title);//标题
        mTxtContent = (TextView) findViewById(R.id.dlg_alert_txt_content);//内容

        buttonDivider = findViewById(R.id.button_divider);
        // The divider and both buttons start hidden, so a dialog shown without setUnaryButton or
        // setDualButton has no buttons.
        buttonDivider.setVisibility(View.GONE);
        mBtnOk = (Button) findViewById(R.id.dlg_alert_btn_ok);//右边按钮
        mBtnOk.setVisibility(View.GONE);
        mBtnCancel = (Button) findViewById(R.id.dlg_alert_btn_cancel);//左边按钮
        mBtnCancel.setVisibility(View.GONE);

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        double width = displayMetrics.widthPixels;
        // Window width is 80% of the display width, truncated: a 1080 px wide screen gives 864 px.
        layoutParams.width = (int) (width * 0.8);
        window.setAttributes(layoutParams);
    }

    /**
     * The text views are only found in initUI, so this setter and the others need onCreate to have
     * run, e.g. after show().
     */
    public void setTitle(String title) {
        this.mTxtTitle.setText(title);
    }

    public void setContent(String content) {
        // Content is parsed as HTML, so tags such as <br> render as formatting rather than as
        // text.
        this.mTxtContent.setText(Html.fromHtml(content));
    }

    /**
     * Single-button layout: only the left cancel button is shown, with the full-width background,
     * and its callback is stored for the shared click handler.
     */
    public void setUnaryButton(String cancelText, OnClickListener cancelOnclickListener) {
        buttonDivider.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setText(cancelText);
        this.mListenerCancel = cancelOnclickListener;
        mBtnCancel.setOnClickListener(mOnClickListener);
        mBtnCancel.setBackgroundResource(R.drawable.custome_dialog_bottom_button_single_selector);
    }

    public void setDualButton(String cancelText, OnClickListener cancelOnclickListener, String okText, OnClickListener okOnclickListener) {
        buttonDivider.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setText(cancelText);
        this.mListenerCancel = cancelOnclickListener;
        mBtnCancel.setOnClickListener(mOnClickListener);
        mBtnCancel.setBackgroundResource(R.drawable.custome_dialog_bottom_button_left_selector);

        mBtnOk.setVisibility(View.VISIBLE);
        mBtnOk.setText(okText);
        this.mListenerOK = okOnclickListener;
        mBtnOk.setOnClickListener(mOnClickListener);
        mBtnOk.setBackgroundResource(R.drawable.custome_dialog_bottom_button_right_selector);
    }

    /**
     * Only the cancel button is hidden; the divider and the OK button keep their current
     * visibility.
     */
    public void dismissCancelButton() {
        mBtnCancel.setVisibility(View.GONE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Buttons are told apart by view id; a null callback is skipped, but the click still
            // closes the dialog below.
            final int id = v.getId();
            if (id == R.id.dlg_alert_btn_ok) {
                if (mListenerOK != null) {
                    mListenerOK.onClick(CustomeDialog.this, 0);
                }
            } else if (id == R.id.dlg_alert_btn_cancel) {
                if (mListenerCancel != null) {
                    mListenerCancel.onClick(CustomeDialog.this, 1);
                }
            }
            CustomeDialog.this.dismiss();
        }
    };
}
