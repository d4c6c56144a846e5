/*
 * Holds an array of GetSlide objects, and the getter returns that array itself.
 */
package com.peldetra.bbsq.Data.Entity.Works;

public class GetPresentation {
    GetSlide[] slides;

    public GetSlide[] getSlides() {
        return slides;
    }

    public void setSlides(GetSlide[] slides) {
        this.slides = slides;
    }
}
