/*
 * Request body that wraps a single Device object, which stays null until setDevice is called.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

import com.peldetra.bbsq.Data.Entity.Device;

public class BasicToken {
    Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
