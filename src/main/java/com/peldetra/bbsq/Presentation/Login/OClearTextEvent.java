/*
 * Immutable event that LoginInput posts so LoginOutput clears the phone field in the Activity it
 * carries.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.app.Activity;

public class OClearTextEvent {
    public final int mId;
    public final Activity mActivity;
    public OClearTextEvent(int id, Activity activity){
        mId = id;
        mActivity = activity;
    }

    public int getId() {
        return mId;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
