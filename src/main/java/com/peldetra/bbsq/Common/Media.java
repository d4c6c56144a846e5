/*
 * Realm-stored record of one local picture or video. Its realmGet$ and realmSet$ accessors read
 * and write public fields to satisfy MediaRealmProxyInterface. CompressUtil updates path, size,
 * name, dimensions and cover through these accessors when it compresses the file, and keeps the
 * source path in ori. Records compare by time, newest first.
 */
package com.peldetra.bbsq.Common;

import android.support.annotation.NonNull;

import io.realm.MediaRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Serializable as well, so a record can travel in a Bundle or Intent as a whole object.
 */
public class Media extends RealmObject implements Comparable<Media>, Serializable, MediaRealmProxyInterface {
    /**文件路径*/
    public String path;
    /**缩略图id*/
    public int thumbId;
    /**文件格式*/
    public String mimeType;
    /**
     * Holds type_video (1) or type_pic (2). The field is not checked against these codes anywhere
     * in this class.
     */
    public int type;
    public static final int type_video = 1;
    public static final int type_pic = 2;
    /**图片和视频有宽*/
    public int width;
    /**图片和视频有高*/
    public int height;
    /**视频有*/
    public long duration;

    /**图片有这两个*/
    public int orientation;
    public int datetaken;
    /**文件时间*/
    public long time;
    /**图片和视频都有*/
    public long size;
    /**
     * Bit rate read from video metadata. CompressUtil divides it by the scale factor and by 1024
     * to set the compression rate.
     */
    public int bitrate;

    /**视频有封面*/
    public String cover;

    /**图片和视频有*/
    public String name;
    /**原始文件地址*/
    public String ori;

    /**
     * When Realm builds one of its proxy subclasses, this injects the current object context. A
     * plain new Media() is not a proxy and skips the call.
     */
    public Media() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int compareTo(@NonNull Media o) {
        // Descending by time: a later time returns -1, so it sorts first. For example, times 200
        // and 100 give -1 for the 200 record. It compares rather than subtracts, so large long
        // values cannot overflow.
        return realmGet$time() > o.realmGet$time() ? -1 : realmGet$time() < o.realmGet$time() ? 1 : 0;
    }

    /**
     * The accessors go straight to the fields. For a managed object, Realm's proxy subclass
     * overrides them, so other code should call them instead of reading the fields.
     */
    @Override
    public int realmGet$bitrate() {
        return bitrate;
    }

    @Override
    public String realmGet$cover() {
        return cover;
    }

    @Override
    public int realmGet$datetaken() {
        return datetaken;
    }

    @Override
    public long realmGet$duration() {
        return duration;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public String realmGet$mimeType() {
        return mimeType;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$ori() {
        return ori;
    }

    @Override
    public int realmGet$orientation() {
        return orientation;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public long realmGet$size() {
        return size;
    }

    @Override
    public int realmGet$thumbId() {
        return thumbId;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$bitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public void realmSet$cover(String cover) {
        this.cover = cover;
    }

    @Override
    public void realmSet$datetaken(int datetaken) {
        this.datetaken = datetaken;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public void realmSet$mimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$ori(String ori) {
        this.ori = ori;
    }

    @Override
    public void realmSet$orientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$size(long size) {
        this.size = size;
    }

    @Override
    public void realmSet$thumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }
}
