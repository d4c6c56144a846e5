/*
 * Holds one work id, fixed at construction and exposed by field and getter.
 */
package com.peldetra.bbsq.Event;

public class ReloadWorkContentEvent {
    public final String workId;

    public ReloadWorkContentEvent(String workId) {
        this.workId = workId;
    }

    public String getWorkId() {
        return workId;
    }
}
