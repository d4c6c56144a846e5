/*
 * Wraps one Android MotionEvent, set at construction and handed back as is.
 */
package com.peldetra.bbsq.Event;

import android.view.MotionEvent;

public class GridTransferMotionEvent {
    private MotionEvent e;
    public GridTransferMotionEvent(MotionEvent event) {
        e=event;
    }

    public MotionEvent getEvent() {
        return e;
    }
}
