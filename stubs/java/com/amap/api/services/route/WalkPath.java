// Stand-in for AMap search SDK (com.amap.api.services), not served: a walk route path.
package com.amap.api.services.route;

public class WalkPath extends Path {
    WalkPath(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, 1.2);
    }
}
