package com.bm001.arena.android.config.net.user.aren;

/**
 * 微信授权登录返回：actType 2 未绑定手机号，3 已注册（带token）
 */
public class ArenLoginUser {
    private int actType;
    private String token;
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
