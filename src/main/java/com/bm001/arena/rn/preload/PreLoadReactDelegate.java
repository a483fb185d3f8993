/*
 * Loads the root view for one RN component, on behalf of one activity. It first asks
 * ReactNativePreLoader for a preloaded view. If there is none, it creates a PreLoadReactRootView
 * and starts the application in it. On destroy it unmounts the view and tells the preloader to
 * detach it, which lets loadApp run again.
 */
package com.bm001.arena.rn.preload;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

/**
 * 加载RootView的代理，对应RN的ReactDelegate：优先取预加载好的RootView，没有时新建
 */
public class PreLoadReactDelegate {

    private final Activity mActivity;
    private final ReactNativeHost mReactNativeHost;
    private final String mMainComponentName;
    private final Bundle mLaunchOptions;
    private ReactRootView mReactRootView;

    public PreLoadReactDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
        mActivity = activity;
        mReactNativeHost = reactNativeHost;
        mMainComponentName = appKey;
        mLaunchOptions = launchOptions;
    }

    public void loadApp(String appKey) {
        // Only one app may run per delegate at a time; onHostDestroy clears the view and allows
        // another load.
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        mReactRootView = ReactNativePreLoader.getReactRootView(appKey, true, mReactNativeHost.getReactInstanceManager(), mLaunchOptions);
        // A preloaded view may still be attached to an old parent. It is removed from that parent
        // so the activity can set it as content, because a view cannot have two parents.
        if (mReactRootView == null) {
            //没有预加载的RootView时直接创建
            mReactRootView = new PreLoadReactRootView(mActivity);
            mReactRootView.startReactApplication(mReactNativeHost.getReactInstanceManager(), appKey, mLaunchOptions);
        } else if (mReactRootView.getParent() != null) {
            ((ViewGroup) mReactRootView.getParent()).removeView(mReactRootView);
        }
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    /**
     * 页面销毁时卸载RootView，预加载的RootView留给下一个页面重新启动
     */
    public void onHostDestroy() {
        // The unmount comes first, then the preloader is told by the main component name, and
        // finally the field is cleared. Calling this a second time does nothing.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            ReactNativePreLoader.deatchView(mMainComponentName);
            mReactRootView = null;
        }
    }
}
