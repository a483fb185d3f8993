/*
 * Static helpers for React Native setup. getActivity resolves an Activity from a React context,
 * falling back to the foreground activity. configPackageList builds a fixed, ordered list of React
 * packages, then reflectively merges in those from com.facebook.react.PackageList whose class is
 * not already present. It registers each package with the builder when one is given and returns
 * the list either way.
 */
package com.bm001.arena.rn.manager;

import android.app.Activity;
import android.app.Application;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.pg.bm.BMReactPackage;
import com.bm001.arena.rn.pg.bm.module.item.IBMModuleHook;
import com.bm001.arena.rn.pg.orientation.OrientationPackage;
import com.bm001.arena.rn.pg.video.ReactVideoPackage;
import com.bm001.arena.rn.pg.view.NativeViewPackage;
import com.bm001.arena.util.UIUtils;
import com.calendarevents.CalendarEventsPackage;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReactNativeHelper {
    /**
     * Prefers the context's current activity. The result can still be null when there is no
     * foreground activity either.
     */
    public static Activity getActivity(ReactApplicationContext reactApplicationContext) {
        Activity activity = reactApplicationContext.getCurrentActivity();
        if (activity == null) {
            //当前Activity为空时取前台Activity
            activity = ArenaBaseActivity.getForegroundActivity();
        }
        return activity;
    }

    /**
     * Same as the three-argument form, with a null container passed to BMReactPackage.
     */
    public static List<ReactPackage> configPackageList(IBMModuleHook bmJsModuleManager, ReactInstanceManagerBuilder reactInstanceManagerBuilder) {
        return configPackageList(bmJsModuleManager,reactInstanceManagerBuilder,null);
    }

    public static List<ReactPackage> configPackageList(IBMModuleHook bmJsModuleManager, ReactInstanceManagerBuilder reactInstanceManagerBuilder,Object currentContainer) {
        // MainReactPackage comes first and the project's BM package second; the third-party
        // packages follow in a fixed order.
        List<ReactPackage> packages = new ArrayList<>(10);
        packages.add(new MainReactPackage());

        packages.add(new BMReactPackage(bmJsModuleManager,currentContainer));

        packages.add(new ReactVideoPackage());
        packages.add(new NativeViewPackage());
        packages.add(new OrientationPackage());

        packages.add(new CalendarEventsPackage());
        packages.add(new AsyncStoragePackage());
        packages.add(new RNCViewPagerPackage());
        packages.add(new RNDeviceInfo());
        packages.add(new RNGestureHandlerPackage());

        ConfigConstant.checkProjectTag("ehome_");

        try {
            //合并 PackageList 中尚未添加的包
            Class<?> PackageListClass = Class.forName("com.facebook.react.PackageList");
            if (PackageListClass != null) {
                Constructor constructor = PackageListClass.getConstructor(Application.class);
                // UIUtils.getContext() must return an Application. A ClassCastException here is
                // not among the caught exceptions and propagates to the caller.
                Object packageList = constructor.newInstance((Application) UIUtils.getContext());
                Method getPackagesMethod = PackageListClass.getMethod("getPackages");
                ArrayList<ReactPackage> list = (ArrayList<ReactPackage>) getPackagesMethod.invoke(packageList);
                if (list != null && !list.isEmpty()) {
                    // A package is appended only when no package of the exact same class is
                    // already in the list, and that list grows as packages are appended. Example:
                    // if PackageList returns MainReactPackage, AsyncStoragePackage and two
                    // instances of another class X, only the first X is added.
                    for (ReactPackage reactPackage : list) {
                        boolean isEquals = false;
                        for (ReactPackage reactPackage1 : packages) {
                            if (reactPackage1.getClass().equals(reactPackage.getClass())) {
                                isEquals = true;
                            }
                        }
                        if (!isEquals) {
                            packages.add(reactPackage);
                        }
                    }

                }
            }
        } catch (ClassNotFoundException e) {
            // Each reflective failure is only printed. The packages added so far are kept and the
            // method carries on to registration.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Packages are added to the builder in list order. A null builder skips registration, but
        // the list is still returned.
        if (reactInstanceManagerBuilder != null) {
            for (ReactPackage reactPackage : packages) {
                reactInstanceManagerBuilder.addPackage(reactPackage);
            }
        }

        return packages;
    }
}
