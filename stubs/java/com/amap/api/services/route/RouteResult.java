// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a route answer with one path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteResult<P extends Path> {
    private final LatLonPoint mStart, mTarget;
    private final List<P> mPaths;

    RouteResult(RouteSearch.FromAndTo fromAndTo, P path) {
        mStart = fromAndTo.mFrom;
        mTarget = fromAndTo.mTo;
        mPaths = Collections.singletonList(path);
    }

    public LatLonPoint getStartPos() {
        return mStart;
    }

    public LatLonPoint getTargetPos() {
        return mTarget;
    }

    public List<P> getPaths() {
        return mPaths;
    }
}
