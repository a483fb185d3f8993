// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: an input-tips request (keyword, city).
package com.amap.api.services.help;

public class InputtipsQuery {
    final String mKeyword, mCity;
    boolean mCityLimit;

    public InputtipsQuery(String keyword, String city) {
        mKeyword = keyword == null ? "" : keyword.trim();
        mCity = city;
    }

    public void setCityLimit(boolean cityLimit) {
        mCityLimit = cityLimit;
    }
}
