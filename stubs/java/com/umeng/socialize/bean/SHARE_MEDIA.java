// Stand-in for Umeng share (com.umeng.socialize.bean), not served: share platforms.
package com.umeng.socialize.bean;

/**
 * Six platforms only; Umeng's enum has many more, such as SINA.
 */
public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SMS }
