// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a drive route path.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class DrivePath extends Path {
    DrivePath(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo, 10);
    }

    public List<DriveStep> getSteps() {
        return Collections.singletonList(new DriveStep(mLine));
    }
}
