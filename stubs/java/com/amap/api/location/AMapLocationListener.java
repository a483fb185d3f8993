// Stand-in for AMap location SDK (com.amap.api.location), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: receives fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
