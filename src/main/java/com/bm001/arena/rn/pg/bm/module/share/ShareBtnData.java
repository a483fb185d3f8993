/*
 * One share button: icon, name, optional description badge and its colour, a corner-badge flag,
 * and what to share.
 */
package com.bm001.arena.rn.pg.bm.module.share;

public class ShareBtnData {

    public String icon;
    public String desc;
    public String descBgColor;
    public String name;
    /**
     * 角标展示
     */
    public boolean newFlag;

    public ShareContentData shareContentData;

}
