/*
 * Parcelable record of one content item: an id, a type, three GridContentFile slots (body, cover,
 * opening), and text with its charStyle and alignment. writeToParcel writes the eight fields in
 * one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. GetCover nests this object through writeParcelable, so this layout also shapes
 * GetCover's parcels.
 */
package com.peldetra.bbsq.Data.Entity.Works;

import android.os.Parcel;
import android.os.Parcelable;

public class GridContent implements Parcelable {
    String id;
    String type;
    GridContentFile bodyFile;
    GridContentFile coverFile;
    GridContentFile openingFile;
    String text;
    String charStyle;
    String alignment;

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

    public GridContentFile getBodyFile() {
        return bodyFile;
    }

    public void setBodyFile(GridContentFile bodyFile) {
        this.bodyFile = bodyFile;
    }

    public GridContentFile getCoverFile() {
        return coverFile;
    }

    public void setCoverFile(GridContentFile coverFile) {
        this.coverFile = coverFile;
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

    public GridContentFile getOpeningFile() {
        return openingFile;
    }

    public void setOpeningFile(GridContentFile openingFile) {
        this.openingFile = openingFile;
    }

    @Override
    public int describeContents() {
        // 0 means none of the contents is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order is a contract: strings and nested parcelables are read by position, so
        // any added, removed or reordered write must be mirrored in the Parcel constructor, or
        // every later field reads the wrong value.
        dest.writeString(this.id);
        dest.writeString(this.type);
        // The three file slots are written with flags 0 rather than the incoming flags, so the
        // caller's flags never reach GridContentFile.
        dest.writeParcelable(this.bodyFile, 0);
        dest.writeParcelable(this.coverFile, 0);
        dest.writeParcelable(this.openingFile, 0);
        dest.writeString(this.text);
        dest.writeString(this.charStyle);
        dest.writeString(this.alignment);
    }

    public GridContent() {
    }

    protected GridContent(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        // Each file slot is read with GridContentFile's class loader, and a slot written as null
        // comes back null.
        this.bodyFile = in.readParcelable(GridContentFile.class.getClassLoader());
        this.coverFile = in.readParcelable(GridContentFile.class.getClassLoader());
        this.openingFile = in.readParcelable(GridContentFile.class.getClassLoader());
        this.text = in.readString();
        this.charStyle = in.readString();
        this.alignment = in.readString();
    }

    public static final Parcelable.Creator<GridContent> CREATOR = new Parcelable.Creator<GridContent>() {
        @Override
        public GridContent createFromParcel(Parcel source) {
            return new GridContent(source);
        }

        @Override
        public GridContent[] newArray(int size) {
            return new GridContent[size];
        }
    };
}
