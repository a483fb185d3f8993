/*
 * Plain holder for what a web view screen loads and how: a remote or local address, parameters,
 * headers, and the hosting activity with its intent.
 */
package com.bm001.arena.h5.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * WebViewHolder 的数据：加载哪个地址、怎么显示
 */
public class WebViewData {
    public boolean isRemoteUrl;
    public boolean isWholeWebView;
    public String intentUri;
    public String loadFileUrl;
    public String intentName;
    public Map<String, ?> param;
    public Map<String, String> headerParam;
    public Activity activity;
    public Intent intent;
}
