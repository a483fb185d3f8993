/*
 * Fills the app group's route table. loadInto adds three activity routes to the caller's atlas
 * map, keyed by their full paths under group "app", so a lookup of the login, main or microsite
 * path resolves to its activity class; no parameter types are declared.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bm001.ehome.page.LoginActivity;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.page.MicrositeActivity;

import java.util.Map;

/**
 * 路由分组 app
 */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/app/Login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/Login", "app", null, -1, -2147483648));
        atlas.put("/app/MainPage", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/MainPage", "app", null, -1, -2147483648));
        atlas.put("/app/Microsite", RouteMeta.build(RouteType.ACTIVITY, MicrositeActivity.class, "/app/Microsite", "app", null, -1, -2147483648));
    }
}
