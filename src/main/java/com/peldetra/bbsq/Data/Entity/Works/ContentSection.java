/*
 * Plain holder of one published content block, every field a string that stays null until set. The
 * class itself does not tie the fields to type; it only stores what is given.
 */
package com.peldetra.bbsq.Data.Entity.Works;

/**
 * One block's content as it is published. Which fields are set depends on the type: text, style
 * and alignment for "text"; name and image for "video".
 */
public class ContentSection {
    /**
     * The id that Shot.sectionId names, linking a published shot to this section.
     */
    String id;
    /**
     * Picks which of the other fields apply; nothing here clears the fields that do not apply, so
     * a stray value stays as set.
     */
    String type;
    String text;
    String charStyle;
    String alignment;
    String signature;
    String name;
    String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCharStyle() {
        return charStyle;
    }

    public void setCharStyle(String charStyle) {
        this.charStyle = charStyle;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
