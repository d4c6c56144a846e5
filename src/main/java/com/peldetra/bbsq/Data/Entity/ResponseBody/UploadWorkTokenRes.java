package com.peldetra.bbsq.Data.Entity.ResponseBody;

/**
 * Upload slot for one file of a work section: the file id, the key and its upload token.
 */
public class UploadWorkTokenRes {
    String id;
    String key;
    String uploadToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
