/*
 * Carries three float ratios for a displayed picture (center x, center y and size) and lets them
 * be copied with clone or sent through an Android Parcel. The no-argument constructor leaves all
 * three at 0.0f; the three-argument constructor sets them in one step. writeToParcel and the
 * Parcel constructor must read and write the same x, y, size order.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisionContentDescription implements Parcelable, Cloneable {

    // display picture center x
    public float displayPicCenterXRatio;
    // display picture center Y
    public  float displayPicCenterYRatio;
    // display picture size
    public  float displayPicSizeRatio;

    // constructor
    public VisionContentDescription() {

    }

    public VisionContentDescription(float displayPicCenterXRatio,
                                    float displayPicCenterYRatio, float displayPicSizeRatio) {
        this.displayPicCenterXRatio = displayPicCenterXRatio;
        this.displayPicCenterYRatio = displayPicCenterYRatio;
        this.displayPicSizeRatio = displayPicSizeRatio;
    }

    // setters and getters
    public float getDisplayPicCenterXRatio() {
        return displayPicCenterXRatio;
    }

    public void setDisplayPicCenterXRatio(float displayPicCenterXRatio) {
        this.displayPicCenterXRatio = displayPicCenterXRatio;
    }

    public float getDisplayPicCenterYRatio() {
        return displayPicCenterYRatio;
    }

    public void setDisplayPicCenterYRatio(float displayPicCenterYRatio) {
        this.displayPicCenterYRatio = displayPicCenterYRatio;
    }

    public float getDisplayPicSizeRatio() {
        return displayPicSizeRatio;
    }

    public void setDisplayPicSizeRatio(float displayPicSizeRatio) {
        this.displayPicSizeRatio = displayPicSizeRatio;
    }

    @Override
    public Object clone() {
        VisionContentDescription o = null;
        try {
            // All fields are primitive floats, so the shallow copy from Object.clone is fully
            // independent of the original; since Cloneable is implemented, the catch branch is not
            // reached and null is not returned in practice.
            o = (VisionContentDescription) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }


    // parcelable interface
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Plain writeFloat carries no type tags, so the reader depends only on position; adding a
        // field means changing both this method and the Parcel constructor in the same place in
        // the order.
        dest.writeFloat(this.displayPicCenterXRatio);
        dest.writeFloat(this.displayPicCenterYRatio);
        dest.writeFloat(this.displayPicSizeRatio);
    }

    protected VisionContentDescription(Parcel in) {
        this.displayPicCenterXRatio = in.readFloat();
        this.displayPicCenterYRatio = in.readFloat();
        this.displayPicSizeRatio = in.readFloat();
    }

    public static final Parcelable.Creator<VisionContentDescription> CREATOR = new Parcelable.Creator<VisionContentDescription>() {
        @Override
        public VisionContentDescription createFromParcel(Parcel source) {
            return new VisionContentDescription(source);
        }

        @Override
        public VisionContentDescription[] newArray(int size) {
            return new VisionContentDescription[size];
        }
    };
}
