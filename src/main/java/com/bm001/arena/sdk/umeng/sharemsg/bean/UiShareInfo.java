/*
 * Web share data that adds a target platform and a share-panel flag to the fields inherited from
 * ShareInfo.
 */
package com.bm001.arena.sdk.umeng.sharemsg.bean;

import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;

/**
 * 网页分享，附带目标平台（WEIXIN / WEIXIN_CIRCLE / QQ）以及是否弹出分享面板。
 */
public class UiShareInfo extends ShareInfo {
    private String platform;
    private boolean needNativeUI;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isNeedNativeUI() {
        return needNativeUI;
    }

    public void setNeedNativeUI(boolean needNativeUI) {
        this.needNativeUI = needNativeUI;
    }
}
