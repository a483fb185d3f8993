/*
 * Uploads local files to OSS object storage using settings fetched from the backend. initOSS
 * requests a temporary configuration asynchronously, and on success doInitOSS stores it and builds
 * a client that signs requests on the device with the returned key pair. uploadFile depends on
 * that state. It puts the file under a hashed key in the configured directory and, for JPG/PNG
 * images, can ask OSS to persist a copy watermarked with the shop name. It returns an HTTP URL for
 * the stored object. The shop info for the watermark is loaded lazily from the shared-preference
 * cache.
 */
package com.bm001.arena.network.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.ImagePersistRequest;
import com.alibaba.sdk.android.oss.model.ImagePersistResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.android.config.net.user.aren.MainShop;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.MD5Util;

import java.io.File;

/**
 * oss 帮助类 数据请求通过后台得到oss需要的基础参数
 */
public class OSSHelper {

    private static final OSSHelper mOSSHelper = new OSSHelper();

    /**
     * Set only by doInitOSS after a successful configuration request and null until then;
     * uploadFile requires it, together with mOss, to be set.
     */
    private OSSConfigData mOSSConfigData;
    private OSS mOss;

    //用户信息
    private MainShop mMainShop;

    private OSSHelper() {

    }

    public static OSSHelper getInstance() {
        return mOSSHelper;
    }

    /**
     * 初始化数据请求网络，具体交给doinitoss实现
     */
    public void initOSS(final Context context) {

        // The request is asynchronous, so the client is not ready when initOSS returns. A failed
        // request or an empty data payload leaves any earlier configuration and client unchanged.
        BizNetworkHelp.getInstance().postAsyncHttp("/core/oss/tempAK", OSSConfigData.class, new BizNetworkHelp.HttpCallBack<OSSConfigData>() {
            @Override
            public void onSuccess(SimpleResponseData<OSSConfigData> data) {
                if (data != null && data.data != null) {
                    doInitOSS(context, data.data);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void doInitOSS(Context context, final OSSConfigData ossConfigData) {
        mOSSConfigData = ossConfigData;
        // Every OSS request is signed locally from the accessid and key in the fetched
        // configuration, captured here by the anonymous provider.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {

            @Override
            public String signContent(String content) {
                return OSSUtils.sign(ossConfigData.accessid, ossConfigData.screctKey, content);
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数

        // The client endpoint is the configured endpoint with the directory appended after a path
        // separator.
        mOss = new OSSClient(context, ossConfigData.endpoint + File.separator + ossConfigData.dir, credentialProvider, conf);
        //设置网络测试日志
        OSSLog.enableLog();
    }

    /**
     * 获取用户信息
     */
    public MainShop getUserMainShop() {
        // Parses the cached JSON once and keeps the result; while the cache is empty it returns
        // null and tries the cache again on the next call.
        if (mMainShop == null) {
            String cache = CacheApplication.getInstance().readSpCache("mainShop", String.class, "");
            if (!TextUtils.isEmpty(cache)) {
                mMainShop = GsonHelper.getInstance().fromJson(cache, MainShop.class);
            }
        }
        return mMainShop;
    }

    /**
     * Returns the URL of the uploaded object, or null when the file is missing or the put fails.
     * initOSS must have completed first. putObject runs synchronously, so this call blocks until
     * the upload ends.
     */
    public String uploadFile(String filePath, boolean watermarkStatus) {

        synchronized (filePath) {

            long startTime = System.currentTimeMillis();
            OSSLog.logDebug("upload start");
            String ext = FileUtil.getFileExtName(filePath);
            //只有jpg和png文件才需要打水印
            if (!"jpg".equalsIgnoreCase(ext) && !"png".equalsIgnoreCase(ext)) {
                watermarkStatus = false;
            }
            //对象名由文件路径和当前时间生成
            String objectKey = mOSSConfigData.dir + MD5Util.hash(filePath + System.currentTimeMillis()) + "." + ext;

            File file = new File(filePath);
            // A missing file returns null before any request is sent.
            if (!file.exists()) {
                OSSLog.logDebug("FileNotExist");
                OSSLog.logDebug(filePath);
                return null;
            }
            // 构造上传请求
            OSSLog.logDebug("create PutObjectRequest ");
            PutObjectRequest put = new PutObjectRequest(mOSSConfigData.bucketName, objectKey, filePath);
            // 开启循环校验
            put.setCRC64(OSSRequest.CRC64Config.YES);
            ObjectMetadata meta = new ObjectMetadata();
            //设置元信息标记上传内容的类型
            String contentType = BasisToolFile.getMimeType(filePath);
            meta.setContentType(contentType);
            put.setMetadata(meta);

            String infoText = "";
            boolean putDone = false;
            OSSLog.logDebug("putObject " + "");
            try {
                // putDone is set only after putObject returns, so a failure in the watermark step
                // below still yields the URL of the plain upload.
                PutObjectResult putResult = mOss.putObject(put);
                putDone = true;

                OSSLog.logDebug("upload cost: " + (float) (System.currentTimeMillis() - startTime) / 1000);
                infoText = "Bucket: " + mOSSConfigData.bucketName + "\n"
                        + "Object: " + put.getObjectKey() + "\n"
                        + "ETag: " + putResult.getETag() + "\n"
                        + "RequestId: " + putResult.getRequestId() + "\n"
                        + "Callback: " + putResult.getServerCallbackReturnBody();
                if (watermarkStatus) {
                    MainShop userMainShop = getUserMainShop();
                    if (userMainShop != null && !TextUtils.isEmpty(userMainShop.getShopName())) {

                        //Base64编码，不换行
                        String shopName = Base64.encodeToString(userMainShop.getShopName().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                        //水印处理
                        String watermarkKey = objectKey.substring(0, objectKey.lastIndexOf(".")) + "_watermark." + FileUtil.getFileExtName(objectKey);
                        // The shop name enters the text_ parameter as URL-safe Base64 without line
                        // breaks, so the processing rule stays a single string.
                        String algorithm = "image/watermark,type_d3F5LXplbmhlaQ,size_60,text_" +
                                shopName + ",color_FFFFFF,t_90,g_center,voffset_0,rotate_45";
                        ImagePersistRequest imagePersistRequest = new ImagePersistRequest(mOSSConfigData.bucketName, objectKey,
                                mOSSConfigData.bucketName, watermarkKey, algorithm);
                        // OSS writes the processed copy to the watermark key in the same bucket.
                        // Only a 200 status switches the returned URL to that copy; otherwise the
                        // unwatermarked object is returned.
                        ImagePersistResult imagePersistResult = mOss.imagePersist(imagePersistRequest);
                        if (imagePersistResult != null && imagePersistResult.getStatusCode() == 200){
                            objectKey = watermarkKey;
                            Log.i("watermark", watermarkKey);
                        }
                    }
                }
            } catch (ClientException e) {
                e.printStackTrace();
                if (e != null) {
                    e.printStackTrace();
                    infoText = e.toString();
                }
                OSSLog.logDebug(infoText);
            } catch (ServiceException e) {
                e.printStackTrace();
                if (e != null) {
                    Log.e("ErrorCode", e.getErrorCode());
                    Log.e("RequestId", e.getRequestId());
                    Log.e("HostId", e.getHostId());
                    Log.e("RawMessage", e.getRawMessage());
                    // 服务异常
                    OSSLog.logDebug(e.toString());
                }
            } catch (Exception e) {
                OSSLog.logDebug(e.getMessage());
            }
            // Any exception thrown before putObject returned reaches this point with putDone still
            // false.
            if (!putDone) {
                return null;
            }
            String upLoadFileUrl = String.format("http://%s.%s/%s", mOSSConfigData.bucketName,
                    mOSSConfigData.endpoint.replace("http://", ""), objectKey);
            OSSLog.logDebug("upload success:" + upLoadFileUrl);
            return upLoadFileUrl;
        }
    }

}
