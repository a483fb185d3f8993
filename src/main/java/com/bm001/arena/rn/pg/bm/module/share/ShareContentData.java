/*
 * Describes what to share and how. The platform string and shareType choose the handling; the
 * other fields hold the text, link, image and mini-program details it uses.
 */
package com.bm001.arena.rn.pg.bm.module.share;

public class ShareContentData {

    /**
     * 分享平台
     */
    public String platform;
    /**
     * 自定义flag
     */
    public String flag;
    /**
     * 经典分享类型
     */
    public int shareType;
    /**
     * 是否需要自定义点击响应
     */
    public boolean needCustomClick;

    public String userName;
    /**
     * 路径
     */
    public String path;

    public String url;

    public String name;

    public String content;

    public String image;

    public String title;

    public int miniprogramType;


    /**
     * Other content, shared as a link in place of a mini-program card.
     */
    public ShareContentData  spSkipParam;



}
