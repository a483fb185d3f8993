// Stand-in for AMap search SDK (com.amap.api.services), not served: a ride route answer.
package com.amap.api.services.route;

public class RideRouteResult extends RouteResult<RidePath> {
    RideRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, new RidePath(fromAndTo));
    }
}
