/*
 * Plain holder for one slide: a sectionId string, an int order, a TextWidget and a ShotContent,
 * each exposed through a getter and setter.
 */
package com.peldetra.bbsq.Data.Entity.Works;

public class Slide {
    String sectionId;
    /**
     * Reads 0 until set, and nothing here sorts slides by it or rejects duplicate values.
     */
    int order;
    TextWidget textWidget;
    ShotContent content;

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

    public TextWidget getTextWidget() {
        return textWidget;
    }

    public void setTextWidget(TextWidget textWidget) {
        this.textWidget = textWidget;
    }

    public ShotContent getContent() {
        return content;
    }

    public void setContent(ShotContent content) {
        this.content = content;
    }
}
