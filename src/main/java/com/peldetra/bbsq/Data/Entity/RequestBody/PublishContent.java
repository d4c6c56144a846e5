/*
 * Carries everything a publish sends in one body: title and subtitle, the grid story, the slides,
 * the content sections, a url and a price. All fields start null. Nothing here checks that they
 * are filled, or that the number of sections matches the number of blocks.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

import com.peldetra.bbsq.Data.Entity.Works.ContentSection;
import com.peldetra.bbsq.Data.Entity.Works.PictureStory;
import com.peldetra.bbsq.Data.Entity.Works.Presentation;

/**
 * Request body of a publish: the texts, the grid story, the slides and one content section per
 * block.
 */
public class PublishContent {
    String title;
    String subtitle;
    PictureStory story;
    Presentation presentation;
    /**
     * The array is stored and returned as given, so changing its elements after setContentSections
     * also changes what is sent.
     */
    ContentSection[] contentSections;
    String url;
    /**
     * Price is text, so whatever format the caller writes is sent unchanged.
     */
    String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public PictureStory getStory() {
        return story;
    }

    public void setStory(PictureStory story) {
        this.story = story;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }

    public ContentSection[] getContentSections() {
        return contentSections;
    }

    public void setContentSections(ContentSection[] contentSections) {
        this.contentSections = contentSections;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
