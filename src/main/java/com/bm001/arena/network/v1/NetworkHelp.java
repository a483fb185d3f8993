/*
 * Singleton that runs a GET through BizNetworkHelp's download call. The returned stream is read
 * fully and handed on as UTF-8 text, while failures pass the underlying object through unchanged.
 */
package com.bm001.arena.network.v1;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 第三方接口的GET请求，回调原始的响应文本
 */
public class NetworkHelp {
    private static final NetworkHelp sInstance = new NetworkHelp();

    public interface NetworkCallBack extends BizNetworkHelp.NetworkCallBack {
    }

    public static NetworkHelp getInstance() {
        return sInstance;
    }

    public void getAsyncHttp(String url, HashMap<String, String> params, final NetworkCallBack networkCallBack) {
        // Params are copied into the Object-valued map that the download call takes; a null map
        // throws here.
        BizNetworkHelp.getInstance().downloadAsyncHttp(url, new HashMap<String, Object>(params), new BizNetworkHelp.NetworkCallBack() {
            @Override
            public void onSuccess(Object object) {
                try (InputStream is = (InputStream) object) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    networkCallBack.onSuccess(bos.toString("UTF-8"));
                } catch (Exception e) {
                    networkCallBack.onFailure("error");
                }
            }

            @Override
            public void onFailure(Object object) {
                networkCallBack.onFailure(object);
            }
        });
    }
}
