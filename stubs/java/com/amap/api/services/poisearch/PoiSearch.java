// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: POI search over the local place data by
// keyword, category list, city and circular bound, answered on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.LocalPlaces.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String mKeyword, mCategory, mCity;
        private int mPageSize = 20, mPageNum = 1;

        public Query(String keyword, String category, String city) {
            mKeyword = keyword == null ? "" : keyword.trim();
            mCategory = category == null ? "" : category;
            mCity = city;
        }

        public void setPageSize(int size) {
            mPageSize = size;
        }

        // Pages count from 1; 0 also means the first page.
        public void setPageNum(int num) {
            mPageNum = num;
        }

        public String getQueryString() {
            return mKeyword;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;
        private final boolean mDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            mCenter = center;
            mRadius = radiusInMeters;
            mDistanceSort = isDistanceSort;
        }
    }

    private Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setQuery(Query query) {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    /**
     * This stub never uses the network: the query and bound set at the moment of this call are
     * matched in memory against LocalPlaces.all(), whereas the AMap SDK sends the search to AMap's
     * servers.
     */
    public void searchPOIAsyn() {
        Query q = mQuery;
        SearchBound b = mBound;
        LocalPlaces.post(() -> {
            if (mListener == null) {
                return;
            }
            if (q.mKeyword.isEmpty() && q.mCategory.isEmpty()) {
                mListener.onPoiSearched(null, 1201); // keyword or category required
                return;
            }
            List<String> categories = Arrays.asList(q.mCategory.split("\\|"));
            List<Place> hits = new ArrayList<>();
            for (Place p : LocalPlaces.all()) {
                if ((q.mKeyword.isEmpty() || LocalPlaces.matches(p, q.mKeyword, false))
                        && (q.mCategory.isEmpty() || categories.contains(p.type)) && LocalPlaces.inCity(p, q.mCity)
                        && (b == null || LocalPlaces.distance(b.mCenter, p.point) <= b.mRadius)) {
                    hits.add(p);
                }
            }
            if (b != null && b.mDistanceSort) {
                hits.sort(Comparator.comparingDouble(p -> LocalPlaces.distance(b.mCenter, p.point)));
            }
            ArrayList<PoiItem> page = new ArrayList<>();
            for (int i = (Math.max(q.mPageNum, 1) - 1) * q.mPageSize; i < hits.size() && page.size() < q.mPageSize; i++) {
                page.add(hits.get(i).poi());
            }
            mListener.onPoiSearched(new PoiResult(q, page), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
