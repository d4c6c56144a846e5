/*
 * Plain holder of a Layout, a Cover and a Shot array; compared with Story, it uses Cover and Shot
 * in place of GetCover and GetShot.
 */
package com.peldetra.bbsq.Data.Entity.Works;

public class PictureStory {
    Layout layout;
    Cover cover;
    Shot[] shots;

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public Shot[] getShots() {
        return shots;
    }

    public void setShots(Shot[] shots) {
        this.shots = shots;
    }
}
