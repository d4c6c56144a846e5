/*
 * Immutable holder pairing a view id with its Activity; both fields are set once in the
 * constructor.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.app.Activity;

public class ClearPhoneNumber {
    public final int id;
    public final Activity activity;
    public ClearPhoneNumber(int id, Activity activity){
        this.id = id;
        this.activity = activity;
    }

    public int getId() {
        return id;
    }

    public Activity getActivity() {
        return activity;
    }
}
