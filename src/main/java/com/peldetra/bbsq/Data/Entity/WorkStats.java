/*
 * Holds a work's like count and carries it across a Parcel as a single int, so it can travel
 * inside a parcelled WorkProfile.
 */
package com.peldetra.bbsq.Data.Entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counters of a work. Parcelled inside WorkProfile.
 */
public class WorkStats implements Parcelable {

    /**
     * Zero until set, as an int field defaults to 0.
     */
    int likeTimes;

    public int getLikeTimes() {
        return likeTimes;
    }

    public void setLikeTimes(int likeTimes) {
        this.likeTimes = likeTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written; WorkStats(Parcel) reads exactly one int back, so a new field
        // must be added at the same place in both.
        dest.writeInt(this.likeTimes);
    }

    public WorkStats() {
    }

    protected WorkStats(Parcel in) {
        this.likeTimes = in.readInt();
    }

    /**
     * Parcel.readParcelable finds this CREATOR to rebuild the counters, as WorkProfile(Parcel)
     * does.
     */
    public static final Parcelable.Creator<WorkStats> CREATOR = new Parcelable.Creator<WorkStats>() {
        @Override
        public WorkStats createFromParcel(Parcel source) {
            return new WorkStats(source);
        }

        @Override
        public WorkStats[] newArray(int size) {
            return new WorkStats[size];
        }
    };
}
