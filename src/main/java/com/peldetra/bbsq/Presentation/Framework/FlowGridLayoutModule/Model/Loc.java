/*
 * Holds a pair of boxed Integer coordinates that can be copied with clone and passed between
 * Android components in a Parcel. writeToParcel and the Parcel constructor must keep the same
 * x-then-y order, or the two values swap on the way back.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Loc implements Parcelable, Cloneable{
    Integer xPct;//	        对应的PIC中心点坐标x
    Integer yPct;//	        对应的PIC中心点坐标y

    // constructor
    public Loc() {
    }

    //setters and getters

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
    public Object clone() {
        Loc o = null;
        try {
            // Because the class implements Cloneable, Object.clone does not throw here; the copy
            // shares the Integer objects, which are immutable.
            o = (Loc) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    // parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt because the fields are boxed and may be null; it
        // records a type tag, so readValue can restore null.
        dest.writeValue(this.xPct);
        dest.writeValue(this.yPct);
    }

    protected Loc(Parcel in) {
        this.xPct = (Integer) in.readValue(Integer.class.getClassLoader());
        this.yPct = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Loc> CREATOR = new Parcelable.Creator<Loc>() {
        @Override
        public Loc createFromParcel(Parcel source) {
            return new Loc(source);
        }

        @Override
        public Loc[] newArray(int size) {
            return new Loc[size];
        }
    };
}
