/*
 * Request body holding one hash string, which stays null until setHash is called.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

public class NotifyPictureUploaded {
    String hash;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
