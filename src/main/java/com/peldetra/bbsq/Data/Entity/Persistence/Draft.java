/*
 * Realm-persisted record of one locally saved draft: a string id that Realm uses as primary key,
 * url, price, content and cover strings, and an int state. All reads and writes go through plain
 * getters and setters.
 */
package com.peldetra.bbsq.Data.Entity.Persistence;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Draft extends RealmObject {

    /**
     * This is the only state value defined here, and an int field defaults to 0, so a new Draft
     * reads as this state until setState is called.
     */
    public static final int STATE_DRAFT = 0;

    /**
     * Realm primary key, so each stored Draft needs its own distinct id.
     */
    @PrimaryKey
    private String id;
    private String url;
    private String price;
    private String content;
    private String cover;
    private int state;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
