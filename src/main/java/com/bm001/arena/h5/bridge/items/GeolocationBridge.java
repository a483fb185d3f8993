/*
 * Serves the page's location and map calls, choosing the behaviour from the jsApiName given at
 * construction. The get and start calls first request the location permissions on the UI thread,
 * then ask the shared MapLocation for a fix and answer the page through the callback. The stop and
 * POI search calls use MapLocation directly. The map view and route calls parse coordinates from
 * the request and open a map screen. Each handler call overwrites the stored activity and
 * callback, and showLocationMapView reads those fields, so it depends on handler having run first.
 */
package com.bm001.arena.h5.bridge.items;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.map.MapLocation;
import com.bm001.arena.map.MapSelectLocationActivity;
import com.bm001.arena.map.bean.MapRequestBean;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.bean.ViewLocationBean;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.map.callback.PoiSearchCallback;
import com.bm001.arena.map.gd_map.NaviRouteActivity;
import com.bm001.arena.map.gd_map.ToastUtils;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.pub.error.ErrorCode;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import org.json.JSONObject;

/**
 * 地图服务
 */
public class GeolocationBridge extends BaseBridge implements BridgeHandler {
    public final static String GEOLOCATION_GET = "arena.device.geolocation.get";//获取经纬度
    public final static String GEOLOCATION_POISEARCH = "arena.device.geolocation.poisearch"; //搜索地点位置信息
    public final static String GEOLOCATION_START = "arena.device.geolocation.start";// 开始获取经纬度
    public final static String GEOLOCATION_STOP = "arena.device.geolocation.stop"; //停止定位
    public final static String GEOLOCATION_MAP_VIEW = "arena.biz.map.view";//看地图
    public final static String GEOLOCATION_MAP_ROUTE = "arena.biz.map.route";//看导航地图
    /**
     * Singleton location client held by this bridge; the get, start, stop and search branches all
     * act on this one instance.
     */
    MapLocation mapLocation = MapLocation.getInstance(UIUtils.getContext());

    private Activity mActivity;

    /**
     * Collects the permission-request subscriptions created in startLocationRequestPermission.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Callback from the most recent handler call; showLocationMapView passes it to the hook rather
     * than its own parameter.
     */
    private CallBackFunction mFunction;

    public GeolocationBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    public GeolocationBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }
    public GeolocationBridge(TbsBridgeWebView webView, String jsApiName, IH5BridgeHook h5BridgeHook) {
        super(webView, jsApiName, h5BridgeHook);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Refreshed on every call; the permission request, the map picker and the route screen all
        // use this activity.
        mActivity = H5BridgeHelper.getActivity(mWebView);
        mFunction = function;
        // Reverse geocoding stays on unless the request has a withReGeocode key. Empty data, or
        // JSON that fails to parse, keeps true because the exception is only logged. Example:
        // {"withReGeocode":false} turns it off, while {} keeps it on.
        boolean withReGeocode = true;
        if (!TextUtils.isEmpty(data)) {
            JSONObject object = null;
            try {
                object = new JSONObject(data);
                // true-定位加请求逆地址编码 false-只定位
                if (object.has("withReGeocode")) {
                    withReGeocode = object.optBoolean("withReGeocode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A jsApiName that matches none of the six constants falls through the switch, and the
        // page gets no reply.
        switch (jsApiName) {
            case GEOLOCATION_GET:
                // Requests a single fix, so isContinue is false.
                startLocationRequestPermission(false, withReGeocode, function);
                break;
            case GEOLOCATION_START:
                // Follows the same permission path as get but passes isContinue as true, which
                // MapLocation receives as its continuous-location flag.
                startLocationRequestPermission(true, withReGeocode, function);

                break;
            case GEOLOCATION_STOP:
                try {
                    // If stopping throws, the page gets LOCATION_ERROR instead of "success".
                    mapLocation.stopLocation();
                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("success"));
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));
                }
                break;
            case GEOLOCATION_POISEARCH://搜索地点位置信息
                // Keyword and city come from the same request JSON; the third search argument is
                // passed as null.
                MapRequestBean requestBean = GsonHelper.getInstance().fromJson(data, MapRequestBean.class);
                String keyword = requestBean.getKeyword();
                String city = requestBean.getCity();
                mapLocation.searchLocation(keyword, city, null, new PoiSearchCallback() {
                    @Override
                    public void executeCallback(List<ResponseBeanGetLocation> beanList) {
                        // A null or empty result list is answered with POISEARCH_ERROR; one or
                        // more results are sent back as the whole list.
                        if (beanList!=null && beanList.size()>0){
                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(beanList));
                        }else{
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.POISEARCH_ERROR));
                        }
                    }
                });
                break;
            case GEOLOCATION_MAP_VIEW://选取地图位置
                ViewLocationBean viewLocationBean = GsonHelper.getInstance().fromJson(data, ViewLocationBean.class);
                showLocationMapView(viewLocationBean, function, mActivity);
                break;
            case GEOLOCATION_MAP_ROUTE: //导航地图
                ViewLocationBean viewRouterLocationBean = GsonHelper.getInstance().fromJson(data, ViewLocationBean.class);
                // Opens the route screen with the target latitude and longitude as intent extras
                // under those two names.
                Intent intent = new Intent(mActivity, NaviRouteActivity.class);
                intent.putExtra("latitude",viewRouterLocationBean.getLatitude());
                intent.putExtra("longitude",viewRouterLocationBean.getLongitude());
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * Runs the request on the UI thread, building RxPermissions from the current activity. The
     * request emits one Boolean for coarse and fine location together. If it is false, the filter
     * shows a toast, answers SECURITY_DEVICE_ERROR and drops the value, so getLocation runs only
     * after permission is granted. Each location result is then answered with the bean as success,
     * or with LOCATION_ERROR when the bean is null.
     */
    private void startLocationRequestPermission(final boolean isContinue, final boolean withReGeocode, final CallBackFunction function) {//判断当前环境是否含有定位权限
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Disposable subscribe = new RxPermissions(mActivity)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                if (!aBoolean) {
                                    ToastUtils.show(UIUtils.getContext(), "需要使用定位等权限，可以到“设置-应用-权限”重新打开");
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.SECURITY_DEVICE_ERROR));
                                }
                                return aBoolean;
                            }
                        }).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                mapLocation.getLocation(new LocationCallback() {
                                    @Override
                                    public void executeCallback(ResponseBeanGetLocation bean) {
                                        if (bean != null) {
                                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(bean));
                                        } else {
                                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));
                                        }
                                    }
                                }, isContinue, withReGeocode);
                            }
                        });
                // Each get or start call adds one more subscription to the shared
                // CompositeDisposable.
                compositeDisposable.add(subscribe);
            }
        });
    }


    /**
     * 打开地图
     *
     * @param context
     */
    private void showLocationMapView(ViewLocationBean viewLocationBean, CallBackFunction function, Context context) {
        // The extras carry the coordinates to centre on. The hook receives code 10001 with the
        // activity and the stored mFunction before the picker starts. The picker is launched for a
        // result under MAPVIEW_FOR_RESULT, so its answer returns to the hosting activity's
        // onActivityResult.
        Intent intent = new Intent(mActivity, MapSelectLocationActivity.class);
        intent.putExtra("longitude", viewLocationBean.getLongitude());
        intent.putExtra("latitude", viewLocationBean.getLatitude());
        mH5BridgeHook.motion(10001, mActivity, mFunction);
        mActivity.startActivityForResult(intent, MapSelectLocationActivity.MAPVIEW_FOR_RESULT);
    }

}
