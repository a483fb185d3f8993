/*
 * Plain data holder for a company's logo URL, name and slogan.
 */
package com.bm001.arena.app.page.bean;

public class CompanyInfo {
    public String  logoUrl;
    public String  name;
    public String  slogan;
}
