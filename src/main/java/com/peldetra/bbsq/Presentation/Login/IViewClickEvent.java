/*
 * Click subtype of IViewEvent; LoginInput dispatches it by the clicked view's id.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.app.Activity;

public class IViewClickEvent extends IViewEvent{
    public IViewClickEvent(int id, Activity activity) {
        super(id, activity);
    }
}
