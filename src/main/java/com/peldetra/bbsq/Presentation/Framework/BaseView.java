/*
 * Interface with one method, initView, which every implementing view must provide.
 */
package com.peldetra.bbsq.Presentation.Framework;

public interface BaseView {

    void initView();
}
