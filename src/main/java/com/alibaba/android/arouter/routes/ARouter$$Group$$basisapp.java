package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bm001.arena.app.debug.DebugEnvSwitchActivity;

import java.util.Map;

/**
 * 路由分组 basisapp
 */
public class ARouter$$Group$$basisapp implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/basisapp/debugEnvSwitch", RouteMeta.build(RouteType.ACTIVITY, DebugEnvSwitchActivity.class, "/basisapp/debugenvswitch", "basisapp", null, -1, -2147483648));
    }
}
