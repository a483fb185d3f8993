// Stand-in for AMap search SDK (com.amap.api.services), not served: a bus route path.
package com.amap.api.services.route;

public class BusPath extends Path {
    BusPath(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, 6);
    }
}
