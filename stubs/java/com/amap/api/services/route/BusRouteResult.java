// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a bus route answer.
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult<BusPath> {
    BusRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, new BusPath(fromAndTo));
    }
}
