// Stand-in for the Umeng share SDK's com.umeng.socialize.media.BaseMediaObject: a shared medium
// with its thumbnail.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private UMImage thumb;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public abstract boolean hasContent();
}
