// Stand-in for AMap search SDK (com.amap.api.services), not served: a walk route answer.
package com.amap.api.services.route;

public class WalkRouteResult extends RouteResult<WalkPath> {
    WalkRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, new WalkPath(fromAndTo));
    }
}
