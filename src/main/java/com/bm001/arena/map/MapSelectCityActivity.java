/*
 * Lets the user pick a city from a searchable, alphabetically indexed list and reports the choice
 * through EventBus. onCreate wires the views and sets a placeholder located city. initAddressData
 * then flattens cached address data into cities on a background pool and hands back to the UI
 * thread, which puts the located entry at index 0, builds the RecyclerView and starts locating.
 * Search text filters mAllCities into mResults, which feeds both the adapter and the section
 * decoration.
 */
package com.bm001.arena.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.basis.recycler.decoration.DividerItemDecoration;
import com.bm001.arena.cache.BusDataCache;
import com.bm001.arena.cache.address.AddressDataItem;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.map.item.CItyListAdapter;
import com.bm001.arena.map.item.City;
import com.bm001.arena.map.item.LocatedCity;
import com.bm001.arena.map.item.SelectCityEvent;
import com.bm001.arena.map.view.SectionItemDecoration;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.SideIndexBar;
import com.bm001.arena.widget.message.MessageManager;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.CompositeDisposable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MapSelectCityActivity extends ArenaBaseActivity implements SideIndexBar.OnIndexTouchedChangedListener, CItyListAdapter.OnLocateListener, AdapterView.OnItemClickListener, View.OnClickListener {

    IconFontTextView backIcon;
    TextView textTitle;
    EditText textSearchKey;
    IconFontTextView iconClose;
    RecyclerView rvCities;
    TextView textOverlay;
    SideIndexBar mSideBar;

    /**
     * Holds the search-box subscription created in initViewAndListener.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Full city list, null until the background load assigns it; after loading, index 0 holds the
     * located city and the rest are sorted by pinyin.
     */
    private List<City> mAllCities;
    /**
     * List currently shown: either mAllCities itself or a filtered copy built by the search
     * handler.
     */
    private List<City> mResults;
    private LocatedCity mLocatedCity; // 当前定位城市
    private int locateState; // 定位状态
    private CItyListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar tinting is optional, so any failure is only logged and layout setup
        // continues.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        setContentView(R.layout.map_activity_select_city);

        backIcon = findViewById(R.id.go_back);
        textTitle = findViewById(R.id.text_title);
        textSearchKey = findViewById(R.id.text_searchKey);
        iconClose = findViewById(R.id.icon_close);
        rvCities = findViewById(R.id.rv_cities);
        textOverlay = findViewById(R.id.text_overlay);
        mSideBar = findViewById(R.id.side_index_bar);

        backIcon.setOnClickListener(this);
        iconClose.setOnClickListener(this);

        textTitle.setText("选择城市");

        initLocatedCity();
        mResults = mAllCities;
        
        initAddressData();

    }

    private void initAddressData() {
        MessageManager.showProgressDialog("初始化...");
        // Reading and sorting the cache runs off the UI thread; all view work waits for the
        // runOnUiThread block below.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                BusDataCache dataCache = new BusDataCache();
                List<AddressDataItem> addressData = dataCache.getAddressData();
                mAllCities = new ArrayList<>(100);
                if (addressData!=null && addressData.size()!=0){
                    for (AddressDataItem firstArea : addressData) {
                        List<AddressDataItem> secondAreaList = firstArea.children;
                        // Only second-level areas become cities; first-level entries serve just as
                        // containers.
                        for (AddressDataItem secondArea : secondAreaList) {
                            mAllCities.add(new City(secondArea.name, secondArea.pinyin));
                        }
                    }

                    try{
                        // Sorting by pinyin with a Chinese collator orders cities alphabetically,
                        // e.g. a pinyin of beijing comes before shanghai. If sorting throws, the
                        // exception is reported to crash reporting and the list keeps cache order.
                        Collections.sort(mAllCities, new Comparator<City>() {
                            @Override
                            public int compare(City o1, City o2) {
                                return Collator.getInstance(Locale.CHINESE).compare(o1.getPinyin(), o2.getPinyin());
                            }
                        });
                    }catch (Exception e){
                        CrashReport.postCatchedException(e);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        // Inserted after sorting so the located entry stays first instead of being
                        // sorted among cities; when the cache is empty this is the only entry.
                        mAllCities.add(0, mLocatedCity);
                        initViewAndListener();
                        locate();
                    }
                });
            }
        });
    }

    private void initLocatedCity() {
        // On a fresh activity the field is null, so a placeholder entry is shown with the LOCATING
        // state until locate() succeeds.
        if (mLocatedCity == null) {
            String city = getString(R.string.bm_locating);
            mLocatedCity = new LocatedCity(city, "未知", "0");
            locateState = CItyListAdapter.LOCATING;
        } else {
            locateState = CItyListAdapter.LOCATE_SUCCESS;
        }
    }

    private void initViewAndListener() {

        Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.div_trans_1dp);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rvCities.setLayoutManager(manager);
        rvCities.setHasFixedSize(true);

        // Added at index 0 because the search handler fetches this decoration with
        // getItemDecorationAt(0) and casts it; changing this order breaks that cast.
        rvCities.addItemDecoration(new SectionItemDecoration(this, mAllCities), 0);
        rvCities.addItemDecoration(new DividerItemDecoration(horizontalDivider), 1);
        mAdapter = new CItyListAdapter(mAllCities, locateState);
        mAdapter.setLayoutManager(manager);
        mAdapter.setOnLocateListener(this);
        mAdapter.setOnItemClickListener(this);

        rvCities.setAdapter(mAdapter);

        //刷新定位item
        rvCities.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动停止的时候 刷新定位item
                    mAdapter.refreshLocationItem();
                }
            }
        });

        //侧边栏
        mSideBar.setOverlayTextView(textOverlay).setOnIndexChangedListener(this);

        //搜索框change监听
        disposable.add(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(textSearchKey)
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<CharSequence>() {

                    // Runs after typing has paused for 200 ms, on the main thread, so the adapter
                    // and decoration can be updated directly.
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {

                        String strKey = charSequence.toString();

                        // Clearing the text, including via the close icon which sets it to empty,
                        // restores the full list and hides the close icon.
                        if (TextUtils.isEmpty(strKey)) {
                            iconClose.setVisibility(View.GONE);
                            mResults = mAllCities;
                            ((SectionItemDecoration) rvCities.getItemDecorationAt(0)).setData(mResults);
                            mAdapter.updateData(mResults);
                        } else {
                            iconClose.setVisibility(View.VISIBLE);
                            // Matching is a case-sensitive substring test on name or pinyin, so
                            // typing shang keeps any city whose pinyin contains shang; the located
                            // entry is kept too if it matches.
                            mResults = new ArrayList<>(10);
                            for (City city : mAllCities) {
                                if (city.getName().contains(strKey) || city.getPinyin().contains(strKey)) {
                                    mResults.add(city);
                                }
                            }
                            ((SectionItemDecoration) rvCities.getItemDecorationAt(0)).setData(mResults);
                            mAdapter.updateData(mResults);
                        }

                        rvCities.scrollToPosition(0); //跳转到顶部

                    }
                }));
    }


    @Override
    public void onIndexChanged(String index, int position) {
        // The touched side-bar letter is passed to the adapter, which does the scrolling; position
        // is not used.
        mAdapter.scrollToSection(index);
    }


    @Override
    public void locate() {
        MapLocation.getInstance(this).getLocation(new LocationCallback() {
            @Override
            public void executeCallback(ResponseBeanGetLocation locationInfo) {
                if (locationInfo == null) {// 定位失败：保留"定位中"，点击可重新定位
                    return;
                }
                // A successful fix replaces index 0 in place, relying on initAddressData having
                // put the located entry there.
                LocatedCity locatedCity = new LocatedCity(locationInfo.getCity(), locationInfo.getProvince(), "");
                mAllCities.remove(0);
                mAllCities.add(0, locatedCity);
                mAdapter.updateLocateState(locatedCity, CItyListAdapter.LOCATE_SUCCESS);
            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter's current data, which may be the filtered list. finish only
        // schedules closing, so the event is still posted afterwards.
        City city = mAdapter.get(position);
        finish();
        EventBus.getDefault().post(new SelectCityEvent(city));
    }

    /**
     * Results come back as a SelectCityEvent on EventBus, not as an activity result.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MapSelectCityActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.go_back) {//返回
            finish();
        } else if (view.getId() == R.id.icon_close) {//清空
            textSearchKey.setText("");
        }
    }
}
