// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a bus route path.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class BusPath extends Path {
    BusPath(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, 6);
    }

    public List<BusStep> getSteps() {
        return Collections.singletonList(new BusStep(Collections.singletonList(new RouteBusLineItem(mLine))));
    }
}
