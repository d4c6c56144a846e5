/*
 * Shows the common_loading_dialog layout as a progress dialog whose cancelability can be switched
 * off and back on. lockProgressDialog blocks both the back key and outside touches, and
 * unlockProgressDialog restores both at once. unlockProgressDialogDelayed instead posts a message
 * to a private handler, which restores them 8 seconds later if the dialog is still showing.
 * unlockProgressDialog first removes any pending delayed message.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.R;

/**
 * 自定义加载页面，具有不可响应触摸时间具备取消及关闭时，俩个属性
 *
 */
public class LoadingProgressDialog extends Dialog {
    private static final boolean DEBUG = false;
    private static final String TAG = LoadingProgressDialog.class.getSimpleName();

    /**
     * Uses the Looper of the thread that constructs the dialog, so the delayed unlock runs on that
     * thread.
     */
    private final MyHandler myHandler = new MyHandler();

    private TextView tip;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_loading_dialog);
        tip = (TextView) findViewById(R.id.msg);
    }

    /**
     * 加锁，不可回调处理，不可点击屏幕取消
     */
    public void lockProgressDialog() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 解锁，可回调处理，可点击屏幕取消
     */
    public void unlockProgressDialog() {
        // Cancels a pending delayed unlock; the flags are only changed while the dialog is
        // showing.
        myHandler.removeMessages(MyHandler.MSG_DLG_DISMISS_DELAYED);

        if (isShowing()) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 延时解锁
     */
    public void unlockProgressDialogDelayed() {
        // At most one delayed unlock is queued, so a second call within 8000 ms is ignored rather
        // than restarting the timer.
        if (!myHandler.hasMessages(MyHandler.MSG_DLG_DISMISS_DELAYED)) {
            final Message msg = Message.obtain(myHandler, MyHandler.MSG_DLG_DISMISS_DELAYED, this);
            myHandler.sendMessageDelayed(msg, 8 * 1000);
        }
    }

    @SuppressWarnings("unused")
    private static final void printLog(String tag, boolean show_log_reg, String cont) {
        LogUtil.d(tag, cont);
    }

    /**
     * The handler is static and gets the dialog through msg.obj, so it holds a reference to the
     * dialog only while a message is queued.
     */
    private static final class MyHandler extends Handler {
        static final int MSG_DLG_DISMISS_DELAYED = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DLG_DISMISS_DELAYED:
                    LoadingProgressDialog loadingProgressDialog = (LoadingProgressDialog) msg.obj;
                    if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.setCancelable(true);
                        loadingProgressDialog.setCanceledOnTouchOutside(true);
                    }
                    printLog(TAG, DEBUG, "You delayed dismissing dialog!!!");
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
