/*
 * Fetches the ads for one page position from the server and shows them as a swipeable banner sized
 * to the screen width. refreshData records the position first, then posts it as "position" to the
 * ad query endpoint. A non-empty result is handed to setData on the UI thread, and then the
 * optional callback runs. refreshView builds one AdvertisingItemHolder per entry, gives their root
 * views to the BGABanner, and chooses padding from the stored position. Because of this, the
 * position must be set before the data arrives.
 */
package com.bm001.ehome.fragment.workspace.adv;

import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.AdvertisingData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisingHolder extends BaseViewHolder<List<AdvertisingData>> {

    public static final int LOCATION_WORKSPACE = 1;
    public static final int LOCATION_CLUE = 12;
    public static final int LOCATION_AUNT = 13;
    public static final int LOCATION_APP_LAUNCH = 14;

    private BGABanner mBackgroundBanner;

    private int mLocation;

    @Override
    protected int getViewLayout() {
        return R.layout.advertising_holder;
    }

    @Override
    protected void initViewConfig() {
        mBackgroundBanner = (BGABanner) findViewById(R.id.banner_guide_background);
    }

    @Override
    public void refreshView() {
        int width = UIUtils.getScreenWidth();
        // Keeps an 88:355 aspect ratio. Multiplying before dividing keeps integer precision: a
        // 1080 px width gives 95040 / 355 = 267 px.
        int height = width * 88 / 355;

        ViewGroup.LayoutParams params = mBackgroundBanner.getLayoutParams();
        params.width = width;
        params.height = height;
        mBackgroundBanner.setLayoutParams(params);

        // Each entry gets its own item holder, and the banner pages are the holders' root views in
        // list order.
        List<View> views = new ArrayList<>(data.size());
        for (AdvertisingData value : data) {
            AdvertisingItemHolder itemHolder = new AdvertisingItemHolder();
            views.add(itemHolder.getRootView());
            itemHolder.setData(value);
        }
        mBackgroundBanner.setOffscreenPageLimit(2);
        mBackgroundBanner.setData(views);

        int dp10 = UIUtils.getDip10();
        // The workspace banner gets only a small bottom gap of 0.2 × dp10. Other positions get a
        // top gap of dp10 and a bottom gap of 0.4 × dp10. With dp10 = 30 the bottom gaps are 6 and
        // 12 px after the int cast.
        if (mLocation == LOCATION_WORKSPACE) {
            mHolderRootView.setPadding(0, 0, 0, (int) (dp10 * 0.2));
        } else {
            mHolderRootView.setPadding(0, UIUtils.getDip10(), 0, (int) (dp10 * 0.4));
        }
        // A single ad does not auto-scroll.
        mBackgroundBanner.setAutoPlayAble(data.size() > 1);
    }

    public void refreshData(int location, Runnable existAdvCallback) {
        // Stored before the request so refreshView can pick the padding when the response lands.
        this.mLocation = location;
        Map<String, Object> params = new HashMap<>(2);
        params.put("position", location);
        BizNetworkHelp.getInstance().postAsyncHttp("/b/toolad/queryPageList", params, AdvertisingData.class, new BizNetworkHelp.HttpCallBack<AdvertisingData>() {
            @Override
            public void onSuccess(SimpleResponseData<AdvertisingData> value) {
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the banner unchanged and skips the
                        // callback. A failure also does nothing.
                        if (value == null || value.dataList == null || value.dataList.size() == 0) {
                            return;
                        }
                        setData(value.dataList);
                        if (existAdvCallback != null) {
                            existAdvCallback.run();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
