// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): holds the app's instance manager, built on first use.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        // React Native also hands the builder the main module name, red-box handler, executor
        // factory, UI provider, JSI package and initial lifecycle state; this stub passes none of
        // them.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder().setApplication(mApplication)
                .setUseDeveloperSupport(getUseDeveloperSupport());
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }
        String bundleFile = getJSBundleFile();
        if (bundleFile != null) {
            builder.setJSBundleFile(bundleFile);
        } else {
            builder.setBundleAssetName(getBundleAssetName());
        }
        return builder.build();
    }

    protected String getJSBundleFile() {
        return null;
    }

    protected RedBoxHandler getRedBoxHandler() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
        return null;
    }

    protected UIImplementationProvider getUIImplementationProvider() {
        return new UIImplementationProvider();
    }

    protected JSIModulePackage getJSIModulePackage() {
        return null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
