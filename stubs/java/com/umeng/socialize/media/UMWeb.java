// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMWeb: a link to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean hasContent() {
        return url != null && !url.isEmpty();
    }
}
