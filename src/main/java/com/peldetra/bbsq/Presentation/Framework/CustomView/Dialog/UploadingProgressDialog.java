/*
 * Shows an upload progress dialog built on the uploading_dialog layout, with a ProgressView and a
 * message line. It uses the same lock and delayed-unlock scheme as the loading dialog: lock and
 * unlock toggle cancelability at once, and unlockProgressDialogDelayed re-enables it 8 seconds
 * later. That delayed unlock goes through a static handler that receives the dialog in msg.obj.
 * Progress values go through a second, per-instance handler, so setProgressBarUpdate can be called
 * from any thread and the bar is updated on the thread that built the dialog.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Presentation.Widget.ProgressView;
import com.peldetra.bbsq.R;

/**
 * 自定义加载页面，具有不可响应触摸时间具备取消及关闭时，俩个属性
 *
 */
public class UploadingProgressDialog extends Dialog {
    private static final boolean DEBUG = false;
    private static final String TAG = UploadingProgressDialog.class.getSimpleName();

    private final MyHandler myHandler = new MyHandler();
    private ProgressView progressBar;
    private TextView message;

    public UploadingProgressDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploading_dialog);
        // Both views exist only after onCreate, so setMessageText and progress updates need the
        // dialog to have been created first.
        progressBar = (ProgressView) findViewById(R.id.progressBar02);
        message = (TextView) findViewById(R.id.message);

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
        // A pending delayed unlock blocks new ones, so repeated calls keep the first 8000 ms
        // deadline.
        if (!myHandler.hasMessages(MyHandler.MSG_DLG_DISMISS_DELAYED)) {
            final Message msg = Message.obtain(myHandler, MyHandler.MSG_DLG_DISMISS_DELAYED, this);
            myHandler.sendMessageDelayed(msg, 8 * 1000);
        }
    }

    public void setMessageText(String s){
        message.setText(s);
    }

    @SuppressWarnings("unused")
    private static final void printLog(String tag, boolean show_log_reg, String cont) {
        LogUtil.d(tag, cont);
    }

    private static final class MyHandler extends Handler {
        static final int MSG_DLG_DISMISS_DELAYED = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DLG_DISMISS_DELAYED:
                    UploadingProgressDialog loadingProgressDialog = (UploadingProgressDialog) msg.obj;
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

    /**
     * The int is boxed into msg.obj and unboxed by the handler below, which passes it to
     * setProgress.
     */
    public void setProgressBarUpdate(int value){
        Message message = new Message();
        message.obj = value;
        handler.sendMessage(message);
    }
    /**
     * Per-instance handler bound to the constructing thread's Looper; every message it receives is
     * treated as a progress value.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int value = (Integer) msg.obj;
            progressBar.setProgress(value);
        }
    };

}
