/*
 * Registers the rn group's single route and, unlike the other groups, declares parameter types for
 * it. loadInto builds a fresh name-to-type map on each call and hands it to the RouteMeta for
 * /rn/rnRunContainer.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bm001.arena.rn.manager.RNRunContainerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由分组 rn
 */
public class ARouter$$Group$$rn implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // 参数类型（与arouter-compiler的TypeKind一致）：8 String，3 int，11 Object
        Map<String, Integer> paramsType = new HashMap<>();
        paramsType.put("key", 8);
        paramsType.put("param", 11);
        paramsType.put("name", 8);
        paramsType.put("icon", 8);
        paramsType.put("iconColor", 8);
        paramsType.put("pageBgColor", 3);
        // Passing paramsType instead of null is what attaches these six typed extras to this
        // route.
        atlas.put("/rn/rnRunContainer", RouteMeta.build(RouteType.ACTIVITY, RNRunContainerActivity.class, "/rn/rnRunContainer", "rn", paramsType, -1, -2147483648));
    }
}
