/*
 * Maps each of the seven group names to the IRouteGroup class that fills that group's routes. Each
 * key equals the group string passed to RouteMeta.build in that class, so a group name taken from
 * a path leads to the matching loader.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * 路由分组表（与arouter-compiler生成的一样，按路径的第一段分组）
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("basisapp", ARouter$$Group$$basisapp.class);
        routes.put("h5", ARouter$$Group$$h5.class);
        routes.put("rn", ARouter$$Group$$rn.class);
        routes.put("nativeAction", ARouter$$Group$$nativeAction.class);
        routes.put("basis", ARouter$$Group$$basis.class);
        routes.put("agora", ARouter$$Group$$agora.class);
    }
}
