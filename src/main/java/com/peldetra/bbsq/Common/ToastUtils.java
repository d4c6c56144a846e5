/*
 * Shows short toast messages through the app's MToast view, filtered by a two-value level enum.
 * Only a message whose level value is at least the debug level's value is shown.
 */
package com.peldetra.bbsq.Common;

import android.content.Context;
import android.widget.Toast;

import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;

public class ToastUtils {

    public enum ToastLevel {
        TOAST_LEVEL_NORMAL(0),
        TOAST_LEVEL_DEBUG(1);

        private int val;

        ToastLevel(int val) {
            this.val = val;
        }

        public int value() {
            return val;
        }
    }

    public static void toastMsg(Context ct, String msg, ToastLevel level) {
        // A null context stops the call. NORMAL (0) is below DEBUG (1), so only DEBUG-level calls
        // reach MToast. A null message is shown as "", and any other message is trimmed first.
        if (ct == null || level.value() < ToastLevel.TOAST_LEVEL_DEBUG.value()) return;
        MToast.makeText(ct, (msg == null ? "" : msg.trim()), Toast.LENGTH_SHORT).show();

    }
}
