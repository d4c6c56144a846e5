/*
 * Declares four void callbacks that a grid content implementation must provide to its caller.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

public interface GridContentLoader {
    void setIsOnPicCrop(boolean isOnPicCrop);

    void slowScroll(int dis);

    void setBlackHeight(int blackHeight);

    void checkVisibility();
}
