// Stand-in for AMap search SDK (com.amap.api.services), not served: a bus route answer.
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult<BusPath> {
    BusRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, new BusPath(fromAndTo));
    }
}
