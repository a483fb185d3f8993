/*
 * Registers the basis group: loadInto puts one activity route into the shared atlas map, pointing
 * /basis/mapSelectLocation at MapSelectLocationActivity with a null parameter-type map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bm001.arena.map.MapSelectLocationActivity;

import java.util.Map;

/**
 * 路由分组 basis
 */
public class ARouter$$Group$$basis implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/basis/mapSelectLocation", RouteMeta.build(RouteType.ACTIVITY, MapSelectLocationActivity.class, "/basis/mapSelectLocation", "basis", null, -1, -2147483648));
    }
}
