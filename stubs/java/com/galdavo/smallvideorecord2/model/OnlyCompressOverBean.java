// Stand-in for the small-video recorder's com.galdavo.smallvideorecord2.model.OnlyCompressOverBean:
// where a compression left its video and its thumbnail picture.
package com.galdavo.smallvideorecord2.model;

public class OnlyCompressOverBean {

    private final String videoPath;
    private final String picPath;

    public OnlyCompressOverBean(String videoPath, String picPath) {
        this.videoPath = videoPath;
        this.picPath = picPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getPicPath() {
        return picPath;
    }
}
