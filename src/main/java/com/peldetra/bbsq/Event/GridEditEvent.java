/*
 * Carries an int visibility value, and constructing one also copies that value into the static
 * WorkActivity.gridFirstViewVisible.
 */
package com.peldetra.bbsq.Event;

import com.peldetra.bbsq.Presentation.Activity.WorkActivity;

public class GridEditEvent {
    private int visible;
    public GridEditEvent(int b){
        visible=b;
        WorkActivity.gridFirstViewVisible = b;
    }
    public int getVisible() {
        return visible;
    }

}
