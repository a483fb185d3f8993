/*
 * Extends LoginData with openid and access_token and gives read access to the inherited actType
 * and token fields; which of these are filled depends on actType.
 */
package com.bm001.arena.android.config.net.user.aren;

import com.bm001.arena.app.page.bean.LoginData;

/**
 * 微信授权登录返回：actType 2 未绑定手机号（带openid、access_token），3 已注册（带token和用户）
 */
public class ArenLoginUser extends LoginData {
    private String openid;
    private String access_token;

    public int getActType() {
        return actType;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
