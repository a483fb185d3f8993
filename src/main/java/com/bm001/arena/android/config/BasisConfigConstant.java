/*
 * Holds app-wide configuration in two layers: static environment state (server base URLs,
 * environment id, foreground activity, WeChat credentials) and per-instance settings such as
 * protocol links, the public key, network state and a map from NetUrlConfigKey to relative paths.
 * switchEnv rewrites the static URL fields from an environment id, and getNetUrl joins the current
 * SERVER_URL with a mapped path, so the URLs it returns follow the most recent switch. setNet
 * notifies registered network callbacks when the state changes and drops single-use ones.
 * ChannleName has one constant, and the app-type checks test its name.
 */
package com.bm001.arena.android.config;

import android.app.Activity;
import android.text.TextUtils;

import com.bm001.arena.android.config.net.NetUrlConfigKey;
import com.bm001.arena.android.config.net.status.NetworkStatusCallback;
import com.bm001.arena.android.config.net.user.NetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 公共配置类
* 记录公共无需配置文件变更的配置信息
 */
public abstract class BasisConfigConstant {

    public static final String DEFAULT_COMPANY_ID  = "G00001";

    //服务端地址
    public static  String RouteUrl = null;
    public static boolean isProductionEnv = true;
    /**
     * Static fields initialise in declaration order, so this reads isProductionEnv as true and
     * starts on the production host; switchEnv recomputes it.
     */
    public static  String SERVER_URL = isProductionEnv ? "https://cloudapi.service.example" : "https://cloudapitest.service.example";
    /**
     * Derived from SERVER_URL at class load and again by switchEnv.
     */
    public static  String SERVER_FW_URL = SERVER_URL+ "/fw";
    public static String ONLINE_URL = "https://portal.service.example/";//在线下载服务端地址

    public static final String ENV_ID_DEBUG     = "16";
    public static final String ENV_ID_RELEASE   = "14";
    public static final String ENV_ID_GRAY      = "18";
    /**
     * Starts as "14" because isProductionEnv is true at initialisation; switchEnv replaces it with
     * whatever id it is given.
     */
    public static String ENV_ID_VALUE     = isProductionEnv ? ENV_ID_RELEASE : ENV_ID_DEBUG;

    public enum ChannleName{
        ehome_jzj_fwejz,
    }
    public static final String ENV_ID_SAVE_FILE = "envid.txt";
    public static final String BM001_LOG_TAG = "BM001_LOG";

    /**
     * "ehome_jzj_fwejz" starts with "ehome_", and the enum has no other constant, so this and
     * isEhomeApp both always return true.
     */
    public static boolean isBm001JZJApp() {
        if (ChannleName.ehome_jzj_fwejz.name().startsWith(ProjectTag.ehome)) {
            return true;
        }
        return false;
    }

    public static boolean isEhomeApp() {
        if (ChannleName.ehome_jzj_fwejz.name().startsWith(ProjectTag.ehome)) {
            return true;
        }
        return false;
    }

    /**
     * 定制化接口（非壳子接口不要使用，适应分渠道打包）
     */
    public static boolean isJZJCustomShell() {
        // The only channel name begins with "ehome_jzj_", so this returns true.
        return ChannleName.ehome_jzj_fwejz.name().startsWith("ehome_jzj_");
    }

    //公共的配置
    public String mUserServerProtocol = "https://pic.service.example/ejz/brand/static-html/protocol-service.html";//APP-用户协议
    public String mPrivacyPolicy = "http://pic.service.example/ejz/jzj-static/agreement/privacy-text.html";//APP-隐私政策
    public boolean mMePageGotoVip = false;//“我的”页面旗舰版跳APP/小程序，true：跳小程序；false：跳APP
    public int mLogicIconId = 0;//项目图标id
    public int mProjectId = 27;//项目id


    public boolean mNeedAutoUpdate = true;
    public String mRNModuleName = "JZPlus_RN";


    public String mCompanyId = "";// 公司ID
    public int mKeyId = 0;//秘钥Id
    public String mMainThemeColor = "";


    public Map<NetUrlConfigKey, String> mNetUrlConfig;
    public String mPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTOkOuxtD9f9SBsFellDJr8JTIRgDbihOpNeSx51T90L6Uy9iRDt25Vfr3pDb7bvceOqBxRLVwRF3JB6ho53rhrtFlU5kyyjDOLNvkemffogmYu8mRJ/J74cPeI6PmX/ab6TtV5z5MLR+OxxT2Cl+XEMq4dT4vY2VXpF5o0JIYEQIDAQAB";//公钥

    public boolean mNeedIm = false;

    public boolean mIsNet = true;//全局网络状态(可以用缓存)
    public NetType mNetType = NetType.NONE;

    public boolean mNeedUploadAppStore = true;
    /**
     * Chosen per instance at construction; with the current channel this is "com.bm001.arena".
     */
    public String mDefaultPackageName = isBm001JZJApp() ? "com.bm001.arena" : "com.bm001.ehome";

    private List<NetworkStatusCallback> mNetworkStatusCallbackList;

    /**
     * Prefix test against the channel name, e.g. "ehome_" gives true and "jzj" gives false.
     */
    public static boolean checkProjectTag(String projectTag) {
        return ChannleName.ehome_jzj_fwejz.name().startsWith(projectTag);
    }

    public class DBKey  {
        public static final String ADDRESS_DATA_KEY = "addressData";//地址数据
    }

    public class SPKey{
        public static final String CRASH_KEY = "crash_key";//APP崩溃标志值key

        //自定义功能--begin
        public static final String MAIN_SHOP = "mainShop";//主要厂区

        public static final String WHITE_BG_COLOR_MODULE = "whiteBgColorModule";//需要白屏优化的模块
        public static final String MINE_PAGE_CUSTOM_MODULE = "minePageCustomModule";//需要在我的页面单独处理的模块
        public static final String H5_ROUTE_CONFIG = "h5RouteConfig";//H5页路由配置
        //自定义功能--end

        //消息跳转路由--begin
        public static final String MESSAGE_GOTO_ROUTE_CONFIG_DATA = "messageGotoRouteConfig";//消息跳转路由数据
        //消息跳转路由--end

        public static final String OFF_LINE_PUSH_MESSAGE  = "offLinePushMessage";//离线状态收到的push消息记录到本地
        public static final String DEBUG_COMPANY_ID  = "debugCompanyId";//debug的时候使用的companyid
        public static final String SCHEME_INFO  = "schemeInfo";//跳转的scheme内容记录
    }

    public static class ResponseStatus {
        public static final String SUCCESS = "ok"; //正常返回，业务失败亦正常返回
        public static final String FAIL = "fail"; //以"fail"描述
    }

    public static class ActivityRequest{
        //#1.请求码
        public static final String REQUEST_CODE_KEY = "reqeustCode"; //请求码键值
        public static final int REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM = 101; //打开rn页面需要返回的返回码

        //#2.返回数据，需要rn回传的数据，本地直接service的数据不可取
        public static final String RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM = "rnReturnParam"; //打开rn页面需要返回的值
    }

    public class ShareType {
        public static final int IMAGE = 1;
        public static final int TEXT = 2;
        public static final int SP = 3;
        public static final int WEB = 4;
    }

    public class SharePlatform {
        public static final String NONE = "NONE";//自行调用

        public static final String WEIXIN = "WEIXIN";
        public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
        public static final String SAVE = "SAVE";
        public static final String MSM = "MSM";
        public static final String HTML = "HTML";
        public static final String QRCODE = "QRCODE";
    }

    public static class ProjectTag  {//标记项目
        public static final String ehome = "ehome_";
    }

    public class ReceiverAction  {
        public static final String ACTION_RN_CALLBACK = "com.bm001.arena.rn.pg.bm.module.callbackReceiver";
        public static final String ACTION_RN_CALLBACK_DATA_SUCCESS = "success";//回调方法数据成功返回
        public static final String ACTION_RN_CALLBACK_DATA_MESSAGE = "message";//回调方法数据，用于与数据成功返回相同时，区分处理
    }


    /**
     * The list and map are created here, before a subclass constructor runs, so subclasses can add
     * URL paths to mNetUrlConfig straight away.
     */
    public BasisConfigConstant() {
        mNetworkStatusCallbackList = new ArrayList<NetworkStatusCallback>(2);
        mNetUrlConfig = new HashMap<>(20);
    }

    public void setNet(boolean net) {
        // Callbacks fire only on an actual change with at least one registered; mIsNet starts as
        // true, so a first call with true notifies no one. Each callback receives the current
        // mNetType, so setNetType must come first for the new type to be reported.
        if (mIsNet != net && mNetworkStatusCallbackList.size() != 0) {
            // Keeps only callbacks that are not single-use; a single-use callback is removed after
            // one change even if it was disabled and never called.
            List<NetworkStatusCallback> list = new ArrayList<>(mNetworkStatusCallbackList.size());
            for (NetworkStatusCallback networkStatusCallback : mNetworkStatusCallbackList) {
                if (networkStatusCallback.isEnable()) {
                    networkStatusCallback.networkChange(net, mNetType);
                }
                if (!networkStatusCallback.isSingleUse()) {
                    list.add(networkStatusCallback);
                }
            }
            // Clearing and refilling the same list keeps the field's list object while replacing
            // its contents.
            mNetworkStatusCallbackList.clear();
            mNetworkStatusCallbackList.addAll(list);
        }
        mIsNet = net;
    }

    public void setNetType(NetType netType) {
        this.mNetType = netType;
    }

    //增加网络状态监听回调
    public void registerNetworkStatusCallback(NetworkStatusCallback callback){
        // No duplicate check: a callback registered twice is called twice per change.
        mNetworkStatusCallbackList.add(callback);
    }

    //当前顶部activity
    protected static Activity mForegroundActivity = null;
    public static Activity getForegroundActivity() {
        return mForegroundActivity;
    }
    public static void setForegroundActivity(Activity mForegroundActivity) {
        BasisConfigConstant.mForegroundActivity = mForegroundActivity;
    }

    public static String mWxAppId = "";
    public static String mWxAppSecret = "";

    //切换环境
    public void switchEnv(String eid){
        // A null or empty id leaves every environment field unchanged.
        if(TextUtils.isEmpty(eid)){return;}

        isProductionEnv = ENV_ID_RELEASE.equals(eid) || ENV_ID_GRAY.equals(eid);
        SERVER_URL = isProductionEnv ? "https://cloudapi.service.example" : "https://cloudapitest.service.example";
        SERVER_FW_URL = SERVER_URL + "/fw";

        ENV_ID_VALUE = eid;
        // Any route URL held for the previous environment is dropped.
        RouteUrl = null;
    }

    public static String getRouteUrl(int projectId){
        // Zero falls back to 27, the same value as the mProjectId default.
        if(projectId == 0){
            projectId = 27;
        }
        return "https://portal.service.example/api/map?platform=android" +
                "&category=1" +
                "&eid=" + ENV_ID_VALUE +
                "&pid=" + projectId +
                "&sv=10";
    }

    public String getNetUrl(NetUrlConfigKey netUrlConfigKey){
        String netUrl = "";
        if (mNetUrlConfig.containsKey(netUrlConfigKey)){
            netUrl =  SERVER_URL + mNetUrlConfig.get(netUrlConfigKey);
        }
        return netUrl;
    }
}
