/*
 * Plain holder of a Layout, a GetCover and a GetShot array; it has the same shape as PictureStory
 * but is built from the GetCover and GetShot types.
 */
package com.peldetra.bbsq.Data.Entity.Works;

public class Story {
    Layout layout;
    GetCover cover;
    GetShot[] shots;

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public GetCover getCover() {
        return cover;
    }

    public void setCover(GetCover cover) {
        this.cover = cover;
    }

    public GetShot[] getShots() {
        return shots;
    }

    public void setShots(GetShot[] shots) {
        this.shots = shots;
    }
}
