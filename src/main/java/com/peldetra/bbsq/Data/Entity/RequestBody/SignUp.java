package com.peldetra.bbsq.Data.Entity.RequestBody;

import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.User;

/**
 * Request body of a sign-up: the device and the new account.
 */
public class SignUp {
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
