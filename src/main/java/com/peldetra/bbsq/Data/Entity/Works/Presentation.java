package com.peldetra.bbsq.Data.Entity.Works;

/**
 * The slides of a published work, one per block.
 */
public class Presentation {
    Slide[] slides;

    public Slide[] getSlides() {
        return slides;
    }

    public void setSlides(Slide[] slides) {
        this.slides = slides;
    }
}
