package com.peldetra.bbsq.Data.Entity;

/**
 * A storage slot for one upload: the file id, the key to upload under and its upload token.
 */
public class UploadFile {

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
