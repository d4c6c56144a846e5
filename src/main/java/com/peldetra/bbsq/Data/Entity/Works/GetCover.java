/*
 * Parcelable pairing of a GridContent with a PicAreaInShot, so the pair can be written into an
 * Android Parcel and rebuilt from it. writeToParcel writes content and then picArea, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.peldetra.bbsq.Data.Entity.Works;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCover implements Parcelable {
    GridContent content;
    PicAreaInShot picArea;

    public GridContent getContent() {
        return content;
    }

    public void setContent(GridContent content) {
        this.content = content;
    }

    public PicAreaInShot getPicArea() {
        return picArea;
    }

    public void setPicArea(PicAreaInShot picArea) {
        this.picArea = picArea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional, so content must come before picArea to match the read order
        // in the Parcel constructor.
        dest.writeParcelable(this.content, flags);
        dest.writeParcelable(this.picArea, flags);
    }

    public GetCover() {
    }

    protected GetCover(Parcel in) {
        // Each field is read with its own class's loader so the nested Parcelable type resolves; a
        // field written as null comes back null.
        this.content = in.readParcelable(GridContent.class.getClassLoader());
        this.picArea = in.readParcelable(PicAreaInShot.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetCover> CREATOR = new Parcelable.Creator<GetCover>() {
        @Override
        public GetCover createFromParcel(Parcel source) {
            return new GetCover(source);
        }

        @Override
        public GetCover[] newArray(int size) {
            return new GetCover[size];
        }
    };
}
