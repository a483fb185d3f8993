/*
 * Delegate that drives the React side of PreLoadReactActivity. In onCreate it builds a
 * PreLoadReactDelegate and sets the loaded root view as the activity's content. Resume, pause,
 * destroy and activity results are forwarded to the shared ReactInstanceManager only when the host
 * already has an instance.
 */
package com.bm001.arena.rn.preload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;

/**
 * PreLoadReactActivity的代理，对应RN的ReactActivityDelegate，页面使用预加载好的RootView
 */
public class PreLoadReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;
    private PreLoadReactDelegate mReactDelegate;

    public PreLoadReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    /**
     * Initial props for the root view; null unless a subclass overrides this.
     */
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        // Requires the Application to implement ReactApplication; otherwise this cast throws
        // ClassCastException.
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    /**
     * 创建加载RootView的代理，启动参数取当前的getLaunchOptions
     */
    protected PreLoadReactDelegate createReactDelegate() {
        // Keeps the delegate so that loadApp and onDestroy can reach it; loadApp depends on this
        // having run first.
        mReactDelegate = new PreLoadReactDelegate(mActivity, getReactNativeHost(), mMainComponentName, getLaunchOptions());
        return mReactDelegate;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // With no component name, no React view is created and the activity sets its own content.
        if (mMainComponentName != null) {
            createReactDelegate();
            loadApp(mMainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        mReactDelegate.loadApp(appKey);
        // The root view becomes the activity's whole content view.
        mActivity.setContentView(mReactDelegate.getReactRootView());
    }

    protected void onResume() {
        // The hasInstance check stops lifecycle calls from creating the React instance, which
        // getReactInstanceManager does lazily.
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostResume(mActivity);
        }
    }

    protected void onPause() {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostPause(mActivity);
        }
    }

    protected void onDestroy() {
        // The root view is unmounted before the instance manager learns that the host is gone.
        if (mReactDelegate != null) {
            mReactDelegate.onHostDestroy();
        }
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }
}
