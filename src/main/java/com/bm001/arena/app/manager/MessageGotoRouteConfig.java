/*
 * Pairs a message page type with an RN route; AppManager reads a saved array of these from JSON.
 */
package com.bm001.arena.app.manager;

/**
 * 消息跳转配置：消息的页面类型对应的RN路由
 */
public class MessageGotoRouteConfig {
    public int pageType;
    public String route;

    public MessageGotoRouteConfig(int pageType, String route) {
        this.pageType = pageType;
        this.route = route;
    }
}
