package com.peldetra.bbsq.Data.Entity;

/**
 * Where the newest app build can be downloaded.
 */
public class LatestApp {

    String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
