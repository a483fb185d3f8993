/*
 * Fills the basisapp group with four routes in the caller's atlas map: three activity routes and
 * one provider route. WebViewActivity is also the target of /h5/webView in the h5 group, so both
 * paths open the same activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.app.debug.DebugEnvSwitchActivity;
import com.bm001.arena.app.page.ControllerActivity;
import com.bm001.arena.app.JsonSerializationService;

import java.util.Map;

/**
 * 路由分组 basisapp
 */
public class ARouter$$Group$$basisapp implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/basisapp/normalWebView", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/basisapp/normalWebView", "basisapp", null, -1, -2147483648));
        atlas.put("/basisapp/debugEnvSwitch", RouteMeta.build(RouteType.ACTIVITY, DebugEnvSwitchActivity.class, "/basisapp/debugEnvSwitch", "basisapp", null, -1, -2147483648));
        atlas.put("/basisapp/controller", RouteMeta.build(RouteType.ACTIVITY, ControllerActivity.class, "/basisapp/controller", "basisapp", null, -1, -2147483648));
        // Marked PROVIDER rather than ACTIVITY, so this path resolves to a service object instead
        // of a page; the provider table registers the same class and path under the
        // SerializationService interface name.
        atlas.put("/basisapp/json", RouteMeta.build(RouteType.PROVIDER, JsonSerializationService.class, "/basisapp/json", "basisapp", null, -1, -2147483648));
    }
}
