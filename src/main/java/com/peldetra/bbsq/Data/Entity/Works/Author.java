/*
 * Holds an author's id and nickname and flattens both into a Parcel as two strings, so a
 * WorkProfile can carry its author between screens.
 */
package com.peldetra.bbsq.Data.Entity.Works;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a work. Parcelled inside WorkProfile.
 */
public class Author implements Parcelable {
    /**
     * Either field may be null; writeString and readString carry a null through unchanged.
     */
    String id;
    String nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match Author(Parcel): id, then nickname.
        dest.writeString(this.id);
        dest.writeString(this.nickname);
    }

    public Author() {
    }

    /**
     * Both values are strings, so a read order that differed from the write order would swap id
     * and nickname without any error.
     */
    protected Author(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
    }

    /**
     * WorkProfile(Parcel) rebuilds its author through this CREATOR via readParcelable.
     */
    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
