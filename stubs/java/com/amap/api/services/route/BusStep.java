// Stand-in for AMap search SDK (com.amap.api.services), not served: one step of a bus path (the lines ridden).
package com.amap.api.services.route;

import java.util.List;

public class BusStep {
    private final List<RouteBusLineItem> mBusLines;

    BusStep(List<RouteBusLineItem> busLines) {
        mBusLines = busLines;
    }

    public List<RouteBusLineItem> getBusLines() {
        return mBusLines;
    }
}
