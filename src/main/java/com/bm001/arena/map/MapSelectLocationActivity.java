/*
 * Lets the user pick a place on a map and hands it back to the caller as an activity result.
 * Start-up takes an initial position from passed coordinates, a passed city, a default city name
 * or a device fix. It reverse geocodes that position, and the geocode result starts a nearby POI
 * search that fills the list. Panning the map, typing a keyword or picking a city (sent over
 * EventBus) each start further asynchronous geocode and POI searches, and every POI search reports
 * to onPoiSearched. The isInputKeySearch flag and mSearchLatlonPoint tie camera moves to these
 * searches, and tapping a list row finishes the activity with that POI.
 */
package com.bm001.arena.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.basis.pullrefresh.simple.QuickAdapter;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.item.SelectCityEvent;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 1、定位当前位置，
 * 2、选择当前城市，
 * 3、根据搜索进行关键字查找，
 * 4、根据中心点模糊查找结。
 *
 */

public class MapSelectLocationActivity extends ArenaBaseActivity implements AMap.OnMyLocationChangeListener, PoiSearch.OnPoiSearchListener, AMap.OnMapTouchListener {
    public static final int MAPVIEW_FOR_RESULT = 1006;
    /**
     * Receives the outcome of geocodeLocation; the result can be null, so implementations check it
     * before reading the address list.
     */
    public interface GeocodeCallback {
        void finish(GeocodeResult result);
    }

    /**
     * Zoom level for the first camera move and for every showLocation call.
     */
    private int mZoom = 15;
    /**
     * Starting coordinates, filled by the ARouter injector or by onCreate from intent extras; 0
     * means not given.
     */
    public double latitude;
    public double longitude;
    /**
     * Optional place text; when set, showCityLocation geocodes it instead of the bare city name.
     */
    public String address;
    /**
     * City passed by the caller; used ahead of the default in mCurrentCity when no coordinates
     * were given.
     */
    public String city;
    GeocodeSearch geocoderSearch;
    private EditText editText;
    private Drawable clearDra;
    private Drawable searchDra;
    private RecyclerView mSearchResultRecyclerView;
    private QuickAdapter<PoiItem> mAdapter;
    /**
     * True only when neither coordinate was passed; it lets reverse geocoding overwrite the city
     * label with the city found for the located point.
     */
    private boolean mNeedConfigCurrentCity;
    private Context mContext;
    /**
     * Camera centre from the last finished pan; cleared after each POI result so an old pan point
     * is not reused.
     */
    private LatLonPoint mSearchLatlonPoint;
    private boolean isItemClickAction;
    /**
     * Current chosen or located point; keyword search stays off while this is null.
     */
    private LatLonPoint currentLatLat;
    /**
     * Backing list shared with mAdapter; it is only cleared and refilled in place, so the adapter
     * keeps seeing the same instance.
     */
    private List<PoiItem> mSearchResultPoiItems = new ArrayList<>();
    private PoiResult poiResult; // poi返回的结果
    /**
     * Default city, used when neither coordinates nor a city were passed; emptied when coordinates
     * are given so that reverse geocoding supplies it.
     */
    private String mCurrentCity = "北京市";

    /**
     * Pin fixed at the screen centre; it is created only after the map has loaded and is null
     * before then.
     */
    private Marker locationMarker; // 选择的点
    private IconFontTextView backBtn;
    private LinearLayout notFound;
    private AMap mAMap;
    private UiSettings mUiSettings;
    /**
     * Starts true so camera moves during start-up do not trigger a reverse geocode; it is cleared
     * after every POI result and set again by searchBoundLocation.
     */
    private boolean isInputKeySearch = true;
    private MapView mMapView = null;
    private MyLocationStyle mMyLocationStyle;
    private TextView mTvCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setContentView(R.layout.map_activity_location_selected);
        mContext = this;
        // The fields may already hold injected values, so extras are read only while a coordinate
        // is still 0.
        if (latitude == 0) {
            latitude = getIntent().getDoubleExtra("latitude", 0);
        }
        if (longitude == 0) {
            longitude = getIntent().getDoubleExtra("longitude", 0);
        }
        //没有传入数值才使用当前位置
        mNeedConfigCurrentCity = latitude == 0 && longitude == 0;
        // Both coordinates known: the default city is cleared so the reverse geocode result
        // becomes the label.
        if (latitude != 0 && longitude != 0 ){
            mCurrentCity = "";
        }
        ((TextView) findViewById(R.id.text_title)).setText("选择地址");
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mUiSettings = mAMap.getUiSettings();
        }
        mTvCity = (TextView) findViewById(R.id.text_city);
        editText = (EditText) findViewById(R.id.edit_text);
        backBtn = (IconFontTextView) findViewById(R.id.go_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Needed for onCitySelectEvent; it is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Map setup waits for the permission outcome. Granted runs startConfigMapInfo(true);
        // denied runs it with false, so the map still works without the location layer.
        PermissionTool.checkPermission(this, "即将申请的权限是地图必须依赖的权限", "本功能需要定位权限",
                new Runnable() {
                    @Override
                    public void run() {
                        startConfigMapInfo(true);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        startConfigMapInfo(false);
                    }
                },
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    /**
     * 配置地图并定位到初始位置（传入的经纬度、城市或当前位置）
     *
     * @param isNeedLocation 是否可以请求定位
     */
    private void startConfigMapInfo(boolean isNeedLocation) {
        // The location layer is switched on only with permission and with neither coordinates nor
        // a city given. Example: passed coordinates (31.2, 121.5) give false, so a device fix
        // never pulls the view away from them.
        initMapConfig(isNeedLocation && !(latitude != 0 && longitude != 0) && TextUtils.isEmpty(city));
        // Must run before any search starts, because onPoiSearched uses the list, the not-found
        // view and the adapter that this call creates.
        initLocationSetting();
        // Order of precedence: passed coordinates, then the passed city, then the default city.
        if (latitude != 0 && longitude != 0){
            mCurrentCity = "";
            showLocationInfo(latitude, longitude);
        } else {
            if (!TextUtils.isEmpty(city)) {
                mCurrentCity = city;
                mTvCity.setText(mCurrentCity);
                showCityLocation();
            } else if (!TextUtils.isEmpty(mCurrentCity)){
                mTvCity.setText(mCurrentCity);
                showCityLocation();
            }
        }
    }

    private void showCityLocation() {
        // Geocodes the passed address if there is one, otherwise the city name itself, limited to
        // mCurrentCity.
        String offsetAddress = address;
        String name = !TextUtils.isEmpty(offsetAddress) ? offsetAddress : mCurrentCity;
        geocodeLocation(name, mCurrentCity, new GeocodeCallback() {
            @Override
            public void finish(GeocodeResult result) {
                List<GeocodeAddress> addressList = result == null ? null : result.getGeocodeAddressList();
                // No match: falls back to a city-wide POI search with no keyword so the list still
                // fills; the camera is not moved.
                if (addressList == null || addressList.size() == 0) {
                    searchLocation(null, mCurrentCity);
                    return;
                } else {
                    // Only the first geocode match is used.
                    LatLonPoint latLng = addressList.get(0).getLatLonPoint();
                    showLocationInfo(latLng.getLatitude(), latLng.getLongitude());
                }
            }
        });
    }

    private void showLocationInfo(double latitude, double longitude) {
        // Records the point so keyword search is enabled, moves the camera there, and reverse
        // geocodes it, which in turn starts the nearby search.
        currentLatLat = new LatLonPoint(latitude, longitude);
        showLocation(latitude, longitude, mZoom);
        geocoderSearch(currentLatLat);
    }

    /**
     * 初始化定位信息
     */
    private void initLocationSetting() {
        mTvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapSelectCityActivity.actionStart(MapSelectLocationActivity.this);
            }
        });
        // Keeps the layout's search icon (left, index 0) and clear icon (right, index 2), then
        // shows only the search icon until text is typed.
        Drawable[] drawables = editText.getCompoundDrawables();
        searchDra = drawables[0];
        clearDra = drawables[2];
        editText.setCompoundDrawables(searchDra, null, null, null);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("ContentValues", "beforeTextChanged: " + s.toString());
                String text = s.toString();
                Drawable clearDrawable = null;
                if (text.length() > 0) {
                    clearDrawable = clearDra;
                }
                // Without a known position no keyword search runs; the result list and the
                // not-found view are just hidden.
                if (currentLatLat == null) {
                    mSearchResultRecyclerView.setVisibility(View.INVISIBLE);
                    notFound.setVisibility(View.INVISIBLE);

                } else {
                    // Every edit, including one that empties the field, starts a new keyword
                    // search scoped to mCurrentCity.
                    keyWordSearch(text);
                }
                // The clear icon is shown only while the field holds text.
                editText.setCompoundDrawables(searchDra, null, clearDrawable, null);
            }
        });

        notFound = (LinearLayout) findViewById(R.id.not_found);

        mSearchResultRecyclerView = (RecyclerView) findViewById(R.id.lv_poi_result);
        mSearchResultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting to drag the list hides the keyboard so more rows are visible.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    UIUtils.hideIME(editText);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mSearchResultRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter wraps mSearchResultPoiItems itself, so onPoiSearched only needs
        // notifyDataSetChanged after refilling that list.
        mAdapter = new QuickAdapter<PoiItem>(mSearchResultPoiItems) {
            @Override
            public int getLayoutId(int viewType) {
                //和普通的列表一样，参数就是item的layoutId
                return R.layout.location_cell;
            }

            //数据绑定
            @Override
            public void convert(VH holder, final PoiItem item, int position) {
                TextView title = (TextView) holder.getView(R.id.title);
                TextView address = (TextView) holder.getView(R.id.address);
                TextView myLocation = (TextView) holder.getView(R.id.my_locarion);
                // Only the first row shows the my-location label, whichever search produced the
                // list.
                myLocation.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                final PoiItem poiItem = mSearchResultPoiItems.get(position);
                String titleText = poiItem.getTitle();
                String snippet = poiItem.getSnippet();
                title.setText(titleText);
                address.setText(snippet);
                // Tapping a row ends the screen with this POI through onItemClick.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(poiItem);
                    }
                });
            }
        };
        mSearchResultRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 初始化AMap对象
     */
    private void initMapConfig(boolean isNeedLocation) {
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(1);
        // 自定义精度范围的圆形边框颜色
        mMyLocationStyle.strokeColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor));
        // 设置圆形的填充颜色
        mMyLocationStyle.radiusFillColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor.replace("#", "#30")));
        mAMap.setMyLocationStyle(mMyLocationStyle);

        mAMap.setMyLocationEnabled(isNeedLocation);// 可触发定位并显示定位层

        // Device fixes go to onMyLocationChange and map touches go to onTouch.
        mAMap.setOnMyLocationChangeListener(this);
        mAMap.setOnMapTouchListener(this);
        //监听滚动地图状态
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The new centre is stored even when no lookup follows.
                mSearchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // Only a move that finishes while no nearby search is pending reverse geocodes the
                // new centre and bounces the pin. Moves that end while isInputKeySearch is true
                // are ignored.
                if (!isItemClickAction && !isInputKeySearch) {
                    geocoderSearch(mSearchLatlonPoint);
                    startJumpAnimation();
                }

            }
        });
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                //添加Marker到屏幕中心

                addMarkerInScreenCenter(null);
            }
        });
        // Sets the zoom before any position is known; showLocation sets the same zoom again later.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mZoom));
    }


    /**
     * 屏幕中心marker 跳动
     */
    public void startJumpAnimation() {

        if (locationMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final com.amap.api.maps.model.LatLng latLng = locationMarker.getPosition();
            // The lift is worked out in screen pixels: the pin's point is raised by 125 dp and
            // converted back to map coordinates to get the animation target.
            Point point = mAMap.getProjection().toScreenLocation(latLng);
            point.y -= UIUtils.dip2px(125);
            com.amap.api.maps.model.LatLng target = mAMap.getProjection().fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            // The returned fraction climbs from 0 at input 0 to 0.5 at input 0.5 (0.375 at 0.25).
            // It then falls back to 0 at input 1 (about 0.067 at 0.75), so the pin rises halfway
            // toward the target and drops back to where it started.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            locationMarker.setAnimation(animation);
            //开始动画
            locationMarker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        // The marker is placed at the pixel of the current camera target and pinned by pixels. It
        // stays centred while the map pans, and the target under it is what onCameraChangeFinish
        // reads.
        com.amap.api.maps.model.LatLng latLng = mAMap.getCameraPosition().target;
        Point screenPosition = mAMap.getProjection().toScreenLocation(latLng);
        locationMarker = mAMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        locationMarker.setZIndex(1);

    }

    @Override
    public void onMyLocationChange(Location location) {
        Log.i("ContentValues", "onMyLocationChange: 定位到位置" + location.getLongitude() + "," + location.getLatitude());
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        // A zero coordinate is treated as a failed fix: the user is warned and the camera jumps to
        // a fixed fallback point, with no geocode or search.
        if (longitude == 0 || latitude == 0) {
            UIUtils.showToastShort("定位失败，请检查定位设置");
            com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(32.04, 118.78);
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            return;
        }
        // A valid fix becomes the current point and is reverse geocoded, which then starts the
        // nearby search.
        currentLatLat = new LatLonPoint(latitude,longitude);
        geocoderSearch(currentLatLat);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Any touch on the map hides the keyboard, the result list and the not-found view.
        UIUtils.hideIME(editText);
        notFound.setVisibility(View.INVISIBLE);
        mSearchResultRecyclerView.setVisibility(View.INVISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelectEvent(SelectCityEvent event) {
        // The chosen city becomes both the label and the scope of later keyword searches.
        String cityName = event.city.getName();
        mTvCity.setText(cityName);
        mCurrentCity = cityName;
        // Clearing the field fires the text watcher, which starts an empty keyword search if a
        // position is already known.
        editText.setText("");
        geocodeLocation(mCurrentCity, mCurrentCity, new GeocodeCallback() {
            @Override
            public void finish(GeocodeResult result) {
                List<GeocodeAddress> addressList = result == null ? null : result.getGeocodeAddressList();
                // With a match, the first result becomes the current point and the camera moves
                // there; the city-wide POI search below runs either way.
                if (addressList != null && addressList.size() != 0) {
                    LatLonPoint latLng = addressList.get(0).getLatLonPoint();
                    currentLatLat = latLng;
                    showLocation(latLng.getLatitude(), latLng.getLongitude(), mZoom);
                }
                searchLocation(null, mCurrentCity);
            }
        });
    }

    /**
     * 显示图层
     */

    private void showLocation(double latitude, double longitude, int zoomLevel) {
        // Moves the camera straight to the point at the given zoom, with tilt and bearing 0 and no
        // animation.
        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(latitude, longitude);
        CameraPosition cameraPosition = new CameraPosition(latLng, zoomLevel, 0, 0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mAMap.moveCamera(cameraUpdate);
        // Also draws a default marker and a 200 m circle in the theme colour at the point.
        MarkerOptions markerOption = new MarkerOptions().position(latLng).snippet("DefaultMarker");
        mAMap.addMarker(markerOption);
        mAMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(200)
                .fillColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor.replace("#", "#30")))
                .strokeColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor))
                .strokeWidth(1));
        mAMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * 根据地址名称获取地理编码
     */
    private void geocodeLocation(String address, String city, final GeocodeCallback geocodeCallback) {
        // A new GeocodeSearch for each call ties each callback to its own query.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rcode) {

                // The result is passed on even when the lookup fails and rcode is dropped, so
                // callbacks judge success from the address list.
                if (geocodeCallback != null) {
                    geocodeCallback.finish(result);
                }
            }
        });
        GeocodeQuery query = new GeocodeQuery(address, city);
        geocodeSearch.getFromLocationNameAsyn(query);
    }


    public void onItemClick(final PoiItem poiItem) {

        // Copies the POI's name, address, coordinates and region names into the bean, returns it
        // under "mapViewSearchResult" with RESULT_OK, and closes the screen.
        String name = poiItem.getTitle();
        String address = poiItem.getSnippet();
        double latitude = poiItem.getLatLonPoint().getLatitude();
        double longitude = poiItem.getLatLonPoint().getLongitude();
        String province = poiItem.getProvinceName();
        String city = poiItem.getCityName();
        String district = poiItem.getAdName();
        ResponseBeanGetLocation bean = new ResponseBeanGetLocation();
        bean.setLatitude(latitude);
        bean.setLongitude(longitude);
        bean.setProvince(province);
        bean.setCity(city);
        bean.setDistrict(district);
        bean.setAddress(address);
        bean.setTitle(name);
        Intent mIntent = new Intent();
        mIntent.putExtra("mapViewSearchResult", bean);
        // 设置结果，并进行传送
        this.setResult(RESULT_OK, mIntent);
        this.finish();
    }


    /**
     * 根据经纬度获取detail
     */
    private void geocoderSearch(final LatLonPoint lp) {
        // Each call replaces this field with a new searcher and listener.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // The city name from reverse geocoding replaces mCurrentCity, even when it is
                // empty; a failed lookup keeps it. The label only changes when following the device
                // city or when no city was set. The nearby search below runs either way.
                String address = rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null
                        ? result.getRegeocodeAddress().getCity() : mCurrentCity;
                if ((mNeedConfigCurrentCity || TextUtils.isEmpty(mCurrentCity)) && !TextUtils.isEmpty(address)) {
                    mTvCity.setText(address);
                }
                mCurrentCity = address;
                // Point for the nearby search: lp when given, otherwise the last pan centre,
                // otherwise the current point.
                LatLonPoint latLonPoint;
                if (mSearchLatlonPoint != null) {
                    latLonPoint = mSearchLatlonPoint;
                } else {
                    latLonPoint = currentLatLat;
                }
                if (lp != null) {
                    latLonPoint = lp;
                }
                // The nearby search uses an empty keyword, so only the category list filters it.
                if (latLonPoint != null){
                    searchBoundLocation(latLonPoint, "");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        // Reverse geocodes lp within a 200 m radius, with the coordinates given in the AMap
        // system.
        RegeocodeQuery query = new RegeocodeQuery(lp, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 查询关键字的位置
     *
     * @param keyword
     */
    private void searchLocation(String keyword, String city) {

        // City-wide search in which a null keyword leaves the category list as the only filter; it
        // returns at most 40 items from the first page.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "餐饮服务|商务住宅|生活服务|公司企业|购物服务|道路附属设施|地名地址信息|医疗保健服务|政府机构及社会团体|住宿服务|风景名胜|公共设施|交通设施服务|金融保险服务|科教文化服务|摩托车服务|汽车服务|汽车维修|汽车销售|事件活动|室内设施|体育休闲服务|通行设施", city);
        query.setPageSize(40);
        query.setPageNum(0);//设置查询的页数，第一页为0
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    // 设置查周边
    private void searchBoundLocation(LatLonPoint lp, String keyword) {
        // Marks a search as in flight so that camera moves finishing before its result arrives do
        // not reverse geocode again.
        isInputKeySearch = true;
        // No city is given here; the bound set below limits the area instead.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "餐饮服务|商务住宅|生活服务|公司企业|购物服务|道路附属设施|地名地址信息|医疗保健服务|政府机构及社会团体|住宿服务|风景名胜|公共设施|交通设施服务|金融保险服务|科教文化服务|摩托车服务|汽车服务|汽车维修|汽车销售|事件活动|室内设施|体育休闲服务|通行设施", "");
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查询页码
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 100000, true));//设置搜索区域为以lp点为圆心，其周围100000米范围
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 根据关键字模糊搜索
     */
    private void keyWordSearch(String keywords) {
        //keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一
        //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
        PoiSearch.Query query = new PoiSearch.Query(keywords, "", mCurrentCity);
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    /**
     * POI信息查询回调方法
     */

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // On failure the list and views are left as they were; only the flags at the end are
        // reset.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                poiResult = result;
                List<PoiItem> items = poiResult.getPois();
                List<PoiItem> newItems = new ArrayList<>();

                // A null item list is treated as empty.
                for (PoiItem item : items != null ? items : new ArrayList<PoiItem>()
                ) {
                    // Items whose province name is exactly empty are dropped; an item with a null
                    // province name is kept.
                    if (!"".equals(item.getProvinceName())) {
                        newItems.add(item);
                    }
                }

                // Refilled in place because mAdapter holds this same list object.
                mSearchResultPoiItems.clear();
                mSearchResultPoiItems.addAll(newItems);
                // A non-empty list is shown scrolled to the top; an empty one shows the not-found
                // view instead.
                if (mSearchResultPoiItems != null && mSearchResultPoiItems.size() > 0) {
                    mSearchResultRecyclerView.setVisibility(View.VISIBLE);
                    notFound.setVisibility(View.INVISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mSearchResultRecyclerView.scrollToPosition(0);
                } else{
                    mSearchResultRecyclerView.setVisibility(View.INVISIBLE);
                    notFound.setVisibility(View.VISIBLE);
                    Log.i("ContentValues", "onPoiSearched: 展示找不到视图2  " );

                }
            }
        }

        // Reset after every result, success or not: pans reverse geocode again from now on, and
        // the old pan point is dropped.
        isInputKeySearch = false;
        mSearchLatlonPoint = null;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }


    public void clearTextBtnClick(View view) {
        // Hides the results first; clearing the text then fires the watcher, which may start an
        // empty keyword search if a position is known.
        mSearchResultRecyclerView.setVisibility(View.INVISIBLE);
        notFound.setVisibility(View.INVISIBLE);
        editText.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
        // Matches the register call in onCreate, so no city events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        Log.i("ContentValues", "onDestroy: 销毁地图");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Raises the keyboard each time the screen starts, so the search field is ready for
        // typing.
        UIUtils.showIME(editText);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }

}
