package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

/**
 * One shared instance holds the cover title and subtitle of the work being shown.
 */
public class GridTitle {

    private static GridTitle instance;
    private String title;
    private String subtitle;

    private GridTitle() {
    }

    public static GridTitle getInstance() {
        if (instance == null) {
            instance = new GridTitle();
        }
        return instance;
    }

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

    /**
     * Forgets both texts, so the next work starts with the hints.
     */
    public void clear() {
        title = null;
        subtitle = null;
    }
}
