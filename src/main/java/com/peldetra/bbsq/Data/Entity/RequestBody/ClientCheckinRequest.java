/*
 * Groups the three parts of the launch check-in into one body. Each part is null until set, and
 * the setters can be called in any order.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.InstalledApp;
import com.peldetra.bbsq.Data.Entity.OSEntity;

/**
 * Request body of the launch check-in: the installed app, the system and the device.
 */
public class ClientCheckinRequest {
    InstalledApp installedApp;
    /**
     * The field and its accessors are named os, so that is the key the system part goes under.
     */
    OSEntity os;
    Device device;

    public InstalledApp getInstalledApp() {
        return installedApp;
    }

    public void setInstalledApp(InstalledApp installedApp) {
        this.installedApp = installedApp;
    }

    public OSEntity getOs() {
        return os;
    }

    public void setOs(OSEntity os) {
        this.os = os;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
