/*
 * Response body with one downloadUrl string, kept as given; nothing here parses it or checks it as
 * a URL.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

public class PictureUploadResponse {
    String downloadUrl;

    public PictureUploadResponse(){}

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
