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
        routes.put("rn", ARouter$$Group$$rn.class);
    }
}
