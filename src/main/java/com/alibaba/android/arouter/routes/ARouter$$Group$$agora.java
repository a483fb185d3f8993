/*
 * Registers the agora group's only route: loadInto maps the path /agora/live to LiveActivity as an
 * activity route, with group "agora" and no declared parameter types.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import io.agora.openlive.activities.LiveActivity;

import java.util.Map;

/**
 * 路由分组 agora
 */
public class ARouter$$Group$$agora implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/agora/live", RouteMeta.build(RouteType.ACTIVITY, LiveActivity.class, "/agora/live", "agora", null, -1, -2147483648));
    }
}
