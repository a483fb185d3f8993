/*
 * Forwards the page's navigation bar calls (action bar mode, menu and title) to the bridge hook.
 * Each API name has its own parameter class, parsed from the request JSON with Gson. The hook
 * receives a code plus the activity, the callback and the parsed parameters, and it decides what
 * happens and whether the page gets a reply.
 */
package com.bm001.arena.h5.bridge.items;

import android.app.Activity;

import com.bm001.arena.h5.bean.SetMenuParam;
import com.bm001.arena.h5.bean.SetNavigationParam;
import com.bm001.arena.h5.bean.SetNavigationTitleParam;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.widget.tbs.CallBackFunction;

public class NavigationBarBridge extends BaseBridge implements BridgeHandler {
    public final static String SET_NAVIGATION = "arena.biz.navigation.setActionBar";//页面展示模式
    public final static String SET_NAVIGATION_MENU = "arena.biz.navigation.setMenu";//设置菜单
    public final static String SET_NAVIGATION_TITLE = "arena.biz.navigation.setTitle";//动态设置标题栏

    public NavigationBarBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    public NavigationBarBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }

    public NavigationBarBridge(TbsBridgeWebView webView, String jsApiName, IH5BridgeHook h5BridgeHook) {
        super(webView, jsApiName, h5BridgeHook);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Activity activity = H5BridgeHelper.getActivity(mWebView);
        // Without a hook every call is ignored and the page's callback is never invoked.
        if (mH5BridgeHook != null) {
            if (SET_NAVIGATION.equals(jsApiName)) {
                SetNavigationParam param = GsonHelper.getInstance().fromJson(data, SetNavigationParam.class);
                // Each API passes its own code to the hook: 10006 here, 10007 for the menu and
                // 10008 for the title.
                mH5BridgeHook.motion(10006, activity, function,param);
            } else if (SET_NAVIGATION_MENU.equals(jsApiName)) {
                SetMenuParam param = GsonHelper.getInstance().fromJson(data, SetMenuParam.class);
                mH5BridgeHook.motion(10007, activity, function,param);
            }else if (SET_NAVIGATION_TITLE.equals(jsApiName)) {
                SetNavigationTitleParam param = GsonHelper.getInstance().fromJson(data, SetNavigationTitleParam.class);
                mH5BridgeHook.motion(10008, activity, function,param);
            }
        }
    }

}
