/*
 * Wraps the AMap location client and search services in a process-wide singleton built from the
 * application context. A location request stores its callback and continuous flag in fields, then
 * configures and starts the client. Each fix reaches locationChanged, which converts it to a
 * ResponseBeanGetLocation for the callback and, in one-shot mode, stops the client after a
 * successful fix. POI searches share one PoiSearch and the latest query, and onPoiSearched
 * delivers a list only for a result matching that query. Because callbacks live in fields, a new
 * request replaces the receiver of any pending result.
 */
package com.bm001.arena.map;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.map.callback.PoiSearchCallback;
import com.bm001.arena.permissionx.InvisibleFragment;
import com.bm001.arena.permissionx.PermissionX;

import java.util.ArrayList;
import java.util.List;

public class MapLocation implements
        PoiSearch.OnPoiSearchListener,
        GeocodeSearch.OnGeocodeSearchListener,
        Inputtips.InputtipsListener{

    private static  MapLocation instance;
    private Context context;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            locationChanged(aMapLocation);
        }

    };

    /**
     * The single client is created here and reused by every request.
     */
    private MapLocation(Context context){
        this.context = context;
        //初始化定位
        mLocationClient = new AMapLocationClient(context);

    }

    /**
     * Uses double-checked lazy creation. The context matters only on the first call; later calls
     * ignore it. Keeping the application context means no Activity is held by the singleton.
     */
    public static MapLocation getInstance(Context context){
        if(instance == null){
            synchronized (MapLocation.class) {
                if (instance == null) {
                    instance = new MapLocation(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Requests coarse and fine location through PermissionX and starts location only when both are
     * granted. If either is denied, locationCallback is never invoked.
     */
    public void getLocationByCheckPermissions(FragmentActivity act, boolean isContinue, LocationCallback locationCallback){
        PermissionX.init(act).
                permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).request(
                new InvisibleFragment.RequestCallback() {
                    @Override
                    public void callback(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if(allGranted){
                            getLocation(locationCallback,isContinue);
                        }
                    }
                }
        );
    }

    //获取定位
    public void getLocation(LocationCallback callback, boolean isContinue) {
        // Defaults to asking AMap for a street address with each fix.
        getLocation(callback, isContinue, true);
    }

    /**
     * The fields must be set before initLocationParam starts the client, because locationChanged
     * reads them. A second call replaces the previous callback and mode.
     */
    public void getLocation(LocationCallback callback, boolean isContinue, boolean needAddress) {
        this.locationCallback = callback;
        this.isContinue = isContinue;
        initLocationParam(needAddress);
    }

    /**
     * Builds a fresh option object on every call, so no settings carry over from an earlier
     * request.
     */
    private void initLocationParam(boolean needAddress) {
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //获取定位参数
        mLocationOption = new AMapLocationClientOption();

        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔 单位毫秒
        if(isContinue) {
            // Continuous mode delivers a fix every 2000 ms until stopLocation is called.
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(2000);
        } else {
            // One-shot mode; locationChanged also stops the client after the first successful fix.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
        }

        mLocationOption.setNeedAddress(needAddress);
        // Network timeout of 20000 ms, that is 20 s.
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //POI搜索
    PoiSearchCallback poiSearchCallback;
    /**
     * Holds the most recent query. onPoiSearched compares incoming results with it to drop stale
     * responses.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    private List<PoiItem> poiItems;
    /**
     * pageNum is zero-based for callers and sent plus one. For example, pageNum 0 requests page 1
     * of 20 results. A null keyword becomes an empty string, so the search runs on the category
     * list and city alone.
     */
    public void searchLocationByPage(String keyword, String city, LatLonPoint lp, PoiSearchCallback callback,
                                     int pageNum){
        poiSearchCallback = callback;
        if(keyword == null){
            query = new PoiSearch.Query("", "餐饮服务|商务住宅|生活服务|公司企业|购物服务|道路附属设施|地名地址信息|医疗保健服务|政府机构及社会团体|住宿服务|风景名胜|公共设施|交通设施服务|金融保险服务|科教文化服务|摩托车服务|汽车服务|汽车维修|汽车销售|事件活动|室内设施|体育休闲服务|通行设施" ,city);
        } else {
            query = new PoiSearch.Query(keyword, "餐饮服务|商务住宅|生活服务|公司企业|购物服务|道路附属设施|地名地址信息|医疗保健服务|政府机构及社会团体|住宿服务|风景名胜|公共设施|交通设施服务|金融保险服务|科教文化服务|摩托车服务|汽车服务|汽车维修|汽车销售|事件活动|室内设施|体育休闲服务|通行设施", city);
        }
        query.setPageSize(20);
        query.setPageNum(pageNum+1);//设置页码
        // The PoiSearch is created once and reused, and its listener is registered only at
        // creation. Later calls just swap the query.
        if(poiSearch==null) {
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
        }else{
            poiSearch.setQuery(query);
        }
        // Limits results to a 100000 m (100 km) circle around lp, and only when lp is given.
        if (lp!=null) {
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 100000, true));
        }
        poiSearch.searchPOIAsyn();
    }

    /**
     * Works like searchLocationByPage, but with 40 results per page and the page number passed
     * unchanged as 0.
     */
    public void searchLocation(String keyword, String city, LatLonPoint lp, PoiSearchCallback callback) {
        poiSearchCallback = callback;
        if(keyword == null){
            query = new PoiSearch.Query("", "餐饮服务|商务住宅|生活服务|公司企业|购物服务|道路附属设施|地名地址信息|医疗保健服务|政府机构及社会团体|住宿服务|风景名胜|公共设施|交通设施服务|金融保险服务|科教文化服务|摩托车服务|汽车服务|汽车维修|汽车销售|事件活动|室内设施|体育休闲服务|通行设施",city);
        } else {
            query = new PoiSearch.Query(keyword, "餐饮服务|商务住宅|生活服务|公司企业|购物服务|道路附属设施|地名地址信息|医疗保健服务|政府机构及社会团体|住宿服务|风景名胜|公共设施|交通设施服务|金融保险服务|科教文化服务|摩托车服务|汽车服务|汽车维修|汽车销售|事件活动|室内设施|体育休闲服务|通行设施",city);
        }
        query.setPageSize(40);
        query.setPageNum(0);
        if(poiSearch==null) {
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
        }else{
            poiSearch.setQuery(query);
        }
        if (lp!=null) {
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 100000, true));
        }
        poiSearch.searchPOIAsyn();
    }

    /**
     * Searches without a city by passing an empty string.
     */
    public void searchByInput(String keyword) {
        searchByInput(keyword, "");
    }

    public void searchByInput(String keywords, String city) {

        // setCityLimit(true) restricts tips to the given city.
        InputtipsQuery inputquery = new InputtipsQuery(keywords, city);
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(context, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();

    }

    /**
     * Called asynchronously by Inputtips. Only tips that carry both a POI id and a point are read.
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (tipList != null && tipList.size() > 0) {
            for(Tip tip : tipList) {
                if (tip.getPoiID() != null && tip.getPoint() != null) {
                    String province = tip.getDistrict();
                    String cityString = tip.getAddress();
                    String title = tip.getName();
                }
            }
        }
    }

    //停止定位
    public void stopLocation() {
        //停止定位
        if(mLocationClient != null) {
            // Ends continuous updates. One-shot requests stop themselves after a successful fix.
            mLocationClient.stopLocation();
        }
    }

    LocationCallback locationCallback;
    private boolean isContinue;

    /**
     * The last successful fix. It is kept when later fixes fail.
     */
    public AMapLocation aMapLocation;

    /**
     * An error code of 0 means success. Any other code sends null to the callback and logs the
     * code and message. A null location is ignored entirely, and the callback is not called.
     */
    private void locationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {

                aMapLocation = amapLocation;

                //定位成功回调信息，设置相关消息
                double longitude = amapLocation.getLongitude();//获取经度
                double latitude = amapLocation.getLatitude();//获取纬度
                String province = amapLocation.getProvince();
                String city = amapLocation.getCity();
                String district = amapLocation.getDistrict();
                String address = amapLocation.getAddress();

                // Each successful fix replaces the remembered city, including one set by reverse
                // geocoding.
                myCity = city;

                ResponseBeanGetLocation responseBeanGetLocation = new ResponseBeanGetLocation();
                responseBeanGetLocation.setLongitude(amapLocation.getLongitude());
                responseBeanGetLocation.setLatitude(amapLocation.getLatitude());
                responseBeanGetLocation.setAccuracy(amapLocation.getAccuracy());
                responseBeanGetLocation.setAddress(amapLocation.getAddress());
                responseBeanGetLocation.setProvince(amapLocation.getProvince());
                responseBeanGetLocation.setCity(amapLocation.getCity());
                responseBeanGetLocation.setDistrict(amapLocation.getDistrict());
                responseBeanGetLocation.setStreet(amapLocation.getStreet());
                // Network type and operator are always sent as empty strings.
                responseBeanGetLocation.setNetType("");
                responseBeanGetLocation.setOperatorType("");
                responseBeanGetLocation.setErrorMessage(amapLocation.getErrorInfo());
                responseBeanGetLocation.setErrorCode(amapLocation.getErrorCode());
                responseBeanGetLocation.setProvider(amapLocation.getProvider());

                // In continuous mode this runs once per fix, so the callback fires repeatedly.
                if(locationCallback !=null){
                    locationCallback.executeCallback(responseBeanGetLocation);
                }

                // Only success stops a one-shot request. After an error, the client is left as the
                // SDK has it.
                if(!isContinue){
                    mLocationClient.stopLocation();//停止定位
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                if(locationCallback != null){
                    locationCallback.executeCallback(null);
                }
                Log.e("MapLocation", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // A list is delivered only on a success code, a non-null result and query, and a query
        // equal to the current one. Every other case sends null.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Compares against the latest query. If page 2 is requested and then page 3, a
                // late page-2 result fails this test and goes to the null branch.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;

                    poiItems = poiResult.getPois();// 取得poiitem数据
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        //获取第一个item
                        PoiItem item = poiItems.get(0);
                    } else {
                        Log.i(ContentValues.TAG, "onPoiSearched: 展示找不到视图2  " + query.getQueryString());
                    }

                    // Each POI becomes one bean, in result order, with the POI snippet used as its
                    // address.
                    List<ResponseBeanGetLocation> responseBeanGetLocations = new ArrayList<>();
                    // A success result without a POI list, like an empty list, yields an empty
                    // callback list.
                    for (PoiItem poiItem : poiItems != null ? poiItems : new ArrayList<PoiItem>()) {
                        ResponseBeanGetLocation responseBeanGetLocation = new ResponseBeanGetLocation();
                        responseBeanGetLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                        responseBeanGetLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                        responseBeanGetLocation.setAddress(poiItem.getSnippet());
                        responseBeanGetLocation.setProvince(poiItem.getProvinceName());
                        responseBeanGetLocation.setCity(poiItem.getCityName());
                        responseBeanGetLocation.setDistrict(poiItem.getAdName());
                        responseBeanGetLocation.setTitle(poiItem.getTitle());
                        responseBeanGetLocations.add(responseBeanGetLocation);
                    }

                    if(poiSearchCallback != null){
                        poiSearchCallback.executeCallback(responseBeanGetLocations);
                    }
                } else {
                    if(poiSearchCallback != null){
                        poiSearchCallback.executeCallback(null);
                    }
                }
            } else {
                if(poiSearchCallback != null){
                    poiSearchCallback.executeCallback(null);
                }
            }
        } else {
            if(poiSearchCallback != null){
                poiSearchCallback.executeCallback(null);
            }
        }
    }

    /**
     * Single-POI lookups are never started here, so this listener method has no work.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    GeocodeSearch geocoderSearch;
    /**
     * Creates a new GeocodeSearch per call and queries within 200 m of lp in the AMAP coordinate
     * system. The answer reaches onRegeocodeSearched, which only updates myCity; no callback is
     * notified.
     */
    public void geocoderSearch(LatLonPoint lp){

        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
        /**
         * 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
         */
        RegeocodeQuery reQuery = new RegeocodeQuery(lp, 200,GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(reQuery);

    }
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Fixed default city used until a fix or a reverse geocode supplies one.
     */
    private String myCity = "南京市";
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // A failed lookup or a result without an address keeps the old city.
        if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null
                && regeocodeResult.getRegeocodeAddress() != null) {
            // Overwritten again by the next successful location fix.
            myCity = regeocodeResult.getRegeocodeAddress().getCity();
        }
    }
}
