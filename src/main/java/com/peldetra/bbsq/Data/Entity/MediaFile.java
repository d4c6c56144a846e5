/*
 * Realm model for a media file, keyed by its original path, with its size and a cover path and
 * size. Accessors go through the realmGet$/realmSet$ methods, as Realm models do. It is also
 * Parcelable: writeToParcel writes the four fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. column_orignPath gives the key field's name for use in
 * queries.
 */
package com.peldetra.bbsq.Data.Entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import io.realm.MediaFileRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;

public class MediaFile extends RealmObject implements Parcelable, MediaFileRealmProxyInterface {

    /**
     * Must equal the name of the primary-key field below; renaming one without the other breaks
     * queries that use this constant.
     */
    public static final String column_orignPath = "orignPath";
    @PrimaryKey
    public String orignPath; //文件路径
    public long orginSize; // 文件大小
    public String coverPath; //视频文件封面路径
    public long coverSize; // 封面大小

    public long getOrginSize() {
        return realmGet$orginSize();
    }

    public void setOrginSize(long orginSize) {
        realmSet$orginSize(orginSize);
    }

    public long getCoverSize() {
        return realmGet$coverSize();
    }

    public void setCoverSize(long coverSize) {
        realmSet$coverSize(coverSize);
    }

    /**
     * Sets orginSize to 0 through the setter, so a proxy also gets the value.
     */
    public MediaFile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$orginSize(0L);
    }

    /**
     * Reads in the order writeToParcel writes: path, size, cover path, cover size. Changing either
     * order shifts values into the wrong fields. The early 0 size is overwritten by the read.
     */
    protected MediaFile(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$orginSize(0L);
        realmSet$orignPath(in.readString());
        realmSet$orginSize(in.readLong());
        realmSet$coverPath(in.readString());
        realmSet$coverSize(in.readLong());
    }

    public MediaFile(String orignPath, long orginSize, String coverPath, long coverSize) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$orginSize(0L);
        realmSet$orignPath(orignPath);
        realmSet$orginSize(orginSize);
        realmSet$coverPath(coverPath);
        realmSet$coverSize(coverSize);
    }

    /**
     * Writes string, long, string, long. For example, a file "/a.mp4" of 2048 bytes with cover
     * "/a.jpg" of 512 bytes is written as "/a.mp4", 2048, "/a.jpg", 512.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$orignPath());
        dest.writeLong(realmGet$orginSize());
        dest.writeString(realmGet$coverPath());
        dest.writeLong(realmGet$coverSize());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; it calls the Parcel constructor.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };


    public String getOrignPath() {
        return realmGet$orignPath();
    }

    public void setOrignPath(String orignPath) {
        realmSet$orignPath(orignPath);
    }



    public String getCoverPath() {
        return realmGet$coverPath();
    }

    public void setCoverPath(String coverPath) {
        realmSet$coverPath(coverPath);
    }

    public void setTag(View tagView){
        new WeakReference<>(tagView);
    }

    /**
     * Direct field access backs the public accessors for unmanaged instances.
     */
    @Override
    public String realmGet$coverPath() {
        return coverPath;
    }

    @Override
    public long realmGet$coverSize() {
        return coverSize;
    }

    @Override
    public long realmGet$orginSize() {
        return orginSize;
    }

    @Override
    public String realmGet$orignPath() {
        return orignPath;
    }

    @Override
    public void realmSet$coverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public void realmSet$coverSize(long coverSize) {
        this.coverSize = coverSize;
    }

    @Override
    public void realmSet$orginSize(long orginSize) {
        this.orginSize = orginSize;
    }

    @Override
    public void realmSet$orignPath(String orignPath) {
        this.orignPath = orignPath;
    }

}
