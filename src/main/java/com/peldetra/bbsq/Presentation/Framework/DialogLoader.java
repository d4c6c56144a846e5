/*
 * Builds and dismisses loading and uploading progress dialogs. The locked builders lock each new
 * dialog and schedule its unlock, and the dismiss helpers unlock a dialog before closing it.
 */
package com.peldetra.bbsq.Presentation.Framework;

import android.content.Context;

import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.UploadingProgressDialog;

public class DialogLoader {


    /**
     * The lock is followed in the same call by a scheduled delayed unlock.
     */
    public static UploadingProgressDialog buildLockedUploadingProgressDialog(Context aContext) {
        UploadingProgressDialog pd = new UploadingProgressDialog(aContext);
        pd.lockProgressDialog();
        pd.unlockProgressDialogDelayed();
        return pd;
    }

    /**
     * Does nothing for null or an already hidden dialog, so any result path can call it; unlocking
     * comes before dismiss.
     */
    public static void dismissUploadingProgressDialog(UploadingProgressDialog aProgressDialog) {
        if (aProgressDialog != null && aProgressDialog.isShowing()) {
            aProgressDialog.unlockProgressDialog();
            aProgressDialog.dismiss();
        }
    }
    public static LoadingProgressDialog buildLockedLoadingProgressDialog(Context aContext) {
        LoadingProgressDialog pd = new LoadingProgressDialog(aContext);
        pd.lockProgressDialog();
        pd.unlockProgressDialogDelayed();
        return pd;
    }
    /**
     * Unlike the locked builder, this applies no lock and no delayed unlock.
     */
    public static LoadingProgressDialog buildCancelableLoadingProgressDialog(Context aContext) {
        LoadingProgressDialog pd = new LoadingProgressDialog(aContext);
        return pd;
    }

    public static void dismissLoadingProgressDialog(LoadingProgressDialog aProgressDialog) {
        if (aProgressDialog != null && aProgressDialog.isShowing()) {
            aProgressDialog.unlockProgressDialog();
            aProgressDialog.dismiss();
        }
    }
}
