// Stand-in for AMap search SDK (com.amap.api.services), not served: a ride route path.
package com.amap.api.services.route;

public class RidePath extends Path {
    RidePath(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, 4);
    }
}
