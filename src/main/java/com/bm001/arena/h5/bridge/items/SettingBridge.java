/*
 * Lets the page write and read settings in an in-memory cache whose name comes from the bridge
 * hook's data for 3. Writes are accepted only for the key pushSetting, while reads work for any
 * key. Values are stored as strings, and non-string JSON values are also copied into TmpStorage.
 * JSONException is swallowed, so bad input gets no reply.
 */
package com.bm001.arena.h5.bridge.items;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.h5.bean.TmpStorage;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.widget.tbs.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:Setting缓存实现类
 */
public class SettingBridge extends BaseBridge implements BridgeHandler {

    public static final String SETTING_GET = "arena.setting.get";
    public static final String SETTING_SET = "arena.setting.set";

    public SettingBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    public SettingBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }


    public SettingBridge(TbsBridgeWebView webView, String jsApiName, IH5BridgeHook h5BridgeHook) {
        super(webView, jsApiName, h5BridgeHook);
    }


    @Override
    public void handler(String data, CallBackFunction function) {
        CacheApplication.CacheType cacheType = CacheApplication.CacheType.MEMORY;
        // The cache name is the entry under "0" in the hook's data map, the same lookup
        // SessionBridge does with 2.
        Map<String, ?> cacheMap = mH5BridgeHook.getData(3);
        String cacheName = (String) cacheMap.get("0");
        switch (jsApiName) {
            case SETTING_SET:
                try {
                    JSONObject object = new JSONObject(data);
                    String key = object.getString("key");
                    // Any other key is parsed but not stored, and the set branch never calls the
                    // callback.
                    if ("pushSetting".equals(key)) {
                        Object value = object.get("value");
                        if (value instanceof String){
                            CacheApplication.getInstance().cache(cacheType, CacheApplication.CacheMode.ADD, null, String.class, cacheName, key, (String) value);
                        } else {
                            // Non-string values are stored as their JSON text: {"enabled":true}
                            // stays that text, and a bare true becomes "true".
                            String valueData = value.toString();
                            TmpStorage.setHashMap(key, valueData);
                            CacheApplication.getInstance().cache(cacheType, CacheApplication.CacheMode.ADD, null, String.class, cacheName, key, valueData);
                        }
                    }
                } catch (JSONException e) {
                }
                break;
            case SETTING_GET:
                try {
                    JSONObject object = new JSONObject(data);
                    String key = object.getString("key");
                    // The read ignores the pushSetting restriction, so it returns whatever this
                    // cache holds for any key.
                    String dataListCache = CacheApplication.getInstance().cache(cacheType, CacheApplication.CacheMode.READ, null, String.class, cacheName, key, "");
                    Map map = new HashMap();
                    map.put("value", dataListCache);
                    String objectSuccess = CallBackResponseGenerator.getInstance().getSuccess(dataListCache);
                    // If the callback is null, the value is read but no reply is sent.
                    if (function != null) {
                        function.onCallBack(objectSuccess);
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

}
