/*
 * Lets the page write and read string values in an in-memory cache whose name comes from the
 * bridge hook. Set stores a String value unchanged. Any other JSON value is turned into text,
 * saved in TmpStorage as well and then cached. Get reads the value for the key and returns it
 * inside a success response. Both branches swallow JSONException, so malformed data or a missing
 * key produces no reply.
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
 * Description:Session缓存实现类
 */
public class SessionBridge extends BaseBridge implements BridgeHandler {

    public static final String EXTRA_SESSIONGET = "arena.storage.session.get";
    public static final String EXTRA_SESSIONSET = "arena.storage.session.set";

    public SessionBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    public SessionBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }


    public SessionBridge(TbsBridgeWebView webView, String jsApiName, IH5BridgeHook h5BridgeHook) {
        super(webView, jsApiName, h5BridgeHook);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        CacheApplication.CacheType cacheType = CacheApplication.CacheType.MEMORY;
        // The cache name is the entry under "0" in the hook's data for 2; SettingBridge does the
        // same with 3.
        Map<String, ?> cacheMap = mH5BridgeHook.getData(2);
        String cacheName = (String) cacheMap.get("0");
        switch (jsApiName) {
            case EXTRA_SESSIONSET:
                try {
                    JSONObject object = new JSONObject(data);
                    String key = object.getString("key");
                    // The raw JSON value can be a String, a number, a boolean, a JSONObject or a
                    // JSONArray.
                    Object value = object.get("value");
                    if (value instanceof String){
                        CacheApplication.getInstance().cache(cacheType, CacheApplication.CacheMode.ADD, null, String.class, cacheName, key, (String) value);
                    } else {
                        // Non-string values become their JSON text: {"a":1} is stored as the
                        // string {"a":1}, and 5 is stored as "5".
                        String valueData = value.toString();
                        TmpStorage.setHashMap(key, valueData);
                        CacheApplication.getInstance().cache(cacheType, CacheApplication.CacheMode.ADD, null, String.class, cacheName, key, valueData);
                    }
                } catch (JSONException e) {
                }
                break;
            case EXTRA_SESSIONGET:
                try {
                    JSONObject object = new JSONObject(data);
                    String key = object.getString("key");
                    // Reads in READ mode from the same cache name and key that set wrote to; the
                    // returned string becomes the success payload.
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
