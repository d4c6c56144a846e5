package com.peldetra.bbsq.Data.Entity.RequestBody;

import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.User;

/**
 * Request body of a log-in: the device and the account to log in with.
 */
public class Login {
    Device device;
    User user;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
