/*
 * Immutable event holding a view id, its Activity and a boolean flag, all fixed at construction;
 * it has the same shape as OTogglePasswordTransformationEvent.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.app.Activity;

public class OToggleInfoEditIsErrorEvent {
    public final int mId;
    public final Activity mActivity;
    public final boolean isHide;
    public OToggleInfoEditIsErrorEvent(int id, Activity activity, boolean isHide){
        mId = id;
        mActivity = activity;
        this.isHide = isHide;
    }

    public int getId() {
        return mId;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public boolean isHide() {
        return isHide;
    }
}
