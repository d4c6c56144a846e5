/*
 * Lists the supported payment channels; WECHAT is the only constant.
 */
package com.peldetra.bbsq.Presentation.pay;

public enum PayType {
    WECHAT
}
