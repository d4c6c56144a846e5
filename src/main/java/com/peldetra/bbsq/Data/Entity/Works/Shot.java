package com.peldetra.bbsq.Data.Entity.Works;

/**
 * A shot as it is published: it names its content section by id, where GetShot carries the
 * content itself.
 */
public class Shot {
    String sectionId;
    int order;
    Size size;
    PicAreaInShot picAreaInShot;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public PicAreaInShot getPicAreaInShot() {
        return picAreaInShot;
    }

    public void setPicAreaInShot(PicAreaInShot picAreaInShot) {
        this.picAreaInShot = picAreaInShot;
    }
}
