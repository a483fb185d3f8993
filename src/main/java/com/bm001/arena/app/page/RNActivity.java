package com.bm001.arena.app.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

/**
 * APP的RN页面：RN运行容器，加载时显示页面的图标和名称
 */
public class RNActivity extends RNRunContainerActivity {

    private static final String RN_ROUTE_PREFIX = "rn://";

    /**
     * 在当前RN容器内打开页面；前台不是RN容器时新开RN页面
     */
    public static void gotoRoute(Activity activity, String page, String title, String icon) {
        if (activity instanceof RNRunContainerActivity) {
            WritableMap params = Arguments.createMap();
            // This branch does not use the icon; the title travels as routerName.
            params.putString("routerName", title);
            ((RNRunContainerActivity) activity).openRNPage(getRouteKey(page), params);
        } else {
            openRNPage(page, title, icon);
        }
    }

    public static void openRNPage(String page, String title, String icon) {
        openRNPage(page, title, icon, null, null, null);
    }

    /**
     * 打开RN页面
     *
     * @param page      页面key，可带 rn:// 前缀
     * @param params    页面参数；含请求码（reqeustCode）时以startActivityForResult打开，返回值在rnReturnParam中
     * @param animView  打开页面时从该控件放大展开，可为空
     */
    public static void openRNPage(String page, String title, String icon, String iconColor, Map<String, Object> params, View animView) {
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        Context context = activity != null ? activity : UIUtils.getContext();
        Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra(RoutePathConfig.RN.rn_run_container_param_key, getRouteKey(page));
        intent.putExtra(RoutePathConfig.RN.rn_run_container_param_name, title);
        intent.putExtra("icon", icon);
        intent.putExtra("iconColor", iconColor);
        // Null or empty params add no extra, so the page gets no parameter string.
        if (params != null && params.size() != 0) {
            intent.putExtra(RoutePathConfig.RN.rn_run_container_param_param, JSON.toJSONString(params));
        }
        // Without an activity there is no scale animation and no request code: a non-Activity
        // context needs NEW_TASK and cannot deliver a result.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Bundle options = animView == null ? null : ActivityOptionsCompat.makeScaleUpAnimation(animView, 0, 0,
                animView.getWidth(), animView.getHeight()).toBundle();
        Object requestCode = params == null ? null : params.get(BasisConfigConstant.ActivityRequest.REQUEST_CODE_KEY);
        // Only an Integer value counts as a request code; a Long or String under that key opens
        // the page without waiting for a result.
        if (requestCode instanceof Integer) {
            activity.startActivityForResult(intent, (Integer) requestCode, options);
        } else {
            activity.startActivity(intent, options);
        }
    }

    private static String getRouteKey(String page) {
        return page != null && page.startsWith(RN_ROUTE_PREFIX) ? page.substring(RN_ROUTE_PREFIX.length()) : page;
    }

    @Override
    protected void initView() {
        super.initView();
        //加载中显示页面的图标和名称
        IconFontTextView iconView = findViewById(R.id.iftv_icon);
        // icon, iconColor and name come from RNRunContainerActivity. The "0x" prefix is removed,
        // and a null icon is passed on as null.
        iconView.setTextImg2(icon == null ? null : icon.replace("0x", ""));
        if (!TextUtils.isEmpty(iconColor)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
            // iconColor must be a form such as "#RRGGBB".
            iconView.setTextColor(Color.parseColor(iconColor));
        }
        ((TextView) findViewById(R.id.tv_name)).setText(name);
    }
}
