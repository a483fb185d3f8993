/*
 * Read-only bridge payload; the fields have no setters, so they can only be filled by reflection,
 * e.g. by a Gson parse of the bridge data.
 */
package com.bm001.arena.h5.bean;

/**
 * arena.biz.util.openLink 的参数：要打开的地址、标题、是否显示关闭按钮
 */
public class GoToRemoteUrl extends BaseBridgeBean {
    private String remoteUrl;
    private String remoteName;
    private boolean openExitBtn;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public boolean isOpenExitBtn() {
        return openExitBtn;
    }
}
