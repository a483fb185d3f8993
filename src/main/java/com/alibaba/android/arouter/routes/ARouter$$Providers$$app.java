/*
 * Lets the router find a service by interface name instead of by path: the key is the
 * SerializationService interface's full class name, and the value points at
 * JsonSerializationService under /basisapp/json in group basisapp.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.bm001.arena.app.JsonSerializationService;

import java.util.Map;

/**
 * 按接口名查找的服务
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, JsonSerializationService.class, "/basisapp/json", "basisapp", null, -1, -2147483648));
    }
}
