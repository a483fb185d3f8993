/*
 * Write-only payload for navigation-bar clicks sent back to H5; it has setters and no getters.
 */
package com.bm001.arena.h5.bean;

/**
 * 导航栏点击回传：type 点击类型（如 "close"），lastPage 是否已无可返回的网页历史
 */
public class ClickType extends BaseBridgeBean {
    private String type;
    private boolean lastPage;

    public void setType(String type) {
        this.type = type;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
