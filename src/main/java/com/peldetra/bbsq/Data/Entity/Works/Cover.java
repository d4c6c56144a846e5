/*
 * Plain holder with a sectionId string, a PicAreaInShot and a pictureUrl string. Unlike GetCover,
 * it carries no GridContent and does not implement Parcelable, so it cannot be written to a
 * Parcel.
 */
package com.peldetra.bbsq.Data.Entity.Works;

public class Cover {
    String sectionId;
    PicAreaInShot picArea;
    String pictureUrl;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public PicAreaInShot getPicArea() {
        return picArea;
    }

    public void setPicArea(PicAreaInShot picArea) {
        this.picArea = picArea;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
