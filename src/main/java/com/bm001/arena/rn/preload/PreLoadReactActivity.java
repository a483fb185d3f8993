/*
 * Abstract base activity that hands each lifecycle step and activity result to a
 * PreLoadReactActivityDelegate. That delegate shows a preloaded or newly created React root view
 * for the component named by the subclass. The delegate is made once, per activity instance.
 */
package com.bm001.arena.rn.preload;

import android.content.Intent;
import android.os.Bundle;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.facebook.react.ReactInstanceManager;

/**
 * 使用预加载RootView的RN页面基类，对应RN的ReactActivity，生命周期交给PreLoadReactActivityDelegate
 */
public abstract class PreLoadReactActivity extends ArenaBaseActivity {

    private final PreLoadReactActivityDelegate mDelegate;

    /**
     * Both overridable methods run here, inside the constructor, before a subclass's own field
     * initializers. Overrides must therefore not depend on subclass instance fields.
     */
    protected PreLoadReactActivity() {
        mDelegate = createReactActivityDelegate();
    }

    /**
     * JS中注册的主组件名
     */
    protected String getMainComponentName() {
        // Returning null means onCreate loads no RN component.
        return null;
    }

    protected PreLoadReactActivityDelegate createReactActivityDelegate() {
        return new PreLoadReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base activity is created first, and then the delegate may call setContentView.
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    public ReactInstanceManager getReactInstanceManager() {
        // Resolves through the application's ReactNativeHost, so every activity of this kind
        // shares one instance manager.
        return mDelegate.getReactInstanceManager();
    }
}
