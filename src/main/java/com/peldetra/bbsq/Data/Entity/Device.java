/*
 * Holds the phone's id, model, maker and app version. It is sent inside the log-in, sign-up and
 * check-in bodies, and each field reads null until its setter is called.
 */
package com.peldetra.bbsq.Data.Entity;

/**
 * The phone the app runs on, as BaseApplication.DeviceInfo() reads it.
 */
public class Device {

    String id;
    String model;
    String manufacturer;
    /**
     * Held as text, so a version such as 1.2.3 is kept as it is.
     */
    String appVersion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
