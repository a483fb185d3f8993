package com.bm001.arena.debug;

import java.util.Map;

/**
 * 调试面板里的一条网络请求记录
 */
public class DebugNetworkData {
    /**
     * Public fields only. Any field not filled stays null or 0.
     */
    public String url;
    public Map<String, String> headData;
    public String requestData;
    public String responseData;
    public int code;
    public long sentRequestAtMillis;
    public long receivedResponseAtMillis;
    public long time;
    public String route;
    public String pageName;
    public String desc;
}
