/*
 * Carries one boolean flag, set once at construction and read through isFinish.
 */
package com.peldetra.bbsq.Event;

public class EditEvent {

    private boolean isFinish;

    public EditEvent(boolean b) {
        isFinish = b;
    }

    public boolean isFinish() {
        return isFinish;
    }

}
