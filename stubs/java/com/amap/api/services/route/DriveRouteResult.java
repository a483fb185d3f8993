// Stand-in for AMap search SDK (com.amap.api.services), not served: a drive route answer.
package com.amap.api.services.route;

public class DriveRouteResult extends RouteResult<DrivePath> {
    DriveRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, new DrivePath(fromAndTo));
    }
}
