/*
 * Plain holder for one shot: an int order, a GridContent, a Size and a PicAreaInShot. Unlike
 * GetCover, it has no Parcelable support.
 */
package com.peldetra.bbsq.Data.Entity.Works;

public class GetShot {
    /**
     * A plain int, so it reads 0 if never set, and nothing here checks it for duplicates or range.
     */
    int order;
    GridContent content;
    Size size;
    PicAreaInShot picAreaInShot;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public GridContent getContent() {
        return content;
    }

    public void setContent(GridContent content) {
        this.content = content;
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
