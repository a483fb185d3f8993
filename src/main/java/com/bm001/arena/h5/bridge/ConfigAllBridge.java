/*
 * Maps each JS API name a page may call to the handler class that serves it, and WebViewHolder
 * turns every entry into one registered handler instance. Many names share a class, so a class
 * receives the name as a constructor argument alongside the web view. Each class listed needs a
 * public (TbsBridgeWebView, String) constructor, or its names are left unregistered with only a
 * printed stack trace.
 */
package com.bm001.arena.h5.bridge;

import com.bm001.arena.h5.bridge.items.DeviceBridge;
import com.bm001.arena.h5.bridge.items.ExtraBridge;
import com.bm001.arena.h5.bridge.items.GeolocationBridge;
import com.bm001.arena.h5.bridge.items.NavigationBarBridge;
import com.bm001.arena.h5.bridge.items.PayBridge;
import com.bm001.arena.h5.bridge.items.SessionBridge;
import com.bm001.arena.h5.bridge.items.SettingBridge;
import com.bm001.arena.h5.bridge.items.UtilBridge;

import java.util.HashMap;

// 所有接口排列
public class ConfigAllBridge {

    /**
     * Filled by an anonymous HashMap subclass initializer, so every ConfigAllBridge instance
     * builds its own map; a repeated key would replace the earlier class because put overwrites.
     */
    private HashMap<String, Class<?>> jsApiMapping = new HashMap<String, Class<?>>() {
        {
            //Device
            //设备基础信息
            put("arena.device.base.getUUID", DeviceBridge.class);
            //定位信息，开始定位，结束定位，poi搜索列表
            put("arena.device.geolocation.get", GeolocationBridge.class);
            // start and stop become separate GeolocationBridge instances, so any state linking
            // them cannot live in instance fields.
            put("arena.device.geolocation.start", GeolocationBridge.class);
            put("arena.device.geolocation.stop", GeolocationBridge.class);
            put("arena.device.geolocation.poisearch", GeolocationBridge.class);
            //Business
            //支付宝支付&微信支付
            put("arena.biz.pay.alipay", PayBridge.class);
            // Both payment names share PayBridge and are told apart only by the name passed in.
            put("arena.biz.pay.wxpay", PayBridge.class);

            // The namespace prefix does not decide the class: this biz name is served by
            // ExtraBridge.
            put("arena.biz.micro.close", ExtraBridge.class);     // 关闭nativeh5
            //地图展示和定位
            put("arena.biz.map.view", GeolocationBridge.class);
            //地理导航
            put("arena.biz.map.route", GeolocationBridge.class);
            //普通app跳转
            put("arena.biz.util.openLink", UtilBridge.class);
            //拨打电话
            put("arena.biz.telephone.call", UtilBridge.class);
            //扫一扫
            put("arena.biz.util.scan", UtilBridge.class);
            //拍照
            put("arena.biz.util.photo", UtilBridge.class);
            //Extra
            //页面路由传递参数到原生
            put("arena.extra.openUri", ExtraBridge.class);
            //注销
            put("arena.extra.logout", ExtraBridge.class);
            //获取版本号
            put("arena.extra.version", ExtraBridge.class);
            //设置返回结果
            put("arena.extra.setResult", ExtraBridge.class);
            //分享
            put("arena.extra.share", ExtraBridge.class);
            //截屏
            put("arena.extra.screenShot", ExtraBridge.class);
            //分享图片
            put("arena.extra.shareImage", ExtraBridge.class);
            //分享文字
            put("arena.extra.shareText", ExtraBridge.class);
            //截屏并分享
            put("arena.extra.screenShotAndShare", ExtraBridge.class);
            //长截屏
            put("arena.extra.longScreenShot", ExtraBridge.class);
            //拍照上传
            put("arena.extra.photoAndUpload", ExtraBridge.class);
            //Storage
            //存储到session
            put("arena.storage.session.set", SessionBridge.class);
            //从session 获取数据
            put("arena.storage.session.get", SessionBridge.class);
            //-------------------------------------------------------------------------------------------------------
            //Navigation（导航栏设置）
            //更改导航栏样式和配置
            put("arena.biz.navigation.setActionBar", NavigationBarBridge.class);
            //更改导航栏菜单
            put("arena.biz.navigation.setMenu", NavigationBarBridge.class);
            //更改导航栏标题
            put("arena.biz.navigation.setTitle", NavigationBarBridge.class);

            //-------------------------------------------------------------------------------------------------------
            //分享到会话
            put("arena.extra.shareSP", ExtraBridge.class);
            //下载图片
            put("arena.biz.util.downloadImg", UtilBridge.class);
            // 下载图片和分享
            put("arena.biz.util.downloadImgAndShare", UtilBridge.class);
            //设置
            put("arena.setting.set", SettingBridge.class);
            //获取设置的值
            put("arena.setting.get", SettingBridge.class);
            //自定义页面退出效果
            put("arena.extra.setBackAction", ExtraBridge.class);
            //是否是副屏幕
            put("arena.extra.isSecondDisplay", ExtraBridge.class);
            //--------------------------------------------------------------------------------------------------------
            //获取设备信息
            put("arena.device.base.getDeviceData", DeviceBridge.class);
            //获取用户信息
            put("arena.device.base.getUserInfo", DeviceBridge.class);
            //进入聊天面板
            put("arena.biz.util.startIm", UtilBridge.class);
        }
    };

    /**
     * Returns the field itself, so changes made by a caller alter this instance's mapping.
     */
    public HashMap<String, Class<?>> getJsApiMapping() {
        return jsApiMapping;
    }
}
