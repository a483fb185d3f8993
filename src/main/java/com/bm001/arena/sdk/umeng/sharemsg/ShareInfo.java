/*
 * Plain data bean for web and mini-program shares, with a getter and a setter for each field.
 */
package com.bm001.arena.sdk.umeng.sharemsg;

/**
 * 分享内容：网页（url/title/content/image）与小程序（spPath/userName/miniProgramType）。
 * 字段名与 H5/RN 传入的 JSON 键一致。
 */
public class ShareInfo {
    private String url;
    private String title;
    private String content;
    private String image;
    private String spPath;
    private String userName;
    /**
     * An int, so it reads 0 until set; the string fields read null until set.
     */
    private int miniProgramType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSpPath() {
        return spPath;
    }

    public void setSpPath(String spPath) {
        this.spPath = spPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }
}
