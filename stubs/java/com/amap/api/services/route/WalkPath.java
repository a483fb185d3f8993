// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a walk route path.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class WalkPath extends Path {
    WalkPath(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, 1.2);
    }

    public List<WalkStep> getSteps() {
        return Collections.singletonList(new WalkStep(mLine));
    }
}
