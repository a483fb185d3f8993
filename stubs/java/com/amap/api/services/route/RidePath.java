// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a ride route path.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class RidePath extends Path {
    RidePath(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, 4);
    }

    public List<RideStep> getSteps() {
        return Collections.singletonList(new RideStep(mLine));
    }
}
