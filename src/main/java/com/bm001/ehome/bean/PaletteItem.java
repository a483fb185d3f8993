/*
 * Deprecated palette entry with id, name, icon, icon color, target route and initial route,
 * grouped by PaletteGroup.
 */
package com.bm001.ehome.bean;

@Deprecated
public class PaletteItem
{

    /**
     * 序列号ID
     */
    public int id;

    /**
     * 名称
     */
    public String name;

    /**
     * 图标颜色
     */
    public String iconColor;

    /**
     * 图标
     */
    public String icon;

    /**
     * 跳转路由
     */
    public String uri;

    /**
     * 初始化路由
     */
    public String initialRoute;
}
