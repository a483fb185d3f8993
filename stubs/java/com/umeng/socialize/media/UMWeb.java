// Stand-in for Umeng share (com.umeng.socialize.media), not served: a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String mUrl;

    public UMWeb(String url) {
        mUrl = url;
    }

    public UMWeb(String url, String title, String description, UMImage thumb) {
        mUrl = url;
        mTitle = title;
        mDescription = description;
        mThumb = thumb;
    }

    public String toUrl() {
        return mUrl;
    }
}
