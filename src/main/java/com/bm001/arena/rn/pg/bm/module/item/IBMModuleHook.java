package com.bm001.arena.rn.pg.bm.module.item;

import java.util.Map;

/**
 * Hook through which modules exchange data and trigger actions by integer location codes; data
 * codes are small numbers, action codes start at 10004.
 */
public interface IBMModuleHook {

    // ---------- 公共数据代码 start ----------

    String PUB_KEY_0 = "0";
    String PUB_KEY_1 = "1";

    /**
     * 获取数据
     * @param location
     * @param params
     */
    Map<String, Object> getData(int location, Object... params);


    /**
     * <br> PUB_KEY_0 -> BMReactPackage
     */
    int DATA_LOCATION_BMReactPackage = 6;

    /**
     * <br> PUB_KEY_0 -> 基础能力, 获取用户信息
     */
    int DATA_LOCATION_base_getUserInfo = 2;
    /**
     * Two location codes lead to user info; results for either are read under
     * DATA_LOCATION_base_getUserInfo_KEY in the returned map.
     */
    int DATA_LOCATION_base_getUserInfo_newVersion = 1;
    String DATA_LOCATION_base_getUserInfo_KEY = "userInfo";

    /**
     * <br> PUB_KEY_0 -> 微信登录绑定
     */
    int DATA_LOCATION_extra_bindWx = 3;

    /**
     * <br> PUB_KEY_0 -> 弹窗相关, 截屏
     */
    int DATA_LOCATION_extra_screenShot = 4;

    /**
     * <br> PUB_KEY_0 -> activity事件监听
     */
    @Deprecated
    int DATA_LOCATION_extra_mActivityEventListener = 5;

    // ---------- 公共数据代码 end ----------



    // ---------- 公共动作代码 start ----------

    /**
     * 触发动作
     * @param location
     * @param params
     */
    boolean motion(int location, Object... params);

    /**
     * util: 启动IM
     */
    int MOTION_LOCATION_util_startIm = 10004;

    /**
     * util: app版本更新
     */
    int MOTION_LOCATION_util_appUpdate = 10005;

    /**
     * micro: 跳转页面
     */
    int MOTION_LOCATION_micro_jumpToNativePage = 10006;

    /**
     * extra: modules提供, 打开链接
     */
    int MOTION_LOCATION_extra_openUri = 10007;

    /**
     * extra: modules提供, 退出登录
     */
    int MOTION_LOCATION_extra_logout = 10008;

    /**
     * extra: modules提供, 通知第三方登录结果（成功、取消、失败）
     */
    int MOTION_LOCATION_extra_setResult = 10009;

    /**
     * extra: modules提供, 弹出升级会员的对话框
     */
    @Deprecated
    int MOTION_LOCATION_extra_showBuyVipDialog = 10011;

    /**
     * extra: modules提供, 上传图片
     */
    @Deprecated
    int MOTION_LOCATION_extra_upLoadImages = 10012;

    /**
     * extra: modules提供, 直播推流功能
     */
    int MOTION_LOCATION_extra_liveStreaming = 10013;

    // ---------- 公共动作代码 end ----------
}
