// Stand-in for AMap search SDK (com.amap.api.services), not served: a walk route path.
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
