/*
 * Plain data holder of public fields for an app's configuration: names, company and key ids, theme
 * color, public key, and platform app ids, secrets and links.
 */
package com.bm001.arena.app.page.bean;

public class AppConfig {
    public String appConfigName;
    public String appName;
    public String cmpAppId;
    public String cmpUserName;
    public String companyId;
    public int keyId;
    public String mainThemeColor;
    public String publicKey;
    public String umengAppId;
    public String umengAppRedirectUrl;
    public String umengAppUniversalLink;
    public String wxAppId;
    public String wxAppSecret;
    public String wxAppUniversalLink;

}
