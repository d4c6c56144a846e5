/*
 * Carries a single work id in a final public field with a getter.
 */
package com.peldetra.bbsq.Event;

public class AbandonWorkDraftEvent {
    public final String workId;

    public AbandonWorkDraftEvent(String workId) {
        this.workId = workId;
    }

    public String getWorkId() {
        return workId;
    }
}
