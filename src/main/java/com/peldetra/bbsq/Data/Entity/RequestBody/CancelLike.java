/*
 * Request body holding a single workId string, the same shape as Like.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

public class CancelLike {
    String workId;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
