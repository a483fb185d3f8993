/*
 * Process-wide singleton that holds the online base URL; getOnlineUrl returns null until init is
 * called, and each later init call replaces the stored value.
 */
package com.bm001.arena.network;

public class NetworkApplication {
    private static NetworkApplication mNetworkApplication = new NetworkApplication();
    private String mOnlineUrl;

    private NetworkApplication(){

    }

    public static NetworkApplication getInstance(){
        return mNetworkApplication;
    }

    public String getOnlineUrl() {
        return mOnlineUrl;
    }

    public void init(String onlineUrl){
        mOnlineUrl = onlineUrl;
    }

}
