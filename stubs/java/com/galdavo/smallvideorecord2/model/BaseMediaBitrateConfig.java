// Stand-in for the small-video recorder's com.galdavo.smallvideorecord2.model.BaseMediaBitrateConfig:
// the encoder's bitrate settings.
package com.galdavo.smallvideorecord2.model;

public class BaseMediaBitrateConfig {

    protected int bufSize;
    protected int bitrate;
    protected String velocity;

    public void setVelocity(String velocity) {
        this.velocity = velocity;
    }
}
