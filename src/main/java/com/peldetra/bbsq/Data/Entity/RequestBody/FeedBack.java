package com.peldetra.bbsq.Data.Entity.RequestBody;

/**
 * Request body holding only the feedback text.
 */
public class FeedBack {
    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
