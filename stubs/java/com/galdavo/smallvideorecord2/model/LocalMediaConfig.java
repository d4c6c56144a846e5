// Stand-in for the small-video recorder's com.galdavo.smallvideorecord2.model.LocalMediaConfig: what
// to compress and how; the builder is spelled Buidler as its callers spell it.
package com.galdavo.smallvideorecord2.model;

/**
 * Settings filled through the nested Buidler, whose build() returns its own instance; only the
 * video path and thumbnail time can be read back.
 */
public class LocalMediaConfig {

    private String videoPath;
    private int captureThumbnailsTime;
    private BaseMediaBitrateConfig compressConfig;
    private boolean goHome;
    private int frameRate;
    private float scale;

    public String getVideoPath() {
        return videoPath;
    }

    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public static class Buidler {

        private final LocalMediaConfig config = new LocalMediaConfig();

        public Buidler setVideoPath(String videoPath) {
            config.videoPath = videoPath;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            config.captureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(BaseMediaBitrateConfig compressConfig) {
            config.compressConfig = compressConfig;
            return this;
        }

        public Buidler goHome(boolean goHome) {
            config.goHome = goHome;
            return this;
        }

        public Buidler setFramerate(int frameRate) {
            config.frameRate = frameRate;
            return this;
        }

        public Buidler setScale(float scale) {
            config.scale = scale;
            return this;
        }

        public LocalMediaConfig build() {
            return config;
        }
    }
}
