/*
 * Response body wrapping a WorkProfile array; the getter returns the stored array itself, and it
 * is null until set.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;

public class WorksResponse {
    WorkProfile[] workProfiles;

    public WorkProfile[] getWorkProfiles() {
        return workProfiles;
    }

    public void setWorkProfiles(WorkProfile[] workProfiles) {
        this.workProfiles = workProfiles;
    }
}
