/*
 * Wraps one download URL and carries it through a Parcel as a single string.
 */
package com.peldetra.bbsq.Data.Entity.Works;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored file of a grid content, known by its download URL.
 */
public class GridContentFile implements Parcelable {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one value written; GridContentFile(Parcel) reads that single string back, and a null
        // url comes back null.
        dest.writeString(this.url);
    }

    public GridContentFile() {
    }

    protected GridContentFile(Parcel in) {
        this.url = in.readString();
    }

    /**
     * readParcelable and the typed-list reads of Parcel rebuild instances through this CREATOR.
     */
    public static final Parcelable.Creator<GridContentFile> CREATOR = new Parcelable.Creator<GridContentFile>() {
        @Override
        public GridContentFile createFromParcel(Parcel source) {
            return new GridContentFile(source);
        }

        @Override
        public GridContentFile[] newArray(int size) {
            return new GridContentFile[size];
        }
    };
}
