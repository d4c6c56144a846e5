package com.peldetra.bbsq.Data.Entity;

/**
 * The operating system sent with the check-in: its type and the version text.
 */
public class OSEntity {

    String type;
    String version;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
