/*
 * Shows a route from the device's current position to a destination passed in the launching
 * intent, and can hand off to an external navigation app. onCreate sets up the map with
 * my-location enabled. Each fix with non-zero coordinates in onMyLocationChange sets the start
 * point, reads the destination extras, draws start and end markers, rebuilds RouteSearch and
 * FromAndTo, and starts reverse geocoding to learn the current city. searchButtonProcess picks a
 * drive, transit, walk or ride query. Its result returns through the matching callback, which
 * clears the map and draws the first path with an overlay. Searches need a fix first, and the
 * transit query uses the city filled in by the geocode callback.
 */
package com.bm001.arena.map.gd_map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.bm001.arena.map.R;
import com.bm001.arena.map.gd_map.overlay.BusRouteOverlay;
import com.bm001.arena.map.gd_map.overlay.DrivingRouteOverlay;
import com.bm001.arena.map.gd_map.overlay.RideRouteOverlay;
import com.bm001.arena.map.gd_map.overlay.WalkRouteOverlay;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The three listener interfaces let this activity receive route results, location fixes and
 * geocode results directly.
 */
public class NaviRouteActivity extends Activity implements RouteSearch.OnRouteSearchListener, AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener {

	private MapView mMapView = null;
	private AMap aMap;
	private MyLocationStyle myLocationStyle ;
	private Context mContext;
	private Location curLocation;
	/**
	 * Both endpoints start at the same fixed coordinate until onMyLocationChange replaces them.
	 * jump3partyMap reads mEndPoint even if no valid fix has arrived.
	 */
	private LatLonPoint mStartPoint = new LatLonPoint(31.975296, 118.766649);//起点
	private LatLonPoint mEndPoint = new LatLonPoint(31.975296, 118.766649);//终点
	// 定义 一个公交车路线图 对象  
	private BusRouteResult mBusRouteResult;
	// 定义 一个驾车路线图 对象
    private DriveRouteResult mDriveRouteResult;
    // 定义 一个步行路线图 对象
    private WalkRouteResult mWalkRouteResult;
    // 定义 一个骑行路线图 对象
    private RideRouteResult mRideRouteResult;
    // 路径规划
   	private Button driveBtn;
   	private Button transitBtn;
   	private Button walkBtn;
	private Button bikeBtn;
	private ImageButton backBtn;
   	/**
   	 * fromAndTo and routeSearch stay null until the first non-zero fix. searchButtonProcess
   	 * reaches them only after its own coordinate checks pass, and those checks pass only once such
   	 * a fix has built them.
   	 */
   	RouteSearch.FromAndTo fromAndTo;
   	private RouteSearch routeSearch;
   	// 搜索的所在城市
  	private String curCity;
    /**
     * Maps view ids to the four mode buttons, so buttonClickStyle can reset them all and then
     * highlight one.
     */
    private HashMap<Integer, Button> btnMap = new HashMap<Integer, Button>();
    private GeocodeSearch geocoderSearch;//逆地理编码服务
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_navi_route);
		mContext = this;
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must receive the activity's lifecycle. onResume, onPause and onDestroy below
		// forward it as well.
		mMapView.onCreate(savedInstanceState);// 此方法必须调用
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationStyle(myLocationStyle);
		// With my-location on, the map itself produces fixes, delivered to onMyLocationChange
		// through the listener set next.
		aMap.setMyLocationEnabled(true);
		//监听位置信息变化
		aMap.setOnMyLocationChangeListener(this);
		//设置缩放级别  3-19
		aMap.animateCamera(CameraUpdateFactory.zoomTo(12));

		initBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the map view's rendering in step with the activity's visibility.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view's resources when the activity goes away.
		mMapView.onDestroy();
	}

	/*
* 初始化控件
* */
	private void initBtn(){
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		driveBtn = (Button) findViewById(R.id.drive);
		transitBtn = (Button) findViewById(R.id.transit);
		walkBtn = (Button) findViewById(R.id.walk);
		bikeBtn = (Button) findViewById(R.id.bike);
		btnMap.put(R.id.drive, driveBtn);
		btnMap.put(R.id.transit, transitBtn);
		btnMap.put(R.id.walk, walkBtn);
		btnMap.put(R.id.bike, bikeBtn);
	}

	/*
* 设置起点和终点 Marker
*/
	private void setfromandtoMarker() {
		// Draws both endpoint markers. Any route callback's aMap.clear removes them along with the
		// previous route.
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mEndPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
	}

	/**
	 * 公交规划的回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// Clearing comes first, so even a failed or empty search leaves the map without the
		// earlier markers and route.
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mBusRouteResult = result;
					// Only the first returned path is drawn; the result is kept in a field.
					BusPath busPath = mBusRouteResult.getPaths().get(0);
					BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this,
							aMap, busPath, mBusRouteResult.getStartPos(),
							mBusRouteResult.getTargetPos());
					busRouteOverlay.removeFromMap();
					// zoomToSpan then fits the camera to the drawn route.
					busRouteOverlay.addToMap();
					busRouteOverlay.zoomToSpan();
				} else {
					ToastUtils.show(mContext.getApplicationContext(),
							R.string.no_result);
				}
			} else {
				ToastUtils.show(mContext.getApplicationContext(),
						R.string.no_result);
			}
		} else {
			// A non-success code goes to ToastUtils.showerror with the SDK code. A null or empty
			// path list shows the no_result string instead.
			ToastUtils.showerror(this.getApplicationContext(), errorCode);
		}

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					// Same flow as the bus callback, drawing only the first driving path.
					DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							mContext, aMap, drivePath,
							mDriveRouteResult.getStartPos(),
							mDriveRouteResult.getTargetPos(), null);
					drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
					drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
				} else {
					ToastUtils.show(mContext.getApplicationContext(),
							R.string.no_result);
				}
			} else {
				ToastUtils.show(mContext.getApplicationContext(),
						R.string.no_result);
			}
		} else {
			ToastUtils.showerror(this.getApplicationContext(), errorCode);
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mWalkRouteResult = result;
					// Same flow as the bus callback, drawing only the first walking path.
					WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							this, aMap, walkPath,
							mWalkRouteResult.getStartPos(),
							mWalkRouteResult.getTargetPos());
					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();
					walkRouteOverlay.zoomToSpan();
				} else {
					ToastUtils.show(mContext.getApplicationContext(),
							R.string.no_result);
				}
			} else {
				ToastUtils.show(mContext.getApplicationContext(),
						R.string.no_result);
			}
		} else {
			ToastUtils.showerror(this.getApplicationContext(), errorCode);
		}

	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mRideRouteResult = result;
					// Same flow as the bus callback, drawing only the first riding path.
					RidePath ridePath = mRideRouteResult.getPaths().get(0);
					RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, ridePath,
							mRideRouteResult.getStartPos(), mRideRouteResult.getTargetPos());
					rideRouteOverlay.removeFromMap();
					rideRouteOverlay.addToMap();
					rideRouteOverlay.zoomToSpan();
				} else {
					ToastUtils.show(mContext.getApplicationContext(), R.string.no_result);
				}
			} else {
				ToastUtils.show(mContext.getApplicationContext(), R.string.no_result);
			}
		} else {
			ToastUtils.showerror(this.getApplicationContext(), errorCode);
		}
	}

	//定位点改变时回调函数
	@Override
	public void onMyLocationChange(Location location) {
		// Stored before validation, so searchButtonProcess repeats the zero check on it.
		curLocation = location;
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		// Either coordinate being exactly 0 counts as a failed fix. The camera moves to a fixed
		// coordinate, and the start point, markers and route objects stay as they were.
		if(longitude==0||latitude==0){
			Toast.makeText(getApplication(), "定位失败，请检查定位设置", Toast.LENGTH_SHORT).show();
			LatLng  latLng=new LatLng(32.04,118.78);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			return;
		}
		// 定位起点
		mStartPoint = new LatLonPoint(latitude, longitude);
		// 目的地
		double endLatitude = getIntent().getDoubleExtra("latitude", 31.975296);
		double endLongitude = getIntent().getDoubleExtra("longitude", 118.766649);
		mEndPoint = new LatLonPoint(endLatitude, endLongitude);
		// 设置起点和终点 Marker
		setfromandtoMarker();
		// Rebuilt on each valid fix, so a later button press routes from the newest start point.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		// Reverse geocodes the start point so curCity is ready for a transit query.
		geocoderSearch(mStartPoint);
		// 改变定位指针中心位置
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()), 15));
	}

	/**
	 * 发起逆地理编码查询
	 */
	private void geocoderSearch(LatLonPoint lp) {
		// A new geocoder is made per lookup, with this activity as listener.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		RegeocodeQuery query = new RegeocodeQuery(lp, 200,
				GeocodeSearch.AMAP);// 第一个参数表示坐标，第二个表示范围多少米，第三个表示坐标系
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	/**
	 * 逆地理编码回调结果
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A failed lookup leaves curCity unchanged, which may still be null.
		if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
			curCity = result.getRegeocodeAddress().getCity();
		}
	}

	/**
	 * 设置按钮底部index栏点击样式的改变
	 * 
	 * @param btnId
	 */
	private void buttonClickStyle(int btnId) {
		// Every button is reset to size 17 and the chosen one is raised to 20. The colour is the
		// same for all, so only text size marks the selection. btnId must be one of the four keys,
		// or btnMap.get returns null.
		Iterator<Integer> iterator = btnMap.keySet().iterator();
		while (iterator.hasNext()) {
			Button btn = btnMap.get(iterator.next());
			btn.setTextSize(17);
			btn.setTextColor(Color.parseColor("#00b4ff"));
		}

		Button btn = btnMap.get(btnId);
		btn.setTextSize(20);
		btn.setTextColor(Color.parseColor("#00b4ff"));
	}

	/**
	 * 开始进行路线搜索
	 * 
	 * @param v
	 */
	public void searchButtonProcess(View v) {
		// Back is handled before the location checks, so it works without a fix.
		if(v.getId() == R.id.backBtn){
			finish();
			return;
		}
		// Without any fix, routeSearch and fromAndTo may still be null, so the press stops with a
		// toast.
		if (curLocation == null) {
			Toast.makeText(getApplication(), "定位失败，请检查定位设置", Toast.LENGTH_SHORT).show();
			return;
		}
		double longitude = curLocation.getLongitude();
		double latitude = curLocation.getLatitude();
		if(longitude==0||latitude==0){
			Toast.makeText(getApplication(), "定位失败，请检查定位设置", Toast.LENGTH_SHORT).show();
			LatLng  latLng=new LatLng(32.04,118.78);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			return;
		}
		// Each branch highlights its button and then fires an asynchronous query; the result
		// arrives in the matching on…RouteSearched callback.
		if (v.getId() == R.id.drive) { // 驾车模式
			buttonClickStyle(R.id.drive);
			// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (v.getId() == R.id.transit) {// 公交模式
			buttonClickStyle(R.id.transit);
			// curCity can still be null here if reverse geocoding has not answered yet.
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, curCity, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (v.getId() == R.id.walk) {// 步行模式
			buttonClickStyle(R.id.walk);
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		} else if (v.getId() == R.id.bike) {// 骑行模式
			buttonClickStyle(R.id.bike);
			RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
			routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
		}else if(v.getId() == R.id.backBtn){
			finish();
		}
	}

	//调用高德地图导航
	public void naviClick(View v) {
		// Hands off navigation toward mEndPoint.
		jump3partyMap();
	}

	/**
	 * Reads this app's label resource. Any exception, such as a label with no resource id, is
	 * printed and "" is returned.
	 */
	public String getAppName(Context context) {
		String packageName = context.getPackageName();
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 跳到第三方地图
	 *
	 */
	private void jump3partyMap() {
		try {
			// The hand-off happens only when that package is installed; otherwise a toast asks the
			// user to install it.
			if (isInstallByread("com.autonavi.minimap")) {
				StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=")
						.append(getAppName(this))
						.append("&dlat=")
						.append(mEndPoint.getLatitude())
						.append("&dlon=")
						.append(mEndPoint.getLongitude())
						.append("&dev=0")
						.append("&t=1");
				// A VIEW intent in the DEFAULT category on that URI lets the installed app handle
				// it.
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(stringBuffer.toString()));
				intent.addCategory("android.intent.category.DEFAULT");
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先下载高德地图APP", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断第三方应用是否安装
	 * @param packageName
	 * @return
	 */
	private boolean isInstallByread(String packageName) {
		// Installation is judged by whether the package manager knows the package.
		try {
			// A flags value of 0 asks for no extra package details, since only existence matters.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
}
