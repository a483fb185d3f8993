// Stand-in for AMap location SDK (com.amap.api.location), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a successful fix with its address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String mProvince, mCity, mDistrict, mStreet, mAddress;

    public AMapLocation(double latitude, double longitude, String province, String city, String district,
                        String street, String address) {
        // Always reports code 0 and "success" here; the real SDK gives a code for each fix.
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setAccuracy(30);
        setTime(System.currentTimeMillis());
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
        mAddress = address;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getAddress() {
        return mAddress;
    }
}
