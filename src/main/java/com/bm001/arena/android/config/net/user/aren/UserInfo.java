/*
 * Serializable snapshot of the logged-in user, store and app build details. Every field is public
 * and mutable, and auntCallName keeps its fixed default label unless overwritten.
 */
package com.bm001.arena.android.config.net.user.aren;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String userId;                  //用户id
    public String token;                   //用户token
    public int pid;
    public String shopCode;                //门店code
    public String shopName;                //门店name
    public String name;                    //名字
    public String photo;                   //头像
    public String channel;                 //app渠道
    public String version;                 //app版本
    public String buildCode;               //app build code
    public String phone;                   //手机号
    public String auntCallName = "家政员";   //阿姨称呼，默认是家政员

}
