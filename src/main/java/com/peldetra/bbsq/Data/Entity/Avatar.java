package com.peldetra.bbsq.Data.Entity;

/**
 * An uploaded avatar: the storage file id and the hash the upload returned.
 */
public class Avatar {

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
