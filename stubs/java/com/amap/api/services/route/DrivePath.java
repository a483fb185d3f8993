// Stand-in for AMap search SDK (com.amap.api.services), not served: a drive route path.
package com.amap.api.services.route;

public class DrivePath extends Path {
    DrivePath(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, 10);
    }
}
