package com.bm001.arena.app.page.bean;

//{
//    "actType": 2,
//    "token": "XXX",
//    "user": null
//}
public class LoginData {
    public int actType; //": 2,
    public String token; //": "XXX",
    public String userId;
    public LoginDataUser user;
    /**
     *        角色
     */
    public int userType;
}
