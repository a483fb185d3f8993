package com.bm001.arena.h5.util;

import java.util.Map;

/**
 * h5桥接回调
 */

public interface IH5BridgeHook {
    /**
     * Key values passed to the bridge by callers; their meaning is set by the code that reads
     * them.
     */
    String PUB_KEY_0 = "0";
    String PUB_KEY_1 = "1";

    /**
     * 接口提供动作码
     */
    // 地图显示跳转
    int MOTION_LOCATION_GeolocationBridge_showLocationMapView = 10001;
    // 扫描二维码
    int MOTION_LOCATION_UtilBridge_SCAN_QRCODE = 10002;
    // 获取拍摄照片
    int MOTION_LOCATION_UtilBridge_PHOTO = 10003;
    // 打开链接
    int MOTION_LOCATION_UtilBridge_OPENLINK = 10004;
    /**
     START_IM:{
     PromptMessage: '启动客服对话框',
     eventName: 'startIM',
     eventData: {
     objectId:'游客ID或用户ID',
     objectName:'游客供应商ID或用户供应商ID',
     targetId:'商铺ID或客服ID',
     targetName:'商名称或客服名称',
     targetMarket:'摊位号',
     targetAvatar:'头像图片',
     hasCall:true//是否电话
     },
     Result: '成功、失败'
     }
     */
    int MOTION_LOCATION_UtilBridge_START_IM = 10005;

    /**
     * 接口提供动作码
     */
    // 动态导航栏菜单
    int MOTION_LOCATION_NBB_SET_NAVIGATION_MENU = 10006;
    // 设置导航栏
    int MOTION_LOCATION_NBB_SET_NAVIGATION = 10007;
    // 设置title
    int MOTION_LOCATION_NBB_SET_NAVIGATION_TITLE = 10008;
    // 退出
    int MOTION_LOCATION_logout = 10009;

    // extra bridge 打开相关URL
    int MOTION_LOCATION_ExtraBridge_EXTRA_OPENURI = 10010;
    // extra bridge 拍照并上传
    int MOTION_LOCATION_ExtraBridge_EXTRA_PHOTOANDUPLOAD = 10011;
    // extra bridge config activity
    int MOTION_LOCATION_ExtraBridge_config_activity = 10012;
    // extra bridge 设置返回按钮动作 extra_setBackAction
    int MOTION_LOCATION_ExtraBridge_EXTRA_SETBACKACTION = 10013;
    // extra bridge 加载图片Into 附近店铺
    int MOTION_LOCATION_ExtraBridge_upLoadImages = 10014;
    // readRouterFile
    int MOTION_LOCATION_readRouterFile = 10015;

    /**
     * 原生提供的H5接口所需数据码
     */
    // h5请求获取原生user info
    int DATA_LOCATION_GET_USER_INFO = 1;
    // h5请求获取原生user bridge token
    // SessionBridge.handler
    int DATA_LOCATION_SessionBridge_handler = 2;
    // SettingBridge.handler
    int DATA_LOCATION_SettingBridge_handler = 3;
    // jsInterface.jsInterface$Companion$create$1.getToken
    int DATA_LOCATION_jsInterface_getToken = 4;
    // jsInterface.jsInterface$Companion$create$1.getUserMainShop  {code: code, role: role}
    int DATA_LOCATION_jsInterface_getUserMainShop_Code = 5;
    // jsInterface.jsInterface$Companion$create$1.getUserMainShop  {code: code, role: role}
    int DATA_LOCATION_jsInterface_getUserMainShop_Role = 6;

    /**
     * @param motionCode 接口提供动作码
     */
    boolean motion(int motionCode, Object... object);

    /**
     * 原生提供返回数据码
     */
    Map<String, Object> getData(int motionCode, Object... object);
}
