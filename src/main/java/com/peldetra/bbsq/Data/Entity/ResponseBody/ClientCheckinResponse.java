/*
 * Response body pairing an InstalledApp with a LatestApp; each is null until its setter is called.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.InstalledApp;
import com.peldetra.bbsq.Data.Entity.LatestApp;

public class ClientCheckinResponse {
    InstalledApp installedApp;
    /**
     * Held independently of installedApp, and nothing here compares the two.
     */
    LatestApp latestApp;

    public InstalledApp getInstalledApp() {
        return installedApp;
    }

    public void setInstalledApp(InstalledApp installedApp) {
        this.installedApp = installedApp;
    }

    public LatestApp getLatestApp() {
        return latestApp;
    }

    public void setLatestApp(LatestApp latestApp) {
        this.latestApp = latestApp;
    }
}
