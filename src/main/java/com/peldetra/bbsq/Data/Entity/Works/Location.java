package com.peldetra.bbsq.Data.Entity.Works;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of a picture area in percent of the picture; -1 marks an unset point. Either field may
 * be null, and the parcel keeps that null.
 */
public class Location implements Parcelable {
    Integer xPct;
    Integer yPct;

    public Integer getXPct() {
        return xPct;
    }

    public void setXPct(Integer xPct) {
        this.xPct = xPct;
    }

    public Integer getYPct() {
        return yPct;
    }

    public void setYPct(Integer yPct) {
        this.yPct = yPct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value, so a null Integer survives; Location(Parcel) reads x, then y.
        dest.writeValue(this.xPct);
        dest.writeValue(this.yPct);
    }

    public Location() {
    }

    protected Location(Parcel in) {
        this.xPct = (Integer) in.readValue(Integer.class.getClassLoader());
        this.yPct = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
