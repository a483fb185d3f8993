/*
 * Plain data holder with public fields and no logic; title, content, image and url carry the share
 * payload.
 */
package com.bm001.arena.android.action.pdf;

/**
 * PDF预览页底部按钮配置：按钮文字和点击后直接分享的内容
 */
public class PdfPreviewBottonConfig {
    /**
     * 按钮文字
     */
    public String name;
    public String title;
    public String content;
    public String image;
    public String url;
    /**
     * 分享平台，SHARE_MEDIA 的名称，如 WEIXIN、WEIXIN_CIRCLE
     */
    public String platform;
}
