/*
 * Parcelable area given by two Location objects, startLoc and endLoc, and an int scalingPct.
 * writeToParcel writes the start, then the end, then the int, and the Parcel constructor, reached
 * through CREATOR, reads them back in that order. GetCover nests this object inside its own
 * parcel.
 */
package com.peldetra.bbsq.Data.Entity.Works;

import android.os.Parcel;
import android.os.Parcelable;

public class PicAreaInShot implements Parcelable {
    Location startLoc;
    Location endLoc;
    /**
     * A plain int with no range check here, so it reads 0 until set.
     */
    int scalingPct;

    public Location getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(Location startLoc) {
        this.startLoc = startLoc;
    }

    public Location getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(Location endLoc) {
        this.endLoc = endLoc;
    }

    public int getScalingPct() {
        return scalingPct;
    }

    public void setScalingPct(int scalingPct) {
        this.scalingPct = scalingPct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order startLoc, endLoc, scalingPct must match the constructor exactly, because
        // parcel data is positional.
        dest.writeParcelable(this.startLoc, flags);
        dest.writeParcelable(this.endLoc, flags);
        dest.writeInt(this.scalingPct);
    }

    public PicAreaInShot() {
    }

    protected PicAreaInShot(Parcel in) {
        // Both Locations are read with Location's class loader, and a start or end written as null
        // comes back null.
        this.startLoc = in.readParcelable(Location.class.getClassLoader());
        this.endLoc = in.readParcelable(Location.class.getClassLoader());
        this.scalingPct = in.readInt();
    }

    public static final Parcelable.Creator<PicAreaInShot> CREATOR = new Parcelable.Creator<PicAreaInShot>() {
        @Override
        public PicAreaInShot createFromParcel(Parcel source) {
            return new PicAreaInShot(source);
        }

        @Override
        public PicAreaInShot[] newArray(int size) {
            return new PicAreaInShot[size];
        }
    };
}
