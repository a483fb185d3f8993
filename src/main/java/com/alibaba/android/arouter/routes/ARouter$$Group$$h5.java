/*
 * Registers the h5 group's one route, /h5/webView, as an activity route to WebViewActivity, the
 * same class that basisapp maps /basisapp/normalWebView to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bm001.arena.h5.activity.WebViewActivity;

import java.util.Map;

/**
 * 路由分组 h5
 */
public class ARouter$$Group$$h5 implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/h5/webView", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/h5/webView", "h5", null, -1, -2147483648));
    }
}
