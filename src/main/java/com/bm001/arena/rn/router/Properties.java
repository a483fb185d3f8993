/*
 * Serializable bag of per-route settings: four Boolean flags named split, priority, use-remote-url
 * and whole-web-view, plus a remote URL string, each read and written through an unchecked getter
 * and setter pair.
 */
package com.bm001.arena.rn.router;

import java.io.Serializable;

public class Properties  implements Serializable {
    /**
     * The flags are boxed and start as false, but the setters accept null, so a getter can return
     * null and unboxing that result would throw a NullPointerException.
     */
    private Boolean isSplit = false;
    private Boolean isPriority = false;
    private Boolean isUseRemoteUrl  = false;
    private String remoteUrl;
    private Boolean isWholeWebView = false;

    public Properties() {

    }

    public Boolean getSplit() {
        return isSplit;
    }

    public void setSplit(Boolean split) {
        isSplit = split;
    }

    public Boolean getUseRemoteUrl() {
        return isUseRemoteUrl;
    }

    public void setUseRemoteUrl(Boolean useRemoteUrl) {
        isUseRemoteUrl = useRemoteUrl;
    }

    public Boolean getPriority() {
        return isPriority;
    }

    public void setPriority(Boolean priority) {
        isPriority = priority;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public Boolean getWholeWebView() {
        return isWholeWebView;
    }

    public void setWholeWebView(Boolean wholeWebView) {
        isWholeWebView = wholeWebView;
    }
}
