// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): the instance has no JS side. Its context is
// made when a root view is started: every package's native modules are created on it (as RN does),
// and it learns the current activity through onHostResume.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mSourceUrl;
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final DevSupportManager mDevSupportManager = () -> { };
    private ReactApplicationContext mCurrentReactContext;
    private Activity mCurrentActivity;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String sourceUrl,
            NativeModuleCallExceptionHandler exceptionHandler) {
        mApplication = application;
        mPackages = new ArrayList<>(packages);
        mSourceUrl = sourceUrl;
        mExceptionHandler = exceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** The view managers of every package, as the UI manager gets them to make views JS asks for. */
    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        List<ViewManager> managers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            managers.addAll(reactPackage.createViewManagers(context));
        }
        return managers;
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    /** The bundle the instance was built with: a file path, or "assets://<name>". */
    public String getSourceUrl() {
        return mSourceUrl;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    /**
     * Does nothing here; RN passes the pause on to the context and its lifecycle listeners.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Builds the context at once on the calling thread; RN creates it in the background and
     * reports it when ready.
     */
    synchronized void createReactContextIfNeeded() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        try {
            for (ReactPackage reactPackage : mPackages) {
                context.addNativeModules(reactPackage.createNativeModules(context));
            }
        } catch (Exception e) {
            if (mExceptionHandler == null) {
                throw e;
            }
            mExceptionHandler.handleException(e);
            return;
        }
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = context;
    }
}
