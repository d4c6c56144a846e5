/*
 * Holds one work as read for display: its texts, price, url, story and stats, plus the reader's
 * two flags. Every object field reads null until set. The flags default to false, so a reply
 * without them shows the work as neither liked nor favoured.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.WorkStats;
import com.peldetra.bbsq.Data.Entity.Works.Story;

/**
 * A whole work: its texts, its grid story and the reader's like and favourite flags, which arrive
 * under the keys "isLiked" and "isFavored".
 */
public class WorkDetailResponse {
    String title;
    String subtitle;
    String price;
    String url;
    Story story;
    WorkStats stats;
    boolean isLiked;
    boolean isFavored;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Story getStory() {
        return story;
    }

    public void setStory(Story story) {
        this.story = story;
    }

    public WorkStats getStats() {
        return stats;
    }

    public void setStats(WorkStats stats) {
        this.stats = stats;
    }

    /**
     * The getter follows the usual boolean form, while the setter's name, setIsLiked, matches the
     * key isLiked. Keep the setter's name as long as the key stays the same.
     */
    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isFavored() {
        return isFavored;
    }

    public void setIsFavored(boolean isFavored) {
        this.isFavored = isFavored;
    }
}
