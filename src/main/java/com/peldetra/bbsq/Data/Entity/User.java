/*
 * Plain holder of one account's fields, filled either one field at a time through the setters or
 * all at once for a third-party account by the four-argument constructor. Nothing is checked or
 * derived here: each getter returns the last value stored, and iconUrl has no setter, so only that
 * constructor gives it a value.
 */
package com.peldetra.bbsq.Data.Entity;

/**
 * Account data sent with sign-up and log-in. Unset fields stay null and are left out of the JSON.
 */
public class User {

    String mobile;
    String password;
    /**
     * Kept beside password as given; nothing in this class compares the two.
     */
    String confirmPassword;
    String email;
    String gender;
    String nickname;
    String origin;
    String unionId;
    String iconUrl;
    Avatar avatar;

    /**
     * Leaves every field null, for callers that fill in only the fields a request needs.
     */
    public User() {
    }

    /**
     * A third-party account: its union id, name and icon as the platform gives them.
     */
    public User(String unionId, String nickname, String origin, String iconUrl) {
        // Mobile, password, email, gender and avatar stay null, so a third-party account carries
        // only these four values.
        this.unionId = unionId;
        this.nickname = nickname;
        this.origin = origin;
        this.iconUrl = iconUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }
}
