// Stand-in for AMap search SDK (com.amap.api.services), not served: an input-tips request (keyword, city).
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
