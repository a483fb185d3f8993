// Stand-in for Umeng share (com.umeng.socialize.media), not served: a WeChat mini-program card to share.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private final String mUrl;
    private String mPath;
    private String mUserName;

    public UMMin(String url) {
        mUrl = url;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
