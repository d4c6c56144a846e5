/*
 * Zero-based row and column of a grid position, with public mutable fields, that can be written to
 * and read from an Android Parcel.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class GridLoc implements Parcelable {
    public GridLoc(int rowStart, int colStart) {
        this.rowStart = rowStart;
        this.colStart = colStart;
    }

    /**
     * Copies both coordinates into a new object, so later changes to the public fields of the
     * source do not affect the copy.
     */
    public GridLoc(GridLoc loc) {
        this.rowStart = loc.rowStart;
        this.colStart = loc.colStart;
    }


    public int rowStart, colStart;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // rowStart is written before colStart, the order in which the Parcel constructor reads
        // them back.
        dest.writeInt(this.rowStart);
        dest.writeInt(this.colStart);
    }

    protected GridLoc(Parcel in) {
        this.rowStart = in.readInt();
        this.colStart = in.readInt();
    }

    public static final Parcelable.Creator<GridLoc> CREATOR = new Parcelable.Creator<GridLoc>() {
        @Override
        public GridLoc createFromParcel(Parcel source) {
            return new GridLoc(source);
        }

        @Override
        public GridLoc[] newArray(int size) {
            return new GridLoc[size];
        }
    };
}
