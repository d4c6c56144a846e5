package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The visible area of a picture: its start (top-left) and end (bottom-right) points, each as
 * percentages of the picture. A point of (-1, -1) means no area is set.
 */
public class Vision implements Parcelable, Cloneable {
    Loc startLoc;//	        区域起点
    Loc endLoc;//	        区域终点

    // constructor
    public Vision() {
    }

    //setters and getters

    public Loc getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(Loc startLoc) {
        this.startLoc = startLoc;
    }

    public Loc getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(Loc endLoc) {
        this.endLoc = endLoc;
    }

    @Override
    public Object clone() {
        Vision o = null;
        try {
            // The two Locs are copied too, so editing the clone's points leaves this one unchanged.
            o = (Vision) super.clone();
            if (startLoc != null) {
                o.startLoc = (Loc) startLoc.clone();
            }
            if (endLoc != null) {
                o.endLoc = (Loc) endLoc.clone();
            }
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
        // Vision(Parcel) reads start and then end, in this same order.
        dest.writeParcelable(this.startLoc, flags);
        dest.writeParcelable(this.endLoc, flags);
    }

    protected Vision(Parcel in) {
        this.startLoc = in.readParcelable(Loc.class.getClassLoader());
        this.endLoc = in.readParcelable(Loc.class.getClassLoader());
    }

    public static final Parcelable.Creator<Vision> CREATOR = new Parcelable.Creator<Vision>() {
        @Override
        public Vision createFromParcel(Parcel source) {
            return new Vision(source);
        }

        @Override
        public Vision[] newArray(int size) {
            return new Vision[size];
        }
    };
}
