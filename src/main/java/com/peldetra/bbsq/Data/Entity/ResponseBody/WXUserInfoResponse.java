package com.peldetra.bbsq.Data.Entity.ResponseBody;

/**
 * WeChat's user info: the nickname and the sex code (1 male, 2 female).
 */
public class WXUserInfoResponse {
    String nickname;
    int sex;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
