/*
 * Holds one release's version code, display name, download URL and notes. AppManager compares
 * versionCode with the installed code and uses the other three in the update dialog.
 */
package com.bm001.arena.app.manager;

import java.io.Serializable;

/**
 * 最新版本
 */
public class LastestVersion implements Serializable {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String description;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
