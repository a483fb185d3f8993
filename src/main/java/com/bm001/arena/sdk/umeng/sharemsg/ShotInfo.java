/*
 * Data bean for an image share, holding a title, file path, target platform and panel flag. Only
 * needNativeUI has a setter; the other fields have getters only.
 */
package com.bm001.arena.sdk.umeng.sharemsg;

/**
 * 图片分享：filePath 为本地路径或 http 地址；needNativeUI 为 true 时弹出分享面板，否则直接分享到 platform。
 */
public class ShotInfo {
    private String title;
    private String filePath;
    private String platform;
    private boolean needNativeUI;

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isNeedNativeUI() {
        return needNativeUI;
    }

    public void setNeedNativeUI(boolean needNativeUI) {
        this.needNativeUI = needNativeUI;
    }
}
