/*
 * Holds WeChat user fields; openid and unionid are readable through getters, while nickname and
 * headimgurl have no accessors here.
 */
package com.bm001.arena.app.page.bean;

/**
 * 微信用户信息：https://api.weixin.qq.com/sns/userinfo 的返回，绑定手机号时作为wechatUserForm提交
 */
public class WxUserBean {
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
