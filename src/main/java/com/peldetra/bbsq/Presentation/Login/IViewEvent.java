/*
 * Immutable event carrying a view id and its Activity; LoginInput subscribes to it, and
 * IViewClickEvent extends it for clicks.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.app.Activity;

public class IViewEvent {
    public final int id;
    public final Activity activity;

    public IViewEvent(int id, Activity activity) {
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
