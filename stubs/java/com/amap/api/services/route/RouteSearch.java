// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: route planning as a straight line between
// the two points, with a duration from a typical speed per mode, answered on the main thread.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint mFrom, mTo;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            mFrom = from;
            mTo = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo mFromAndTo;

        /**
         * This stub keeps only fromAndTo and ignores mode, passedByPoints, avoidPolygons and
         * avoidRoad, whereas the AMap SDK plans the drive with them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            mFromAndTo = fromAndTo;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo mFromAndTo;
        final String mCity;

        /**
         * This stub ignores mode and nightFlag, whereas the AMap SDK uses them to pick bus plans;
         * here the city is only checked for being present.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            mFromAndTo = fromAndTo;
            mCity = city;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo mFromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            mFromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo mFromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            mFromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery q) {
        int code = check(q.mFromAndTo, Double.MAX_VALUE);
        deliver(() -> mListener.onDriveRouteSearched(code == AMapException.CODE_AMAP_SUCCESS ? new DriveRouteResult(q.mFromAndTo) : null, code));
    }

    public void calculateBusRouteAsyn(BusRouteQuery q) {
        int code = q.mCity == null || q.mCity.isEmpty() ? 1201 : check(q.mFromAndTo, Double.MAX_VALUE);
        deliver(() -> mListener.onBusRouteSearched(code == AMapException.CODE_AMAP_SUCCESS ? new BusRouteResult(q.mFromAndTo) : null, code));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery q) {
        int code = check(q.mFromAndTo, 100000);
        deliver(() -> mListener.onWalkRouteSearched(code == AMapException.CODE_AMAP_SUCCESS ? new WalkRouteResult(q.mFromAndTo) : null, code));
    }

    public void calculateRideRouteAsyn(RideRouteQuery q) {
        int code = check(q.mFromAndTo, 500000);
        deliver(() -> mListener.onRideRouteSearched(code == AMapException.CODE_AMAP_SUCCESS ? new RideRouteResult(q.mFromAndTo) : null, code));
    }

    private void deliver(Runnable r) {
        LocalPlaces.post(() -> {
            if (mListener != null) {
                r.run();
            }
        });
    }

    // 1201 missing point, 3000 point outside China, 3003 too far for the mode, else 1000.
    private static int check(FromAndTo ft, double maxMeters) {
        if (ft == null || ft.mFrom == null || ft.mTo == null) {
            return 1201;
        }
        for (LatLonPoint p : new LatLonPoint[]{ft.mFrom, ft.mTo}) {
            if (p.getLatitude() < 3.8 || p.getLatitude() > 53.6 || p.getLongitude() < 73.5 || p.getLongitude() > 135.1) {
                return 3000;
            }
        }
        return LocalPlaces.distance(ft.mFrom, ft.mTo) > maxMeters ? 3003 : AMapException.CODE_AMAP_SUCCESS;
    }
}
