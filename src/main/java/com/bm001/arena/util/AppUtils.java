/*
 * Static helpers for reading app and device facts: package metadata, version name and code,
 * installed-package lookups, device identifiers and model strings. Small UI actions sit alongside
 * them, such as hiding the keyboard and launching another app. The Umeng channel and the version
 * code are cached in static fields after the first successful read. Package queries go through
 * PackageManager and mostly swallow lookup failures, returning an empty, default or null value.
 * compareVersion ranks numeric version strings split on dots or underscores, segment by segment.
 */
package com.bm001.arena.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Throwing here also blocks reflective instantiation of this static-only class.
     */
    private AppUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Zero means not yet read; getVersionCode keeps retrying the lookup while it stays zero.
     */
    private static long mAppVersionCode;
    /**
     * Filled lazily by getUmengChannel; a missing metadata entry leaves it null, so the lookup
     * repeats on the next call.
     */
    private static String UMENG_CHANNEL;

    public static String getUmengChannel() {
        if(TextUtils.isEmpty(UMENG_CHANNEL)){
            Bundle bundle = getMeta(UIUtils.getContext());
            if(bundle != null){
                UMENG_CHANNEL = bundle.getString("UMENG_CHANNEL");
            }
        }
        return UMENG_CHANNEL;
    }

    /**
     * 获取 meta, 不抛出异常，获取失败时返回空 Bundle
     */
    public static Bundle getMeta(Context ctx) {
        // Bundle.EMPTY is returned when the lookup fails or the app has no metadata, so callers
        // can skip null checks; reading a key from it yields null.
        Bundle bundle = Bundle.EMPTY;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            if (appInfo.metaData != null) {
                bundle = appInfo.metaData;
            }
            return bundle;
        } catch (PackageManager.NameNotFoundException name) {
        }
        return bundle;
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The label is resolved as a string resource id through the caller's resources; only
            // NameNotFoundException is caught, and it yields null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到app的版本名称
     *
     * @param context 上下文
     * @return 字符串版本号，例如版本号为1.0，则返回 1.0， 包名不对则返回1.0
     */
    public static String getVersionName(final Context context) {
        // A null context yields an empty string, while a failed lookup keeps the 1.0 default.
        if (context == null) {
            return "";
        }
        Context appContext = context;
        // An Activity is swapped for its application context, which reports the same package name.
        if (appContext instanceof Activity) {
            appContext = context.getApplicationContext();
        }
        String versionName = "1.0";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 判断是否是商米
     */
    public static boolean isSunMi() {
        // Compares Build.BRAND, through getDeviceBrand, not Build.MANUFACTURER, against sunmi,
        // ignoring case.
        String manufacturer = getDeviceBrand();
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("sunmi")) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备序列号
     */
    public static String getMacId() {
        String serialnum = null;
        try {
            // android.os.SystemProperties is reached by reflection. get(key, default) returns
            // unknown when ro.serialno is unset, and any reflection failure leaves null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception ignored) {
        }
        return serialnum;
    }


    /**
     * 分拣出指定数组中，手机上已安装的应用的包名
     *
     * @param ctx 上下文
     * @param tobeFilterApps 待分析的数组
     * @return 已安装的包名列表
     */
    public static ArrayList<String> filterInstalledPks(Context ctx, ArrayList<String> tobeFilterApps) {

        ArrayList<String> apps = new ArrayList<>();

        // A null context or a null or empty request list yields an empty result, not null.
        if (ctx==null || tobeFilterApps==null || tobeFilterApps.size()==0) return apps;

        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

        int installedPackagesSize = installedPackages.size();
        int tobeFilterAppsSize = tobeFilterApps.size();
        // The outer loop walks the requested names, so results keep request order. The break stops
        // at the first match, so a name repeated in the input appears once per repetition.
        for (int i = 0; i < tobeFilterAppsSize; i++) {
            for (int j = 0; j < installedPackagesSize; j++) {
                String pk_t = tobeFilterApps.get(i);
                String pk_i = "";
                try {
                    // A package whose applicationInfo is null throws here; pk_i stays empty and
                    // that entry is skipped.
                    pk_i = installedPackages.get(j).applicationInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pk_i) && pk_i.equals(pk_t)) {
                    apps.add(pk_i);
                    break;
                }
            }
        }

        return apps;
    }

    public static String getInstalledAppMarketPackageName(Context ctx, List<String> tobeFilterApps){

        // Returns an empty string for bad input and when nothing matches, never null.
        if (ctx==null || tobeFilterApps==null || tobeFilterApps.size()==0) return "";

        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

        int installedPackagesSize = installedPackages.size();
        int tobeFilterAppsSize = tobeFilterApps.size();
        // Requested names are tried in list order, so the first installed name in tobeFilterApps
        // wins, whatever the order of installed packages.
        for (int i = 0; i < tobeFilterAppsSize; i++) {
            for (int j = 0; j < installedPackagesSize; j++) {
                String pk_t = tobeFilterApps.get(i);
                String pk_i = "";
                try {
                    pk_i = installedPackages.get(j).applicationInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pk_i) && pk_i.equals(pk_t)) {
                    return pk_i;
                }
            }
        }
        return "";
    }


    /**
     * 判断手机是否安装了某个应用
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean isInstalled(Context context, String packageName) {
        // Matches PackageInfo.packageName exactly; a null packageName argument simply returns
        // false.
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String pn = packages.get(i).packageName;
                if (pn.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    /**
     * 打开指定程序
     */
    public static void openAppByPackage(Activity context, String pkName) {
        if (isInstalled(context, pkName)) {
            // An installed app is started through its launcher intent; otherwise a long toast asks
            // the user to install it.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(pkName));
        } else {
            UIUtils.showToastLong("请先安装该APP！");
        }
    }



    /**
     * 获取版本号
     *
     * @param context 上下文
     * @return 整型版本号，例如版本号为1，则返回1
     */
    public static int getVersionCode(Context context) {
        //获取手机的包管理者
        //return 把清单文件中的版本号返回
        if (mAppVersionCode == 0) {
            // Before API 28 the int versionCode field is read. From API 28 getLongVersionCode is
            // used, which carries versionCodeMajor in its upper 32 bits; the int cast on return
            // keeps only the low 32 bits. A result of 0 is not treated as cached, so the lookup
            // repeats.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    mAppVersionCode = packInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    mAppVersionCode = packInfo.getLongVersionCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (int) mAppVersionCode;
    }

    /**
     * Same exact package-name scan as isInstalled.
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String pn = packages.get(i).packageName;
                if (pn.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // The pattern \s* strips every whitespace character, so " Pixel 4 XL " becomes
            // Pixel4XL; a null model becomes an empty string.
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }


    // 获取设备的厂商
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidID(Context context) {
        // Reads the Android ID from secure settings through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /***
     * 判断是否是手机
     *
     * @param context
     * @return
     * <p>
     * 返回TRUE：是手机
     * 返回FALSE：是平板
     */
    public static boolean isPhone(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return false;
        }
        // Any phone type other than NONE, such as GSM, CDMA or SIP, counts as a phone; a missing
        // telephony service is reported as a tablet.
        int type = telephony.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        } else {
            return true;
        }
    }


    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        TelephonyManager telManager = ((TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telManager != null) {
            try {
                // getDeviceId requires the phone-state permission; when it is denied, the
                // SecurityException is caught and null is returned.
                return telManager.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getOnlyMarkId(Context context) {
        // String concatenation turns a null part into the text null; for example, a null IMEI with
        // serial unknown gives nullunknown.
        return getIMEI(context) + getMacId();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static void hideKeyBoard(Activity aty) {
        View focusView = aty.getCurrentFocus();
        // The window token comes from the focused view, so with no focus there is nothing to hide.
        if (focusView == null) {
            return;
        }
        ((InputMethodManager) aty.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public static void toPersionHome(Context activity, String targetUserId, Class persionHomeClass) {
        Intent intent = new Intent(activity, persionHomeClass);
        // The id travels under the extra key targetUserCode for the started class to read.
        intent.putExtra("targetUserCode", targetUserId);
        activity.startActivity(intent);
    }

    /**
     * <p> 比较两个版本号，各段须为数字，以.或_分隔
     *
     * @param v1
     * @param v2
     * @return v1较高返回1，v2较高返回-1，相同返回0
     */

    public static int compareVersion(String v1, String v2) {
        // Equal strings return 0 at once. Otherwise every segment must parse as a long, or
        // NumberFormatException escapes; a null v1 throws here.
        if (v1.equals(v2)) return 0;

        // 支持以.和_分隔的版本号
        String[] v_arr1 = v1.split("[._]");
        String[] v_arr2 = v2.split("[._]");
        // Only the first min segments are compared pairwise; any extra segments are checked
        // afterwards.
        int ret = 0, min = Math.min(v_arr1.length, v_arr2.length);
        long diff = 0;

        // 比较前面部分(长度以较短 的版本号为准)
        for (int i = 0; i < min; i++) {
            // 注意这里一定要使用Long，不然可能会溢出
            diff = Long.parseLong(v_arr1[i]) - Long.parseLong(v_arr2[i]);
            // diff keeps the first nonzero segment difference; for 1.10 against 1.9, index 1 gives
            // 10 - 9 = 1, so v1 ranks higher.
            if (diff != 0) {
                break;
            }
        }
        // Only the sign of diff matters, so ret is 1, -1 or 0.
        ret = (diff != 0) ? ((diff > 0) ? (1) : (-1)) : 0;

        // 如果前面部分相同，多出部分中有大于0的一方较高
        if (diff == 0) {
            // With an equal shared prefix, extra segments decide only if one is above zero. For
            // example, 1.2_3 against 1.2 splits into [1,2,3] and [1,2]; the extra 3 makes v1
            // higher. 1.0.0 against 1.0 returns 0.
            if (v_arr1.length < v_arr2.length) {
                for (int i = min; i < v_arr2.length; i++) {
                    diff = Long.parseLong(v_arr2[i]);
                    if (diff > 0) {
                        ret = -1;
                        break;
                    }
                }
            } else if (v_arr1.length > v_arr2.length) {
                for (int i = min; i < v_arr1.length; i++) {
                    diff = Long.parseLong(v_arr1[i]);
                    if (diff > 0) {
                        ret = 1;
                        break;
                    }
                }
            }
        }

        return ret;
    }

}
