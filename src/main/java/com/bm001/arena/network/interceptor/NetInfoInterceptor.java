/*
 * Logs each HTTP call that passes through the OkHttp chain and hands a copy of its details to the
 * debug network manager. intercept first lets the request proceed. It then reads the request body
 * and, for successful responses only, the response body as UTF-8 text. It packs these with the
 * headers, status code and timing into a DebugNetworkData. The response goes back to the caller
 * with its body still readable.
 */
package com.bm001.arena.network.interceptor;

import android.util.Log;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.debug.DebugNetworkData;
import com.bm001.arena.debug.DebugNetworkManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 记录请求与响应信息，并交给调试网络管理器
 */
public class NetInfoInterceptor implements Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // The chain runs before any logging, so the recorded body and timing come from the real
        // response; an IOException from proceed propagates to the caller.
        Response response = chain.proceed(request);

        // Any failure while collecting or handing off the debug data is caught and dropped, so
        // logging never changes the response returned below.
        try {
            //读取request的body的参数
            String mediaType = getRequestInfo(request);
            String responseInfo = getResponseInfo(response);
            Log.i("okhttp", String.format("...\n请求链接：%s\n请求参数：%s\n请求响应%s", url, mediaType, responseInfo));

            DebugNetworkData debugNetworkData = new DebugNetworkData();
            Headers headers = request.headers();
            // A header name that appears several times keeps only one value here, because
            // headers.get returns a single value per name.
            Map<String, String> headMap = new HashMap<>(headers.size());
            Set<String> names = headers.names();
            for (String key : names) {
                headMap.put(key, headers.get(key));
            }

            // Strips the configured server prefix, so a URL built on that base is recorded as just
            // its remaining path.
            debugNetworkData.url = url.replace(ConfigConstant.SERVER_URL, "");
            debugNetworkData.headData = headMap;
            debugNetworkData.requestData = mediaType;
            debugNetworkData.responseData = responseInfo;
            debugNetworkData.code = response.code();
            debugNetworkData.sentRequestAtMillis = response.sentRequestAtMillis();
            debugNetworkData.receivedResponseAtMillis = response.receivedResponseAtMillis();
            // Round-trip duration in milliseconds, e.g. sent at 1000 and received at 1250 gives
            // 250.
            debugNetworkData.time = debugNetworkData.receivedResponseAtMillis - debugNetworkData.sentRequestAtMillis;

            DebugNetworkManager.getInstance().receiveNetworkData(debugNetworkData);
        } catch (Throwable e) {

        }

        return response;
    }

    /**
     * 发送参数
     */
    private String getRequestInfo(Request request) {
        // Serializes the request body into a fresh Buffer and decodes it as UTF-8; a null request,
        // a request without a body, or an IOException while writing all yield an empty string.
        String info = "";
        if (request == null)
            return "";
        RequestBody requestBody = request.body();
        if (requestBody == null)
            return "";
        Buffer buffer;
        try {
            buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("utf-8");
            info = buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns the body as UTF-8 text only for 2xx responses, otherwise an empty string. The whole
     * body is pulled into the source's buffer and a clone of that buffer is read, so the original
     * bytes stay unconsumed for whoever reads the response next.
     */
    private String getResponseInfo(Response response) {
        String info = "";
        if (response != null && response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            try {
                source.request(Long.MAX_VALUE); // request the entire body.
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName("utf-8");
            // A declared length of 0 leaves the result empty, while an unknown length (-1) still
            // reads whatever was buffered.
            if (contentLength != 0L) {
                info = buffer.clone().readString(charset);
            }
        }
        return info;
    }
}
