/*
 * Wraps the membership price offers in a single list named data, which stays null until set.
 */
package com.peldetra.bbsq.Data.Entity;

import java.util.List;

/**
 * The membership price list.
 */
public class Config {

    List<PayInfo> data;

    public List<PayInfo> getData() {
        return data;
    }

    public void setData(List<PayInfo> data) {
        this.data = data;
    }
}
