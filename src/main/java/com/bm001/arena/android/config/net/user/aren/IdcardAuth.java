/*
 * Serializable holder for a user's ID-card verification record: identity details, status flags,
 * remark, time and image fields.
 */
package com.bm001.arena.android.config.net.user.aren;

import java.io.Serializable;

public class IdcardAuth implements Serializable{

    public String userId;
    public int state;
    public int authSelfFlag;
    public String idcard;
    public String name;
    public String remark;
    public String addTime;
    public String idcardFace;
    public String idcardBack;
    public String personUrl;
}
