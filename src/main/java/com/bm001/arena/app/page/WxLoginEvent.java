/*
 * Holds the LoginUserResponse from a WeChat login so it can be passed along as an event.
 */
package com.bm001.arena.app.page;

import com.bm001.arena.android.config.net.user.aren.LoginUserResponse;

/**
 * 微信登录事件
 */
public class WxLoginEvent {
    public LoginUserResponse userResponse;

    public WxLoginEvent(LoginUserResponse userResponse) {
        this.userResponse = userResponse;
    }
}
