/*
 * Wraps one shared OkHttp client for the app's JSON backend and offers GET and POST calls
 * (blocking or callback-based), stream downloads, and multipart file uploads. getUrl resolves
 * relative paths against the server URL, and requests that carry an Authorization header take it
 * from getToken. dealNetResponse turns replies into SimpleResponseData, and a failed reply with
 * code 202 triggers a logout. Some GETs and one POST go through interceptRequest first, which
 * drops a repeat of the same URL and body within 400 ms. Uploads run from uploadFile through
 * uploadAsyncHttp, decomposeUploadFile, doUploadHttp and a per-path retry loop, and the URLs they
 * collect are reported to an IUploadFileCallback.
 */
package com.bm001.arena.network.v1;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.ArenaBaseConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.error.LogRecord;
import com.bm001.arena.network.interceptor.NetInfoInterceptor;
import com.bm001.arena.network.oss.OSSHelper;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Get the instance through getInstance. The constructor only creates the dedup map; the client and
 * the retry map are set up as field initializers.
 */
public class BizNetworkHelp {

    private static BizNetworkHelp sInstance;
    /**
     * Keys are a URL followed by the request body string, and values are the epoch millis when
     * that key was last seen. The map is read and written only inside the synchronized
     * interceptRequest.
     */
    private HashMap<String,Long> urlParamsMap;
    /**
     * Dedup window in milliseconds, compared against differences of System.currentTimeMillis().
     */
    private int threshold = 400;
    /**
     * Cached Authorization value, where an empty string means not loaded yet. It is volatile so a
     * value written on one thread is visible to request threads.
     */
    public static volatile String TOKEN = "";

    /**
     * Remaining retries per file path for executeUploadFileByRetry. It is concurrent because
     * uploads run on pool threads, and entries can outlast a single upload call.
     */
    private Map<String, Integer> mHTTPRetryRecord = new ConcurrentHashMap<>(10);

    /**
     * Loads the token lazily from the shared-preferences cache with "" as the default. If nothing
     * is stored, the read repeats on every call and "" is sent as the header.
     */
    public static String getToken() {
        if (TextUtils.isEmpty(TOKEN)) {
            final String token = CacheApplication.getInstance().readSpCache(ArenaBaseConstant.TOKEN, String.class, "");
            TOKEN = token;

            Log.i("SERVER_URL", "getToken---"+TOKEN);
        }
        return TOKEN;
    }

    private BizNetworkHelp() {
        urlParamsMap =new HashMap<>();
    }

    /**
     * 单例设计模式
     *
     * @return
     */
    public static BizNetworkHelp getInstance() {
        // Creates the instance on the first call; later calls return the same object.
        if (sInstance == null) {
            synchronized (BizNetworkHelp.class) {
                sInstance = new BizNetworkHelp();
            }
        }
        return sInstance;
    }
    public static final MediaType JSONTYPE = MediaType.parse("application/json;charset=utf-8");

    public static final String SYSTEMCODE_VAL = "app";
    public static final String SYSTEMCODE = "systemSource";
    public static final String PLATFORM_VAL = "bm";
    public static final String PLATFORM = "platform";

    /**
     * Every request from this client gets the Content-Encoding, systemSource, platform and x-uid
     * headers before NetInfoInterceptor runs. Connections are retried on failure, with a 15 s
     * connect timeout and 20 s read and write timeouts.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder() .addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            requestBuilder.addHeader("Content-Encoding", "gzip").addHeader(SYSTEMCODE, SYSTEMCODE_VAL).addHeader(PLATFORM, PLATFORM_VAL);
            requestBuilder.addHeader("x-uid", "1");

                return chain.proceed(requestBuilder.build());


        }
    }).addInterceptor(new NetInfoInterceptor()).retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).readTimeout(20,TimeUnit.SECONDS).build();

    /**
     * Blocking GET with no Authorization header that returns the body parsed as a JSON object. It
     * returns null when interceptRequest drops the call or any Throwable occurs. It blocks the
     * calling thread, so Android forbids calling it on the main thread.
     */
    public JSONObject getHttp(String url, HashMap<String, Object> params) {
        // The monitor is the caller's String object, so only callers passing the same instance,
        // such as the same literal, are serialized. Reassigning url below does not change the
        // lock.
        synchronized (url) {
            try {
                url = getUrl(url, params);

                // The body part of the dedup key is "" for GETs, so the key is the full URL
                // including its query string.
                if (interceptRequest(url, "")) {
                    // 防止误造成的重复请求
                    return null;
                }

                Request request = new Request.Builder().url(url).build();
                Response res = mOkHttpClient.newCall(request).execute();
                if (res == null) {
                    return null;
                }
                // bytes() reads the whole body whatever the HTTP status, so an error page that is
                // not JSON makes parseObject throw and ends in the catch.
                String resultStr = new String(res.body().bytes());
                return JSON.parseObject(resultStr);
            } catch (Throwable e) {
                if (handleHttpError(e))
                    return null;
            }
            return null;
        }
    }

    /**
     * Returns true without reporting for offline-style errors: a class whose simple name contains
     * GaiException, or UnknownHostException. Any other throwable is posted to the crash reporter
     * and false is returned.
     */
    private boolean handleHttpError(Throwable e) {
        try {
            if (e.getClass().getSimpleName().contains("GaiException")) {
                return true;
            }
            if (e instanceof UnknownHostException) {
                // 未连接网络时发生该类异常
                return true;
            }
        } catch (Throwable a) {
        }
        CrashReport.postCatchedException(e);

        return false;
    }

    /**
     * A null throwable returns at once, so the callback is not told either. Otherwise the error is
     * reported and logged, and onFailure receives the string "error".
     */
    private void handerHttpError(NetworkHelp.NetworkCallBack networkCallBack, Throwable pE) {
        if (pE == null) {
            return;
        }

        CrashReport.postCatchedException(pE);
        BuglyLog.i("HTTP", pE.getMessage());
        if (networkCallBack != null) {
            networkCallBack.onFailure("error");
        }
    }

    /**
     * Deprecated callback POST with no Authorization header. Its dedup key is the URL plus the
     * serialized JSON body, so the same URL with different parameters is not dropped. A dropped
     * call returns without invoking the callback at all.
     */
    @Deprecated
    public void postAsyncHttpJson(String url, HashMap<String, Object> paramsMap, final NetworkCallBack networkCallBack) {

        url = getUrl(url, null);

        final String postBodyJson = GsonHelper.getInstance().toJson(paramsMap);

        if (interceptRequest(url, postBodyJson)) {
            // 防止误造成的重复请求
            return;
        }

        RequestBody requestBody = RequestBody.create(JSONTYPE, postBodyJson);

        Request request = new Request.Builder().url(url).post(requestBody).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A throwing or null callback is swallowed so handleHttpError still runs.
                try {
                    networkCallBack.onFailure("error");
                } catch (Exception a) {
                }
                handleHttpError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body, and it runs for every HTTP status, so error
                // responses also reach onSuccess as text. The callback runs on an OkHttp thread,
                // not the main thread.
                String responseStr = response.body().string();
                try {
                    networkCallBack.onSuccess(responseStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * With no body given, the postHttp overloads send "" and pass a null class, so list data in
     * the reply is not parsed.
     */
    public <T>SimpleResponseData postHttp(String url) {
        return postHttp(url,"",null);
    }

    public <T>SimpleResponseData postHttp(String url, Class<T> calss) {
        return postHttp(url,"",calss);
    }
    public <T>SimpleResponseData postHttp(String url, Map<String, Object> jsonData) {
        return postHttp(url,GsonHelper.getInstance().toJson(jsonData),null);
    }
    public <T>SimpleResponseData postHttp(String url, Map<String, Object> jsonData, Class<T> calss) {
        return postHttp(url,GsonHelper.getInstance().toJson(jsonData),calss);
    }
    /**
     * Blocking POST with auth headers; it does not go through interceptRequest. Any exception,
     * including a JSON parse failure in dealNetResponse, yields null.
     */
    public <T>SimpleResponseData postHttp(String url, String jsonData, Class<T> calss) {
        synchronized (url) {
            try {
                url = getUrl(url, null);
                // An empty jsonData still sends a POST typed as JSON, with a zero-length body.
                RequestBody requestBody = RequestBody.create(JSONTYPE, jsonData);
                Request request = new Request.Builder().url(url)
                        .addHeader("Authorization",getToken())
                        .addHeader(SYSTEMCODE, SYSTEMCODE_VAL)
                        .addHeader(PLATFORM, PLATFORM_VAL)
                        .post(requestBody).build();
                Response res = mOkHttpClient.newCall(request).execute();
                return dealNetResponse(res, calss);
            } catch (Exception e) {
                handleHttpError(e);
            }
            return null;
        }
    }

    public <T>SimpleResponseData getHttp(String url) {
        return getHttp(url,null,null);
    }
    public <T>SimpleResponseData getHttp(String url, Map<String, Object> urlParams) {
        return getHttp(url,urlParams,null);
    }
    /**
     * Blocking GET with auth headers and dedup. The result is normalized by dealNetResponse, and
     * null means dropped or failed.
     */
    public <T>SimpleResponseData getHttp(String url, Map<String, Object> urlParams, Class<T> calss) {
        synchronized (url) {
            try {
                url = getUrl(url, urlParams);

                if (interceptRequest(url, "")) {
                    // 防止误造成的重复请求
                    return null;
                }

                Request request = new Request.Builder().url(url)
                        .addHeader("Authorization",getToken())
                        .addHeader(SYSTEMCODE, SYSTEMCODE_VAL)
                        .addHeader(PLATFORM, PLATFORM_VAL)
                        .build();
                Response res = mOkHttpClient.newCall(request).execute();

                return dealNetResponse(res, calss);
            } catch (Throwable e) {
                handleHttpError(e);
            }
            return null;
        }
    }

    /**
     * @Doc get请求，异步，获取List
     *
     * @param tempUrl
     * @param paramsMap
     * @param calss
     * @param httpCallBack
     * @return void
     */
    public <T>void getAsyncHttp(String tempUrl, HashMap<String, Object> paramsMap, final Class<T> calss, final HttpCallBack<T> httpCallBack) {
        // Async GET without Authorization or dedup. If building the request throws (for example a
        // null parameter value in getUrl), the error is reported and onFailure runs on the calling
        // thread.
        try {
            String url = getUrl(tempUrl, paramsMap);

            Request request = new Request.Builder().url(url).build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (httpCallBack != null) {
                        httpCallBack.onFailure();
                    }

                    handleHttpError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    SimpleResponseData data = null;
                    try {
                        // A parse failure is reported, but onSuccess is still called with null
                        // data, so callbacks must check for null.
                        data = dealNetResponse(response, calss);
                    } catch (Exception e) {
                        handleHttpError(e);
                    }
                    if (httpCallBack != null) {
                        httpCallBack.onSuccess(data);
                    }
                }
            });
        } catch (Throwable e) {
            handleHttpError(e);
            if (httpCallBack != null) {
                httpCallBack.onFailure();
            }
        }
    }

    public <T>SimpleResponseData postAsyncHttp(String url,  HttpCallBack httpCallBack) {
        return postAsyncHttp(url,"",null,httpCallBack);
    }

    public <T>SimpleResponseData postAsyncHttp(String url, Class<T> calss,  HttpCallBack httpCallBack) {
        return postAsyncHttp(url,"",calss,httpCallBack);
    }
    public <T>SimpleResponseData postAsyncHttp(String url, Map<String, Object> jsonData ,  HttpCallBack httpCallBack) {
        return postAsyncHttp(url,GsonHelper.getInstance().toJson(jsonData),null,httpCallBack);
    }
    public <T>SimpleResponseData postAsyncHttp(String url, Map<String, Object> jsonData, Class<T> calss, HttpCallBack httpCallBack) {
        return postAsyncHttp(url,GsonHelper.getInstance().toJson(jsonData),calss,httpCallBack);
    }
    /**
     * Always returns null; the result arrives through the callback on an OkHttp thread. The lock
     * covers only building and enqueueing, not the network exchange.
     */
    public <T>SimpleResponseData postAsyncHttp(String url, String jsonData, final Class<T> calss, final HttpCallBack httpCallBack) {
        synchronized (url) {
            url = getUrl(url, null);
            RequestBody requestBody = RequestBody.create(JSONTYPE, jsonData);
            Request req = new Request.Builder().url(url)
                    .addHeader("Authorization",getToken())
                    .addHeader(SYSTEMCODE, SYSTEMCODE_VAL)
                    .addHeader(PLATFORM, PLATFORM_VAL)
                    .post(requestBody).build();
            try {
                mOkHttpClient.newCall(req).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (httpCallBack != null) {
                            httpCallBack.onFailure();
                        }

                        handleHttpError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        SimpleResponseData data = null;
                        try {
                            data = dealNetResponse(response, calss);
                        } catch (Exception e) {
                            handleHttpError(e);
                        }
                        if (httpCallBack != null) {
                            httpCallBack.onSuccess(data);
                        }
                    }
                });
            } catch (Exception e1) {
                // Enqueue failures reach only the callback and are not sent to handleHttpError.
                if (httpCallBack != null) {
                    httpCallBack.onFailure();
                }
            }
            return null;
        }
    }

    public void downloadAsyncHttp(String url, final NetworkCallBack networkCallBack) {
        downloadAsyncHttp(url,null,networkCallBack);
    }
    /**
     * @Doc get请求，异步，获取inputstream
     *
     * @param tempUrl
     * @param paramsMap
     * @param networkCallBack
     * @return void
     */
    public void downloadAsyncHttp(String tempUrl, HashMap<String, Object> paramsMap, final NetworkCallBack networkCallBack) {
        try {
            // Async GET whose success callback receives the raw body stream instead of parsed
            // data.
            String url = getUrl(tempUrl, paramsMap);
            Request request = new Request.Builder().url(url).build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        // A null callback makes this throw; the exception is caught and printed so
                        // handleHttpError still runs.
                        networkCallBack.onFailure("error");
                    } catch (Exception a) {
                        a.printStackTrace();
                    }
                    handleHttpError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is not closed here. The callback must read and close the stream,
                    // which also releases the connection.
                    InputStream responseStream = response.body().byteStream();
                    try {
                        networkCallBack.onSuccess(responseStream);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            handleHttpError(e);
            if (networkCallBack != null) {
                networkCallBack.onFailure("error");
            }
        }
    }

    public InputStream downloadHttp(String tempUrl) {
        return downloadHttp(tempUrl,null);
    }
    public InputStream downloadHttp(String tempUrl, HashMap<String, Object> urlParams) {
        // Blocking download with no Authorization header. The caller owns the returned stream and
        // must close it. Errors are posted to the crash reporter directly, so offline errors are
        // reported too, unlike with handleHttpError.
        synchronized (tempUrl) {
            try {
                String url = getUrl(tempUrl, urlParams);
                Request request = new Request.Builder().url(url).build();
                Response res = mOkHttpClient.newCall(request).execute();
                if (res == null) {
                    return null;
                }
                return res.body().byteStream();
            } catch (Throwable e) {
                CrashReport.postCatchedException(e);
                BuglyLog.i("HTTP", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Any string containing "http" anywhere is treated as absolute. Otherwise one leading slash is
     * removed and the path is joined to BasisConfigConstant.SERVER_URL. Example: "/order/list"
     * with {page:1} gives SERVER_URL + "/order/list?page=1", and a second entry appends
     * "&size=20"; HashMap iteration order decides the sequence.
     */
    private String getUrl(String tempUrl, Map<String, Object> paramsMap) {
        if (!tempUrl.contains("http")) {
            if (tempUrl.startsWith("/")) {
                tempUrl = tempUrl.substring(1, tempUrl.length());
            }
            tempUrl = BasisConfigConstant.SERVER_URL + "/" + tempUrl;
        }

        if (paramsMap == null) {
            return tempUrl;
        }
        Iterator<Map.Entry<String, Object>> iterator = paramsMap.entrySet().iterator();
        Map.Entry<String, Object> next;
        while (iterator.hasNext()) {
            next = iterator.next();
            String key = next.getKey();
            // Values are added through toString() with no URL encoding, and a null value throws
            // NullPointerException, which callers' catch blocks treat as a failed request.
            String value = next.getValue().toString();
            //避免出现http://ip:port/path?&key1=value&key2=value&key3=value 这种情况
            tempUrl += (tempUrl.contains("?") ? "&" : "?") + key + "=" + value;
        }

        return tempUrl;
    }

    /**
     * @Doc 处理服务器返回结果
     *
     * @param tempResponse
     * @return SimpleResponseData
     */
    private <T>SimpleResponseData dealNetResponse(Response tempResponse, Class<T> tempClass) throws Exception {
        // string() consumes the body. A reply that is not a JSON object, or an empty one that
        // yields null, makes this throw, and callers treat that as failure. The returned object
        // fills only the fields the reply provides.
        SimpleResponseData simpleResponseData = new SimpleResponseData();

        String responseStr = tempResponse.body().string();

        JSONObject jsonObject = JSON.parseObject(responseStr);

        if (jsonObject.containsKey("msg")) {
            simpleResponseData.msg = jsonObject.getString("msg");
        }

        // "rescode" takes priority over "status". If neither key exists, rescode keeps the default
        // that SimpleResponseData gives it.
        if (jsonObject.containsKey("rescode")) {
            simpleResponseData.rescode = jsonObject.getInteger("rescode");
        } else if (jsonObject.containsKey("status")) {
            simpleResponseData.rescode = jsonObject.getInteger("status");
        }

        if (jsonObject.containsKey("result")) {
            simpleResponseData.result = jsonObject.getString("result");
        }

        // Only the exact string "fail" counts as an error. A missing or any other result is
        // treated as success, and data is unpacked.
        if ("fail".equals(simpleResponseData.result)) {
            LogUtils.e("response error str : " + responseStr);

            if (simpleResponseData.rescode == 202) {
                Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                // Skipped when the foreground activity's class name contains LoginActivity, so a
                // 202 from requests made on the login screen itself does not log out again. The
                // toast says the login has expired and asks the user to sign in again.
                if (foregroundActivity == null || !foregroundActivity.getClass().getSimpleName().contains("LoginActivity")) {
                    UIUtils.showToastBySystem("登录信息已过期，请重新登录");
                    // Logout is requested through the router path with key "logout".
                    ARouter.getInstance().build("/basisapp/controller").withString("key","logout").navigation();
                }

            } else if (simpleResponseData.rescode == 333) {
            }

        } else {

            // Data is dispatched by its JSON shape. An array is parsed into dataList only when a
            // class is given. An object with "dataList" and a class fills dataList and totalCount;
            // for example {"dataList":[…],"totalCount":37} gives totalCount 37. Any other object
            // is stored raw or converted to the class.
            Object tempData = jsonObject.get("data");
            //return list
            if (tempData instanceof JSONArray) {
                if (tempClass != null) {
                    simpleResponseData.dataList = JSON.parseArray(jsonObject.get("data").toString(), tempClass);
                }

            } else if (tempData instanceof String) {
                //返回字符串
                simpleResponseData.data = tempData;
            }
            else {
                // o is the same value as tempData, read a second time.
                Object o = jsonObject.get("data");
                if (tempData instanceof JSONObject) {
                    if (o != null) {
                        JSONObject tempJsonObject = (JSONObject) o;
                        if (tempJsonObject.containsKey("dataList") && tempClass != null) {
                            simpleResponseData.dataList = JSON.parseArray(tempJsonObject.get("dataList").toString(), tempClass);
                            simpleResponseData.totalCount = tempJsonObject.getIntValue("totalCount");
                        } else {
                            //return object
                            if (tempClass == null || tempClass == JSONObject.class) {
                                // A null class or JSONObject.class keeps the parsed tree without
                                // conversion.
                                simpleResponseData.data = tempJsonObject;
                            } else {
                                simpleResponseData.data = JSON.toJavaObject(tempJsonObject, tempClass);
                            }
                        }
                    }
                }
                else {
                    // Numbers, booleans and a missing or null data are stored as they are.
                    simpleResponseData.data = o;
                }
            }
        }

        return simpleResponseData;
    }

    /**
     * @Doc 处理请求失败
     * @param
     * @return void
     */
    private void dealNetFail(NetworkCallBack networkCallBack) {
        // A null or throwing callback is caught here, so callers need no guard.
        try {
            networkCallBack.onFailure("error");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Example with the 400 ms threshold: a key first seen at t=1000 passes. At 1300 it is dropped
     * (300 < 400) and the stamp moves to 1300. At 1750 it passes (450). Because every call
     * refreshes the stamp, repeats that keep coming less than 400 ms apart are dropped
     * indefinitely.
     */
    private synchronized boolean interceptRequest(String url, String params) {

        String uid = url+params;

        Long now = System.currentTimeMillis();
        Long lastTimeParams = urlParamsMap.get(uid);
        if(lastTimeParams == null){
            urlParamsMap.put(uid,now);
            return false;
        }else{
            // 两次请求时间间隔
            long durtionSecond = now - lastTimeParams;
            if(durtionSecond < threshold){
                urlParamsMap.put(uid, now);
                return true;
            }else{
                urlParamsMap.put(uid, now);
                return false;
            }
        }
    }



    /**
     * Tests the CJK Unified Ideographs range U+4E00 to U+9FA5, so Chinese punctuation and
     * extension-block characters are not counted.
     */
    private boolean isChinese(char c) {

        return c >= 0x4E00 &&  c <= 0x9FA5;// 根据Unicode编码范围判断

    }
    // 判断字符串中是否包含汉字
    public boolean isChinese(String strName) {

        // A null or empty string returns false. Otherwise the first matching character ends the
        // scan.
        if (strName == null) {

            return false;

        }

        char[] ch = strName.toCharArray();

        for (int i = 0; i < ch.length; i++) {

            char c = ch[i];

            if (isChinese(c)) {

                return true;

            }

        }

        return false;

    }

    public void uploadAsyncHttp(String url, String pType, List<String> fileurl, boolean typeJPEG, boolean shouldUseOSS, IUploadFileCallback callback){

        // Entry point for a batch upload that never blocks the caller. Both branches hand the work
        // to a pool thread, and the callback is invoked from that thread.
        LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","调用uploadAsyncHttp开始上传文件");
        LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","文件信息:"+JSON.toJSONString(fileurl));

        boolean isExistChineseName = false;
        for(String filePath: fileurl) {
            if (filePath.startsWith("file://")) {
                filePath = filePath.substring(7);
            }

            if(isChinese(filePath)) {
                isExistChineseName = true;
                break;
            }
        }

        if(isExistChineseName){
            LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","文件中包含中文需要开启新线程处理中文名");

            final List<String> chineseFilePathList = new ArrayList<>();
            final List<String> tempFilePath = new ArrayList<>(fileurl.size());

            // Copying, uploading and deleting run in sequence on one pool thread, so the copies
            // are deleted only after the upload and its callback have finished.
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    for(String filePath: fileurl) {
                        if (filePath.startsWith("file://")) {
                            filePath = filePath.substring(7);
                        }
                        String fileExtName = FileUtil.getFileExtName(filePath);

                        if(isChinese(filePath)){
                            // 中文文件名先复制到缓存目录下的新文件再上传，上传完成后删除
                            String newPath = UIUtils.getContext().getExternalCacheDir() + File.separator + String.valueOf(System.currentTimeMillis()) +"."+fileExtName;
                            try {
                                // If the source cannot be opened, that path is left out of
                                // tempFilePath, and the batch uploads fewer files than were passed
                                // in.
                                BasisToolFile.copyFile(newPath, new FileInputStream(filePath));
                                chineseFilePathList.add(newPath);
                                tempFilePath.add(newPath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }else{
                            tempFilePath.add(filePath);
                        }
                    }
                    LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","文件中中文名处理完成-文件信息:"+JSON.toJSONString(tempFilePath));
                    // newThread is false because this is already running on a pool thread.
                    decomposeUploadFile(false, url, pType, tempFilePath, typeJPEG, shouldUseOSS, callback);

                    if(chineseFilePathList != null){
                        for(String chuFilePath : chineseFilePathList){
                            BasisToolFile.deleteFile(chuFilePath);
                        }
                    }
                }
            });

        }else {
            decomposeUploadFile(true, url, pType, fileurl, typeJPEG, shouldUseOSS, callback);
        }
    }

    private void decomposeUploadFile(boolean newThread, String url, String pType, List<String> fileurl, boolean typeJPEG, boolean shouldUseOSS, IUploadFileCallback callback) {

        LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","分解上传文件任务-decomposeUploadFile");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","开始上传文件");
                List<String> uploadHttpResults = doUploadHttp(fileurl,url,pType,typeJPEG,shouldUseOSS);

                // Success needs at least one URL. A partial batch passes only the URLs that
                // succeeded, with no mapping back to input positions. An empty input list always
                // ends in error.
                if(uploadHttpResults.size() != 0){
                    callback.success(uploadHttpResults);
                }else {
                    callback.error("上传文件失败");
                }
            }
        };

        if (newThread) {
            // 调用方不在子线程时才需要
            LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","开启新线程执行");
            ThreadManager.getLongPool().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Blocking helper that uploads to the batch endpoint with field "codes", no watermark and no
     * OSS, and returns the collected URLs.
     */
    public List<String> doUploadHttp(List<String> fileurl) {
        return doUploadHttp(fileurl, ConfigConstant.SERVER_URL + "/core/upload/batchUploadGuard","codes", false, false);
    }

    /**
     * Files are processed one by one on the current thread. On the OSS path a null URL, such as
     * for a missing file, is simply skipped, with no retry.
     */
    private List<String> doUploadHttp(List<String> fileurl, String url, String pType, boolean typeJPEG, boolean shouldUseOSS) {

        LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","执行上传-doUploadHttp");

        List<String> uploadSuccessUrlBox = new ArrayList<>(fileurl.size());

        for( String filePath : fileurl ){

            // 需要OSS上传的文件交给OSSHelper上传，文件不存在时没有地址
            if(shouldUseOSS) {
                String ossUrl = OSSHelper.getInstance().uploadFile(filePath, typeJPEG);
                if (ossUrl != null) uploadSuccessUrlBox.add(ossUrl);
                continue;
            }
            executeUploadFileByRetry(url, pType, typeJPEG, uploadSuccessUrlBox, filePath);
        }

        return uploadSuccessUrlBox;
    }

    /**
     * Retry trace for a path that always fails: the first failure stores 3 and recurses, then the
     * count goes 3→2, 2→1 and 1→0. At 0 the recursion stops, giving four attempts in total. The
     * entry stays at 0, so the next failure for the same path, even in a later call, removes it
     * and gives up at once.
     */
    private void executeUploadFileByRetry(String url, String pType, boolean typeJPEG, List<String> uploadSuccessUrlBox, String filePath) {

        LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","执行文件上传(可以重试)-executeUploadFileByRetry");

        String mimeType = BasisToolFile.getMimeType(filePath);

        LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","mimeType："+mimeType);

        SimpleResponseData requestMsg = uploadHttp(url, pType, filePath, MediaType.parse(mimeType), typeJPEG);
        // A null response, or one with no dataList entries, counts as a failure.
        if (requestMsg == null || requestMsg.dataList == null || requestMsg.dataList.size() == 0) {
            if(requestMsg != null) LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","文件上传完成-失败："+JSON.toJSONString(requestMsg));

            if (mHTTPRetryRecord.containsKey(filePath)) {
                int retryCount = mHTTPRetryRecord.get(filePath);
                if (retryCount > 0) {
                    retryCount -= 1;
                    mHTTPRetryRecord.put(filePath, retryCount);
                } else {
                    mHTTPRetryRecord.remove(filePath);
                    return;
                }
            } else {
                mHTTPRetryRecord.put(filePath, 3);
            }

            int retryCount = mHTTPRetryRecord.get(filePath);
            if (retryCount >= 1) {
                //重试其余
                LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","重试文件上传-retrySize："+ retryCount);
                executeUploadFileByRetry(url, pType, typeJPEG, uploadSuccessUrlBox, filePath);
            } else {
                //放弃
            }

        } else {
            LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","文件上传完成-成功");
            LogRecord.getInstance().recordTempLog("HTTP_UPLOAD",JSON.toJSONString(requestMsg.dataList));

            ((List) uploadSuccessUrlBox).add(requestMsg.dataList.get(0));
            // Clearing the entry on success means a later upload of the same path starts again
            // with the full retry count.
            if(mHTTPRetryRecord.containsKey(filePath)){
                mHTTPRetryRecord.remove(filePath);
            }
        }
    }

    private Request uploadConfig(String url, String pType, List<String> fileurl, MediaType mediaType, Map<String, Object> keyValue) {
        // Builds a multipart POST with only the Authorization header of its own. The client
        // interceptor still adds its default headers.
        url = getUrl(url, null);

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        for (String filePath : fileurl) {
            if (filePath.startsWith("file://")) {
                filePath = filePath.substring(7);
            }
            multipartBodyBuilder.addFormDataPart(pType, filePath, RequestBody.create(mediaType, new
                    File(filePath)));
        }

        // Extra entries become plain form fields, with values converted through String.valueOf.
        if(keyValue != null && keyValue.size() != 0){
            for(String key: keyValue.keySet()){
                multipartBodyBuilder.addFormDataPart(key, String.valueOf(keyValue.get(key)));
            }
        }

        RequestBody msgBody = multipartBodyBuilder.setType(MultipartBody.FORM).build();

        return new Request.Builder().url(url)
                .addHeader("Authorization",getToken())
                .post(msgBody).build();
    }

        public SimpleResponseData uploadHttp(String url, String pType, String fileurl, MediaType mediaType, boolean typeJPEG) {

            // Single-file upload whose dataList is parsed as strings, which
            // executeUploadFileByRetry reads as the uploaded URLs. Any throwable is logged and
            // recorded, and null is returned.
            LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","执行文件上传-uploadHttp");

            try {
                List<String> filePathList = new ArrayList<>(1);
                filePathList.add(fileurl);
                Map<String, Object> keyValue = new HashMap<>(1);
                if (typeJPEG) {
                    // When typeJPEG is true, watermark=1 is sent; without it no watermark field is
                    // sent at all.
                    keyValue.put("watermark", "1");
                }
                Request request = uploadConfig(url, pType, filePathList, mediaType, keyValue);
                Response msgResponse = mOkHttpClient.newCall(request).execute();
                return dealNetResponse(msgResponse, String.class);
            } catch (Throwable e) {
                String excMsg = e.getMessage();
                LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","出现异常-Exception："+excMsg);
                LogRecord.getInstance().record(excMsg);

                handleHttpError(e);
            }
            return null;
        }

    public SimpleResponseData uploadHttp(String url, String pType, String fileurl, MediaType mediaType, Map<String, Object> keyValue) {
        // Same single-file upload with caller-supplied form fields. Data is parsed as JSONObject,
        // and null is returned on any Exception.
        try {
            List<String> filePathList = new ArrayList<>(1);
            filePathList.add(fileurl);
            Request request = uploadConfig(url, pType, filePathList, mediaType, keyValue);
            Response msgResponse = mOkHttpClient.newCall(request).execute();
            return dealNetResponse(msgResponse, JSONObject.class);
        } catch (Exception e) {
            handleHttpError(e);
            return null;
        }

    }


    public SimpleResponseData customUploadImageHttp(List<String> fileurl,String url,String pType) {
        // The url is appended to ConfigConstant.SERVER_URL as given, without getUrl's slash
        // handling or its absolute-URL check.
        url = ConfigConstant.SERVER_URL +  url;
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        String fileExt = null;
        for (String filePath : fileurl) {
            if (filePath.startsWith("file://")) {
                filePath = filePath.substring(7);
            }
            File file = new File(filePath);
            // Every part is declared as image/jpeg whatever the file's real type.
            multipartBodyBuilder.addFormDataPart(pType, filePath, RequestBody.create(MediaType.parse("image/jpeg"), file));
            // Overwritten on each pass, so the "type" field carries the last file's extension.
            fileExt = FileUtil.getFileExtName(filePath);
        }
        // When no files are given, fileExt stays null and no "type" field is added.
        if (!TextUtils.isEmpty(fileExt)) {
            multipartBodyBuilder.addFormDataPart("type", fileExt);
        }
        RequestBody msgBody = multipartBodyBuilder.setType(MultipartBody.FORM).build();
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization",getToken())
                .post(msgBody).build();
        try {
            Response msgResponse = mOkHttpClient.newCall(request).execute();
            return dealNetResponse(msgResponse, JSONObject.class);
        } catch (Throwable e) {
            handleHttpError(e);
            return null;
        }

    }


    /**
     * Legacy callback. In this class, onFailure always receives the string "error", and onSuccess
     * receives either the body text or an InputStream.
     */
    @Deprecated
    public interface NetworkCallBack {
        void onSuccess(Object object);

        void onFailure(Object object);
    }


    /**
     * onSuccess can receive null when the reply could not be parsed, and onFailure is used for
     * transport or enqueue errors.
     */
    public interface HttpCallBack<T> {
        void onSuccess(SimpleResponseData<T> data);
        void onFailure();
    }


    /**
     * 上传文件,且是只有一个文件
     * @param filePath
     * @param typeJPEG  是否添加水印
     * @param shouldUseOSS
     * @param uploadFileCallback
     */
    public void uploadFile(String filePath, boolean typeJPEG, boolean shouldUseOSS, final IUploadFileCallback uploadFileCallback) {
        // Wraps one path in a list and delegates to the list overload.
        List<String> fileurl = new ArrayList<>(1);
        fileurl.add(filePath);
        uploadFile(fileurl, typeJPEG, shouldUseOSS, uploadFileCallback);
    }

    /**
     * 上传文件
     * @param fileurl
     * @param typeJPEG    是否添加水印
     * @param shouldUseOSS
     * @param uploadFileCallback
     */
    public void uploadFile(List<String> fileurl, boolean typeJPEG, boolean shouldUseOSS, final IUploadFileCallback uploadFileCallback) {

        // Uploads to the fixed batch endpoint with field "codes". Whether files go to OSS or to
        // that endpoint is decided later, in doUploadHttp.
        LogRecord.getInstance().recordTempLog("HTTP_UPLOAD","调用uploadFile开始上传文件");

        String url = ConfigConstant.SERVER_URL + "/core/upload/batchUploadGuard";

        BizNetworkHelp.getInstance().uploadAsyncHttp(url, "codes", fileurl, typeJPEG, shouldUseOSS, uploadFileCallback);

    }
}
