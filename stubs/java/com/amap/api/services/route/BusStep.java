// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: one step of a bus path (the lines ridden).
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
