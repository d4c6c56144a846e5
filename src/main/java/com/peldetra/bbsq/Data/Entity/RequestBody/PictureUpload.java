package com.peldetra.bbsq.Data.Entity.RequestBody;

/**
 * Request body naming an uploaded picture: its storage file id and upload hash.
 */
public class PictureUpload {
    String id;
    String hash;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
