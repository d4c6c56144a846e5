/*
 * Holds one listed work (texts, price, author, cover, like counter and the reader's like and
 * favourite flags) and flattens it into a Parcel so it can travel in an Intent. writeToParcel and
 * WorkProfile(Parcel) are a pair that use one fixed order: five strings, then three nested
 * parcelables, then two flag bytes. Author, GetCover and WorkStats each write and read their own
 * fields, called from here through writeParcelable and their CREATORs.
 */
package com.peldetra.bbsq.Data.Entity.Works;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldetra.bbsq.Data.Entity.WorkStats;

/**
 * A work as the feeds list it: texts, author, cover and counters. The reader's flags arrive under
 * the keys "isLiked" and "isFavored". Handed between screens as a Parcelable.
 */
public class WorkProfile implements Parcelable {
    String id;
    String title;
    String subtitle;
    String url;
    /**
     * Kept as the string the server sends; no number is parsed here.
     */
    String price;
    /**
     * Each nested object may be null: writeParcelable writes a null marker for it, and
     * readParcelable then returns null.
     */
    Author author;
    GetCover cover;
    WorkStats stats;
    /**
     * Primitive flags read as false when never set.
     */
    boolean isLiked;
    boolean isFavored;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public GetCover getCover() {
        return cover;
    }

    public void setCover(GetCover cover) {
        this.cover = cover;
    }

    public WorkStats getStats() {
        return stats;
    }

    public void setStats(WorkStats stats) {
        this.stats = stats;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match WorkProfile(Parcel) exactly.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.url);
        dest.writeString(this.price);
        // writeParcelable puts the class name before the object's fields, which is how
        // readParcelable below finds the matching CREATOR.
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.cover, flags);
        dest.writeParcelable(this.stats, flags);
        // Each flag takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavored ? (byte) 1 : (byte) 0);
    }

    public WorkProfile() {
    }

    protected WorkProfile(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.url = in.readString();
        this.price = in.readString();
        // Each nested read passes its own class's loader so the class name stored by
        // writeParcelable can be resolved.
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.cover = in.readParcelable(GetCover.class.getClassLoader());
        this.stats = in.readParcelable(WorkStats.class.getClassLoader());
        // Mirrors the byte encoding: any byte other than 0 reads as true.
        this.isLiked = in.readByte() != 0;
        this.isFavored = in.readByte() != 0;
    }

    /**
     * getParcelableExtra and the other Parcel reads rebuild a work through this CREATOR.
     */
    public static final Parcelable.Creator<WorkProfile> CREATOR = new Parcelable.Creator<WorkProfile>() {
        @Override
        public WorkProfile createFromParcel(Parcel source) {
            return new WorkProfile(source);
        }

        @Override
        public WorkProfile[] newArray(int size) {
            return new WorkProfile[size];
        }
    };
}
