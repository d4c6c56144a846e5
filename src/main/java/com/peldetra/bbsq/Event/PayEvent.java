package com.peldetra.bbsq.Event;

/**
 * Result of a WeChat payment; code 0 means paid. The code is fixed at construction.
 */
public class PayEvent {
    private int code;

    public PayEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
