// Stand-in for the small-video recorder's com.galdavo.smallvideorecord2.model.CBRMode: constant
// bitrate settings (buffer size, bitrate in kbit/s).
package com.galdavo.smallvideorecord2.model;

public class CBRMode extends BaseMediaBitrateConfig {

    public CBRMode(int bufSize, int bitrate) {
        this.bufSize = bufSize;
        this.bitrate = bitrate;
    }
}
