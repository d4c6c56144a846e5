/*
 * Immutable event that LoginInput posts on a btn_pw_show click; isHide carries the new state, and
 * LoginOutput masks the password when it is true.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.app.Activity;

public class OTogglePasswordTransformationEvent {
    public final int mId;
    public final Activity mActivity;
    public final boolean isHide;
    public OTogglePasswordTransformationEvent(int id, Activity activity, boolean isHide){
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
