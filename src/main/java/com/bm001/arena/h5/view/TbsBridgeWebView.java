/*
 * Two maps drive the bridge: handlers keyed by name answer the page's requests, and pending
 * callbacks keyed by a generated id wait for the page's replies to callHandler. handleMessage is
 * the single entry point for incoming messages, fed by MyWebViewClient. Every outgoing message,
 * request or reply, goes through send, which builds one script call and runs it on the main
 * thread.
 */
package com.bm001.arena.h5.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 X5 WebView：H5 按名字调原生的 BridgeHandler，原生也可按名字调 H5 注册的处理函数。
 * <p>
 * 消息协议（每条消息一个 JSON 对象）：
 * <pre>
 * 请求 {"handlerName":"arena.extra.version","data":"...","callbackId":"cb_1"}   callbackId 可省，省了就不回调
 * 应答 {"responseId":"cb_1","responseData":"..."}
 * </pre>
 * H5 → 原生：页面打开 {@link #MESSAGE_URL} + encodeURIComponent(JSON.stringify(消息))（如设给隐藏 iframe 的 src），
 * MyWebViewClient 拦下交给 {@link #handleMessage}：请求交给按 handlerName 注册的处理者（没有则交默认处理者），
 * 处理者的回答以应答消息发回；应答交给 callHandler 时留下的回调。data 不是字符串时按其 JSON 文本交出。
 * <p>
 * 原生 → H5：执行 {@code WebViewJavascriptBridge._handleMessageFromNative(消息)}，页面据 responseId 有无
 * 区分应答（回给自己 callHandler 的回调）和原生的请求（交给自己 registerHandler 的函数，带 callbackId 时回应答）。
 */
public class TbsBridgeWebView extends WebView {
    public static final String MESSAGE_URL = "jsbridge://message/";
    /**
     * %s receives the message's JSON text as is, so the page gets a JavaScript object literal and
     * not a string.
     */
    private static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    /**
     * Registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> mMessageHandlers = new HashMap<>();
    /**
     * Each entry is removed on its first matching reply; a callback whose reply never arrives
     * stays here.
     */
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    private BridgeHandler mDefaultHandler;
    /**
     * Counter for callback ids, e.g. the first callHandler with a callback sends java_cb_1.
     */
    private long mUniqueId = 0;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TbsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so this cannot be used to unregister a name.
        if (handler != null) {
            mMessageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.mDefaultHandler = handler;
    }

    /**
     * 调 H5 注册的处理函数，H5 的应答交给 callBack
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        // data is sent as a JSON string, or as JSON null when it is null, never as a nested
        // object.
        message.addProperty("data", data);
        if (callBack != null) {
            String callbackId = "java_cb_" + (++mUniqueId);
            mResponseCallbacks.put(callbackId, callBack);
            message.addProperty("callbackId", callbackId);
        }
        send(message);
    }

    /**
     * 处理 H5 发来的一条消息（JSON 文本）
     */
    void handleMessage(String json) {
        JsonObject message;
        try {
            message = JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            Log.e("TbsBridgeWebView", "bad bridge message: " + json);
            return;
        }
        String responseId = text(message.get("responseId"));
        // A responseId marks a reply to callHandler; such a message never reaches a handler, even
        // if it also carries handlerName.
        if (responseId != null) {
            // remove makes each callback fire at most once; replies with an unknown or repeated id
            // are ignored.
            CallBackFunction callBack = mResponseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(message.get("responseData")));
            }
            return;
        }
        final String callbackId = text(message.get("callbackId"));
        CallBackFunction responseFunction = null;
        // Without a callbackId the handler gets a null function, and no reply is sent.
        if (callbackId != null) {
            responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    JsonObject response = new JsonObject();
                    response.addProperty("responseId", callbackId);
                    response.addProperty("responseData", data);
                    // The reply carries the page's callbackId as its responseId so the page can
                    // match it.
                    send(response);
                }
            };
        }
        // A missing handlerName looks up the null key, which finds nothing unless a handler was
        // registered under null, and then falls back to the default handler.
        BridgeHandler handler = mMessageHandlers.get(text(message.get("handlerName")));
        if (handler == null) {
            handler = mDefaultHandler;
        }
        // With no handler at all, the request is dropped and no reply is sent, so the page's
        // callback never fires.
        if (handler != null) {
            handler.handler(text(message.get("data")), responseFunction);
        }
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Primitives give their raw text (a string without quotes, 12 as "12", true as "true");
        // objects and arrays give their JSON text, e.g. {"a":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * 发给 H5；回调可能来自子线程，脚本总在主线程执行
     */
    private void send(JsonObject message) {
        final String script = String.format(JS_HANDLE_MESSAGE, message.toString());
        // On the main thread the script runs at once; otherwise it is posted, and scripts posted
        // from one thread run in the order they were sent.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
