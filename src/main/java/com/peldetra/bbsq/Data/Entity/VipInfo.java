package com.peldetra.bbsq.Data.Entity;

/**
 * Membership state as the server reports it. The boolean travels under the key "vip" both ways,
 * so a profile stored by TokenManager reads back the same.
 */
public class VipInfo {

    boolean vip;
    String endTime;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
