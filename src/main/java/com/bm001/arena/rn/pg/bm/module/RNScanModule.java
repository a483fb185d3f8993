/*
 * Exposes a set of native utilities to React Native under the name "util": network status,
 * status-bar colour, barcode scanning, QR image generation, in-app web pages, media capture,
 * ID-card and licence photos, file download, file picking and multipart upload. Methods that
 * launch another activity store the JS callback in mCallBack and a one-shot handler in
 * mCustomActivityEventListener. The listener registered in the constructor forwards the next
 * activity result to that handler and then clears it. Slow work such as QR rendering, path
 * resolution and uploads runs on ThreadManager pools, and the replies are posted back to the UI
 * thread.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.android.config.net.status.NetworkStatusCallback;
import com.bm001.arena.android.config.net.user.NetType;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.multimedia.camera.qrcode.ScanCodeUtil;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.pub.bean.NewPhotoParams;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.rn.pg.bm.module.item.IBMModuleHook;
import com.bm001.arena.rn.pg.bm.module.qrcode.QRCodeUtil;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.photo.ImgHelp;
import com.bm001.arena.util.photo.PhotoUtil;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gamerole.orcameralib.CameraActivity;
import com.githang.statusbar.StatusBarCompat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RNScanModule extends ReactContextBaseJavaModule {
    /**
     * Context passed in at construction; kept alongside the one the superclass holds.
     */
    private ReactApplicationContext mReactApplicationContext;
    /**
     * JS callback shared by scan, openLink, photo and the card camera; a later call to any of them
     * replaces a callback that is still waiting, so only the newest caller hears back.
     */
    private Callback mCallBack;
    /**
     * One-shot handler for the next activity result; each launching method sets it just before
     * starting its activity, and mActivityEventListener clears it after one delivery.
     */
    private ActivityEventListener mCustomActivityEventListener;
    /**
     * Options of the latest picture-selector launch, read when its result arrives rather than
     * captured, so another photo call made in between would change what the pending result sees.
     */
    private NewPhotoParams newPhotoParams;
    /**
     * Host-supplied hook that receives numeric action codes for features this module delegates,
     * such as instant messaging and app updates.
     */
    private IBMModuleHook mModuleHook;
    /**
     * Single listener registered with React for the module's lifetime; it routes activity results
     * to whichever method launched the activity most recently.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {


        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            // Results that arrive while no handler is pending are dropped.
            if (null != mCustomActivityEventListener) {
                mCustomActivityEventListener.onActivityResult(activity, requestCode, resultCode, data);
                // Clearing after delivery makes each handler fire once, so a later unrelated
                // activity result cannot invoke a stale callback.
                mCustomActivityEventListener=null;
            }
        }
    };

    public RNScanModule(ReactApplicationContext reactContext, IBMModuleHook moduleHook) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        mModuleHook = moduleHook;
        // Registering here, once, means the per-call handlers never have to be added to or removed
        // from React themselves.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        // React Native uses this string as the module's name on the JS side, so renaming it breaks
        // every JS caller.
        return "util";
    }
    @ReactMethod
    public void getNetConfig(ReadableMap readableMap,final Callback callback){
        // Without an attached activity the call returns silently and the JS callback is never
        // invoked.
        Activity activity = getCurrentActivity();
        if (null == activity) {
            return;
        }
        // The current status from ConfigConstant is returned at once, before any monitoring is set
        // up, so the caller gets an answer even when it also asks for change events.
        WritableMap writableMap=Arguments.createMap();
        writableMap.putBoolean("isNet", ConfigConstant.getInstance().mIsNet);
        writableMap.putString("netType", ConfigConstant.getInstance().mNetType.name());
        RNHelper.configCallbackSuccess(callback,writableMap);
        boolean needMonitor = false;
        // needMonitor defaults to false when the key is absent.
        if (readableMap.hasKey("needMonitor")) {
            needMonitor = readableMap.getBoolean("needMonitor");
        }
        if (needMonitor){
            // Changes are not sent through the callback, which has already been used, but emitted
            // as a "netMonitorCallback" device event.
            ConfigConstant.getInstance().registerNetworkStatusCallback(new NetworkStatusCallback() {
                @Override
                public void networkChange(boolean isNet, NetType netType) {
                    // The event goes to the React context of the foreground RN container activity
                    // rather than this module's context; if another kind of activity is in front,
                    // the change is not reported.
                    Activity curActivity = ArenaBaseActivity.getForegroundActivity();
                    if (curActivity instanceof RNRunContainerActivity) {
                        ReactInstanceManager rnInstanceManager=((RNRunContainerActivity)curActivity).getReactInstanceManager();
                        if (rnInstanceManager != null){
                            WritableMap writableMap=Arguments.createMap();
                            writableMap.putBoolean("isNet", isNet);
                            writableMap.putString("netType", netType.name());
                            rnInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("netMonitorCallback", writableMap);
                        }
                    }
                }
                // Reports itself as single-use to ConfigConstant through isSingleUse.
                @Override
                public boolean isSingleUse() {
                    return true;
                }
            });
        }
    }


    /**
     * 设置状态栏颜色
     */
    @ReactMethod
    public void setTitleBarBgColor(ReadableMap readableMap,final Callback callback) {
        // The callback is stored but this method does not invoke it.
        mCallBack=callback;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (readableMap.hasKey("color")) {
            final String color = readableMap.getString("color");
            // Requires at least seven characters, so "#RRGGBB" or "#AARRGGBB" pass while a short
            // form such as "#FFF" is ignored.
            if (!TextUtils.isEmpty(color) && color.length() >= 7) {
                // Status-bar changes must be made on the main thread, but React methods run on the
                // native-modules thread, so the work is posted.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        StatusBarCompat.setStatusBarColor(activity, Color.parseColor(color), true);
                    }
                });
            }
        }
    }


    /**
     * 扫码
     */
    @ReactMethod
    public void scan(ReadableMap readableMap,final Callback callback) {
        mCallBack=callback;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The handler is installed before ScanCodeUtil.scan starts the scanner, so the scanner's
        // result is routed here.
        mCustomActivityEventListener = new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // zxing回调
                if (resultCode == Activity.RESULT_OK) {
                    // IntentIntegrator decodes the zxing result from the returned intent; it gives
                    // null when the request code is not its own.
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (result != null) {
                        // A successful scan with empty contents sends no reply at all.
                        if (!TextUtils.isEmpty(result.getContents())) {
                            if (mCallBack!=null){
                                try {
                                    // Success passes null as the error argument and the scanned
                                    // text as the second argument.
                                    mCallBack.invoke(null, result.getContents());
                                } catch (Throwable e) {
                                    // A failure while invoking the JS callback is reported to
                                    // Bugly instead of being thrown back into the activity-result
                                    // dispatch.
                                    try {
                                        CrashReport.postCatchedException(e);
                                    } catch (Throwable e1) {
                                    }
                                }
                            }

                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED || requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // A non-OK result reaches this branch when it is a cancel, or when its request
                    // code equals PictureConfig.CHOOSE_REQUEST.
                    RNHelper.configCallbackError(mCallBack, "error", "操作被取消");
                }
            }
        };
        ScanCodeUtil.scan(activity);
    }


    /**
     * 创建二维码
     */
    @ReactMethod
    public void createQRCode(ReadableMap readableMap,final Callback callback) {
        Activity activity = getCurrentActivity();
        // Output goes to the app's external cache under a millisecond-timestamp name, so two calls
        // in the same millisecond would share one file.
        final String filePath = UIUtils.getContext().getExternalCacheDir().getAbsolutePath()
                + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg";
        String tempUrl = "";
        if (readableMap.hasKey("url")) {
            tempUrl = readableMap.getString("url");
        }
        // The 150 default is used as raw pixels, while a width supplied by JS is converted from dp
        // through dip2px; the same holds for height.
        int width = 150;
        if (readableMap.hasKey("width")) {
            int widthInt = readableMap.getInt("width");
            width = UIUtils.dip2px(widthInt);
        }
        int height = 150;
        if (readableMap.hasKey("height")) {
            int heightInt = readableMap.getInt("height");
            height = UIUtils.dip2px(heightInt);
        }
        String centerLogoUrl = "";
        if (readableMap.hasKey("centerLogoUrl")) {
            centerLogoUrl = readableMap.getString("centerLogoUrl");
        }
        // The dialog opened here is closed in doCreateQRCode on every path, success or failure.
        MessageManager.showProgressDialog("生成中...");


        // With a logo URL, the logo is first saved locally through FileUtil.saveImageToAblum and
        // then decoded; without one, the QR code is generated straight away.
        if (!TextUtils.isEmpty(centerLogoUrl)) {
            final String finalUrl = tempUrl;
            final int finalWidth = width;
            final int finalHeight = height;
            FileUtil.saveImageToAblum(activity, centerLogoUrl, "png", false, new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(String logoPath) {
                    if (!TextUtils.isEmpty(logoPath)) {
                        // If decoding throws, or the save reports no path or an error, the QR code
                        // is still produced without a logo, so the JS caller always gets a reply.
                        try {
                            Bitmap bitmap=BitmapFactory.decodeFile(logoPath);
                            doCreateQRCode(finalUrl, finalWidth, finalHeight,bitmap, filePath, callback);
                        }catch (Exception e){
                            doCreateQRCode(finalUrl, finalWidth, finalHeight, null, filePath, callback);
                        }
                    } else {
                        doCreateQRCode(finalUrl, finalWidth, finalHeight, null, filePath, callback);
                    }
                }

                @Override
                public void error(String msg) {
                    doCreateQRCode(finalUrl, finalWidth, finalHeight, null, filePath, callback);
                }
            });
        } else {
            doCreateQRCode(tempUrl, width, height, null, filePath, callback);
        }
    }

    /**
     * Runs the QR rendering on the short thread pool and posts the outcome back to the UI thread,
     * where the progress dialog is closed and the callback invoked.
     */
    private void doCreateQRCode(final String finalUrl, final int finalWidth,
                                final int finalHeight, final Bitmap logoBitmap, final String filePath, final Callback callback) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // createQRImage writes the image to filePath and reports through its boolean
                // whether that worked.
                final boolean success = QRCodeUtil.createQRImage(finalUrl, finalWidth, finalHeight, logoBitmap, filePath);
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        if (success) {
                            // On success, JS receives the local file path of the image, not its
                            // content.
                            RNHelper.configCallbackSuccess(callback, filePath);
                        } else {
                            RNHelper.configCallbackError(callback, "生成失败！");
                        }

                    }
                });
            }
        });
    }


    /**
     * rn跳转原生页面（现只支持h5页面跳转）
     */
    @ReactMethod
    public void openLink(ReadableMap readableMap, final Callback callback) {

        mCallBack = callback;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // remoteName is read unconditionally; it is used both as the page title extra and in the
        // success message.
        String remoteName = readableMap.getString("remoteName");
        boolean hasExistBtn = false;
        if (readableMap.hasKey("openExitBtn")) {
            hasExistBtn = readableMap.getBoolean("openExitBtn");
        }
        final String pageName = remoteName;
        // Only entries that have both "key" and "value" are copied; a repeated key keeps the last
        // value.
        Map<String, String> headerParam = new HashMap<>(0);
        if (readableMap.hasKey("headerParam")){
            ReadableArray readableArray = readableMap.getArray("headerParam");
            if (readableArray.size() != 0){
                for (int i = 0; i <readableArray.size() ; i++) {
                    ReadableMap readableMap1 = readableArray.getMap(i);
                    if (readableMap1.hasKey("key") &&readableMap1.hasKey("value")){
                        headerParam.put(readableMap1.getString("key"),readableMap1.getString("value"));
                    }
                }
            }
        }
        // This handler treats any result carrying request code 1005, whatever its result code, as
        // the page having opened, and then clears mCallBack so it is not called a second time.
        mCustomActivityEventListener = new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // 监听跳转界面是否打开成功
                if (null != mCallBack) {
                    if (requestCode == 1005) {
                        mCallBack.invoke(null, "打开页面" + pageName + "成功");
                        mCallBack = null;
                    }
                }
            }
        };
        // Routes to the "/h5/webView" page through ARouter, passing 1005 as the request code so
        // the page's result is tied to the handler above.
        ARouter.getInstance()
                .build("/h5/webView")
                .withBoolean("isRemoteUrl", true)
                .withString("intentUri", readableMap.getString("remoteUrl"))
                .withString("intentName", remoteName)
                .withBoolean("mOpenExistBtn", hasExistBtn)
                .withObject("headerParam",headerParam)
                .navigation(activity, 1005);
    }


    @ReactMethod
    public void startIm(ReadableMap readableMap) {
        Activity activity = getCurrentActivity();
        // Falls back to the app's foreground activity when React has no current activity.
        if (activity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        }
        String vestAccid = "";
        if (readableMap.hasKey("accid")) {
            vestAccid = readableMap.getString("accid");
        }
        // The hook is called only when a non-empty accid is given; otherwise nothing happens and
        // there is no callback.
        if (!TextUtils.isEmpty(vestAccid)) {
            mModuleHook.motion(10004, activity, vestAccid);
        }
    }


    /**
     * 统一的图片视频获取接口
     */
    @ReactMethod
    public void photo(ReadableMap readableMap, Callback callback) {
        // The callback is kept in mCallBack because the reply comes later from an activity result
        // or a permission denial.
        mCallBack=callback;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        }
        final Activity finalActivity = activity;
        boolean returnOriginal = false;
        if (readableMap.hasKey("returnOriginal")) {
            returnOriginal = readableMap.getBoolean("returnOriginal");
        }
        // Defaults when a key is absent: returnOriginal false, maxSize 500, returnType 0, clip
        // true, photoType 1, video limit 60, crop ratios -1, and all the upload, watermark and
        // clip-check flags false.
        int maxSize = 500;
        if (readableMap.hasKey("maxSize")) {
            maxSize = readableMap.getInt("maxSize");
        }
        final int returnType = readableMap.hasKey("returnType") ? readableMap.getInt("returnType") : 0;
        boolean clip = true;
        if (readableMap.hasKey("clip")) {
            clip = readableMap.getBoolean("clip");
        }
        int photoType = 1;
        if (readableMap.hasKey("photoType")) {
            photoType = readableMap.getInt("photoType");
        }
        int videoMaximumDuration = readableMap.hasKey("videoMaximumDuration") ? readableMap.getInt("videoMaximumDuration") : 60;
        String hintText = readableMap.hasKey("hintText") ? readableMap.getString("hintText") : null;
        float cropBoxRatioWidth =  readableMap.hasKey("cropBoxRatioWidth") ?
                (float)readableMap.getDouble("cropBoxRatioWidth") : -1f;
        float cropBoxRatioHeight =  readableMap.hasKey("cropBoxRatioHeight") ?
                (float)readableMap.getDouble("cropBoxRatioHeight") : -1f;
        final boolean needUpload =  readableMap.hasKey("needUpload") ?
                readableMap.getBoolean("needUpload") : false;
        final boolean watermark =  readableMap.hasKey("watermark") ?
                readableMap.getBoolean("watermark") : false;
        final boolean needOSSUpload = readableMap.hasKey("needOSSUpload")?readableMap.getBoolean("needOSSUpload"):false;
        final boolean needCheckToClip=readableMap.hasKey("needCheckToClip")?readableMap.getBoolean("needCheckToClip"):false;

        // Name pattern "IMG_yyyyMMdd_HHmmss.jpg" with second resolution, so two calls in the same
        // second produce the same path; only the card-camera branch uses it.
        String photoFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        final String filePath = new File(UIUtils.getContext().getExternalCacheDir(), photoFileName).getAbsolutePath();

        // The local values are copied into finals so the anonymous Runnable below can capture
        // them.
        final boolean finalReturnOriginal = returnOriginal;
        final int finalMaxSize = maxSize;
        final boolean finalClip = clip;
        final int finalPhotoType = photoType;
        final int finalVideoMaximumDuration = videoMaximumDuration;
        final String finalHintText = hintText;
        final float finalCropBoxRatioWidth = cropBoxRatioWidth;
        final float finalCropBoxRatioHeight = cropBoxRatioHeight;
        // The activity must be a FragmentActivity for this cast; the first Runnable runs once
        // camera and storage permissions are granted, the second on denial.
        PermissionTool.checkPermission((FragmentActivity) finalActivity, "即将申请的权限是相册必须依赖的权限", "本功能需要读写存储卡和相机权限", new Runnable() {
            @Override

            public void run() {
                boolean finalNeedCheckToClip =needCheckToClip;
                doPhoto(finalActivity, finalReturnOriginal, finalMaxSize, returnType, finalClip, finalPhotoType,
                        finalVideoMaximumDuration, finalHintText, finalCropBoxRatioWidth, finalCropBoxRatioHeight, filePath,
                        needUpload, watermark, needOSSUpload,finalNeedCheckToClip);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Denial is reported through mCallBack, which is the callback stored at the start
                // of this call unless another call has replaced it since.
                RNHelper.configCallbackError(mCallBack,"权限授权被拒绝");
            }
        }, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Dispatches on photoType: 1–6 open the picture selector and 7–9 open the card camera; any
     * other value launches nothing, so the JS callback is never invoked.
     */
    private void doPhoto(Activity finalActivity, boolean returnOriginal, int maxSize, int returnType, boolean clip,
                         int photoType, int videoMaximumDuration, String hintText, float cropBoxRatioWidth,
                         float cropBoxRatioHeight, String filePath, boolean needUpload,boolean watermark,boolean needOSSUpload,boolean needCheckToClip) {
        if (photoType >= 1 && photoType <= 6) {
            openPictureSelectorPage(finalActivity, returnOriginal, maxSize, returnType, clip, photoType,
                    videoMaximumDuration, cropBoxRatioWidth, cropBoxRatioHeight,needUpload,watermark,needOSSUpload,needCheckToClip);
        } else if (photoType >= 7 && photoType <= 9) {
            openCameraActivity(finalActivity, photoType, hintText, filePath,needUpload,watermark);
        }
    }

    /**
     * Installs the result handler, records the options in newPhotoParams, and then starts the
     * selector through PictureSelectorConfig; the handler has to be set before the launch so the
     * result is not dropped.
     */
    private void openPictureSelectorPage(Activity finalActivity, boolean returnOriginal, int maxSize, final int returnType, boolean clip,
                                         int photoType, int videoMaximumDuration, float cropBoxRatioWidth, float cropBoxRatioHeight, final boolean needUpload
            ,final boolean watermark,final boolean needOSSUpload,final boolean needCheckToClip) {
        mCustomActivityEventListener = new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        // Only the first selected item is returned, even if several were chosen.
                        if (selectList.size()>0) {
                            final JSONObject jsonObject = new JSONObject();
                            LocalMedia localMedia = selectList.get(0);
                            try {
                                String selectPath = localMedia.getPath();
                                String compressPath = localMedia.getCompressPath();
                                String path = selectPath;
                                // When newPhotoParams is null the JSON object stays empty, but it
                                // is still sent back as a success.
                                if (newPhotoParams != null) {
                                    // A mime type of 2 returns the original selected path as it
                                    // is, with an empty base64 and no compression choice.
                                    if (localMedia.getMimeType() == 2) {
                                        jsonObject.put("filePath", path);
                                        jsonObject.put("base64", "");
                                        jsonObject.put("type", localMedia.getMimeType());
                                    } else {
                                        // For other types the original or the compressed path is
                                        // chosen from the stored returnOriginal, falling back to
                                        // the crop output when that path is empty; for example
                                        // returnOriginal false with no compressPath yields
                                        // getCutPath().
                                        path = newPhotoParams.isReturnOriginal() ? path : compressPath;
                                        if (TextUtils.isEmpty(path)) {
                                            path = localMedia.getCutPath();
                                        }
                                        int type = localMedia.getMimeType();
                                        String base64 = "";
                                        // Example: returnType 1 with returnOriginal false encodes
                                        // the compressed file, while returnType 1 with
                                        // returnOriginal true leaves base64 empty.
                                        if (returnType == 1 && !newPhotoParams.isReturnOriginal()) {
                                            //只有在返回类型为base64且不是原图的条件下进行转化
                                            base64 = ImgHelp.imgToBase64(compressPath);
                                        }
                                        jsonObject.put("filePath", path);
                                        jsonObject.put("base64", base64);
                                        jsonObject.put("type", type);
                                    }
                                }
                                if (needUpload) {
                                    // The upload sends the compressed file when there is one and
                                    // otherwise the original, independent of which path went into
                                    // filePath above.
                                    String filePath = TextUtils.isEmpty(compressPath) ? localMedia.getPath() : compressPath;
                                    BizNetworkHelp.getInstance().uploadFile(filePath,watermark,needOSSUpload, new IUploadFileCallback() {
                                        @Override
                                        public void success(List<String> networkPaths) {
                                            if (networkPaths != null && networkPaths.size() != 0) {
                                                try {
                                                    // On upload success the local filePath is
                                                    // overwritten with the first remote URL; an empty
                                                    // URL list keeps the local path.
                                                    jsonObject.put("filePath", networkPaths.get(0));
                                                } catch (JSONException e) {
                                                }
                                            }
                                            RNHelper.configCallbackSuccess(mCallBack, ReactCommon.convertJSONObectToWritableMap(jsonObject));
                                        }

                                        @Override
                                        public void error(String msg) {
                                            // A failed upload still replies as a success, carrying
                                            // the local result built above, so JS cannot tell it
                                            // from a local-only pick.
                                            RNHelper.configCallbackSuccess(mCallBack, ReactCommon.convertJSONObectToWritableMap(jsonObject));
                                        }
                                    });
                                }else {
                                    RNHelper.configCallbackSuccess(mCallBack, ReactCommon.convertJSONObectToWritableMap(jsonObject));
                                }
                            } catch (JSONException e) {
                                // A JSON error is only printed, and the JS callback then gets no
                                // reply.
                                e.printStackTrace();
                            }
                        }

                    }
                } else if (resultCode == Activity.RESULT_CANCELED || requestCode == PictureConfig.CHOOSE_REQUEST) {
                    RNHelper.configCallbackError(mCallBack, "error", "操作被取消");
                }
            }
        };
        // Built after the handler is set but before the launch, so it is already in place when the
        // result arrives.
        newPhotoParams = new NewPhotoParams(returnOriginal, maxSize, returnType, clip, photoType);

        PictureSelectorConfig.initPhotoVideoConfig(finalActivity, photoType, clip, videoMaximumDuration,
                false, cropBoxRatioWidth,
                cropBoxRatioHeight,needCheckToClip);
    }


    private void openCameraActivity(Activity finalActivity, int photoType,
                                    String hintText, final String filePath,final boolean needUpload,final boolean watermark) {
        String cardType;
        final int requestCodeV;
        // photoType 7 selects the ID-card front, 8 the back, and any other value, which can only
        // be 9 from doPhoto, the business licence, each with its own PhotoUtil request code.
        if (photoType == 7) {
            cardType = "IDCardFront";
            requestCodeV = PhotoUtil.PHOTO_REQUEST_IDCARD;
        } else if (photoType == 8) {
            cardType = "IDCardBack";
            requestCodeV = PhotoUtil.PHOTO_REQUEST_IDCARD_BACK;
        } else {
            cardType = "businessLicense";
            requestCodeV = PhotoUtil.PHOTO_REQUEST_LICENSE;
        }
        // Installed before CameraActivity is started so the capture result reaches this handler.
        mCustomActivityEventListener = new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == PhotoUtil.PHOTO_REQUEST_IDCARD
                            || requestCode == PhotoUtil.PHOTO_REQUEST_IDCARD_BACK
                            || requestCode == PhotoUtil.PHOTO_REQUEST_LICENSE
                    ) {
                        BuglyLog.i(getName(), "证件拍摄页面--返回结果处理");
                        String path;
                        try {
                            // A null data intent throws here, inside the try, and ends in the
                            // catch, which reports an error to JS.
                            path = data.getStringExtra("path");
                            boolean lookDemo = data.getBooleanExtra("lookDemo", false);
                            JSONObject jsonObject = new JSONObject();
                            // filePath is added only when a path came back, so JS may get a result
                            // without filePath but with lookDemo set.
                            if (!TextUtils.isEmpty(path)) {
                                jsonObject.put("filePath", path);
                            }
                            jsonObject.put("base64", "");
                            jsonObject.put("type", 1);
                            jsonObject.put("lookDemo", lookDemo);
                            BuglyLog.i(getName(), "证件拍摄页面--返回前端结果"+jsonObject.toString());
                            try {
                                // A missing or tiny file (10 bytes or less) is only logged to
                                // Bugly as a FileNotFoundException; the result is still sent to JS
                                // as a success.
                                if (TextUtils.isEmpty(path)) {
                                    CrashReport.postCatchedException(new FileNotFoundException("证件拍摄页面--照片不存在"));
                                } else {
                                    File file = new File(path);
                                    if (!file.exists() || file.length() <= 10) {
                                        CrashReport.postCatchedException(new FileNotFoundException("证件拍摄页面--照片不存在"));
                                    }
                                }
                            } catch (Throwable e) {
                                CrashReport.postCatchedException(e);
                            }
                            RNHelper.configCallbackSuccess(mCallBack, ReactCommon.convertJSONObectToWritableMap(jsonObject));
                        } catch (Exception e) {
                            BuglyLog.e(getName(), "拍照失败，请重试！");
                            CrashReport.postCatchedException(e);
                            RNHelper.configCallbackError(mCallBack, "拍照失败，请重试！");
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED || requestCode == PictureConfig.CHOOSE_REQUEST) {
                    RNHelper.configCallbackError(mCallBack, "error", "操作被取消");
                }
            }
        };
        CameraActivity.actionStart(finalActivity, cardType, filePath, hintText, requestCodeV);
    }


    @ReactMethod
    public void appUpdate() {
        // Passes the current activity to the hook even when it is null; no callback is involved.
        mModuleHook.motion(10005, getCurrentActivity());
    }

    /**
     * 将图片保存到相册
     */
    @ReactMethod
    public void saveImageToAlbum(ReadableMap readableMap, final Callback callback) {
        // image, fileType and fileName are all optional, and each stays null when absent.
        String filePath = null;
        String fileType = null;
        if (readableMap.hasKey("image")) {
            filePath = readableMap.getString("image");
        }
        if (readableMap.hasKey("fileType")) {
            fileType = readableMap.getString("fileType");
        }
        String fileName = null;
        if (readableMap.hasKey("fileName")) {
            fileName = readableMap.getString("fileName");
        }

        Activity activity = getCurrentActivity();
        // Without an activity the call returns and the callback is never invoked.
        if (activity == null) {
            return;
        }
        // Only the exact value "file" takes the DownloadManager route; when no fileName is given,
        // the name is derived from the URL through FileUtil.getFileName.
        if("file".equals(fileType)){//fileType明确标明文件
            usedSystemDownload(activity, filePath, TextUtils.isEmpty(fileName)?FileUtil.getFileName(filePath):fileName, callback);
        }else{
            FileUtil.saveImageToAblum(activity, filePath, fileType, new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(String realFilePath) {
                    if (callback != null) {
                        // Follows the Node-style convention: null error on success, the message as
                        // the first argument on failure.
                        callback.invoke(null, null);
                    }
                }

                @Override
                public void error(String msg) {
                    if (callback != null) {
                        callback.invoke(msg, null);
                    }
                }
            });
        }
    }

    /**
     * 使用系统进行文件下载到本地
     */
    public void usedSystemDownload(final Activity activity,  String resUrl, String fileName, final Callback callback){
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE) ;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(resUrl)) ;
        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) ; //通知栏显示
        request.setTitle(fileName);//设置标题
        // The MIME type comes from the file name's extension and is set only when one is known.
        String mimeType=BasisToolFile.getMimeType(fileName);
        if (!TextUtils.isEmpty(mimeType)){
            request.setMimeType(mimeType);
        }
        request.setDestinationInExternalFilesDir(activity,Environment.DIRECTORY_DOWNLOADS,fileName) ;
        manager.enqueue(request);

        //当文件下载完毕后回调到的广播接收者
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE) ;
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        filter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself on the first broadcast it gets, so the callback
                // is invoked at most once for each registration.
                activity.unregisterReceiver(this);//注销广播
                String action = intent.getAction();
                // Only ACTION_DOWNLOAD_COMPLETE counts as success; a notification click or
                // view-downloads broadcast that arrives first ends the wait with an error.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    RNHelper.configCallbackSuccess(callback, "下载完成");
                } else {
                    RNHelper.configCallbackError(callback, "下载失败");
                }
            }
        } ;
        // The receiver is bound to the activity, so it needs that activity still registered when
        // the broadcast arrives.
        activity.registerReceiver(receiver, filter) ;//注册广播
    }

    /**
     * 选择系统文件，按需上传后返回文件名和路径
     */
    @ReactMethod
    public void selectSystemFile(ReadableMap readableMap, final Callback callback) {
        String fileType = null;
        if (readableMap.hasKey("fileType")) {
            fileType = readableMap.getString("fileType");
        }
        // needUpload defaults to true, so without that key the picked file is copied and uploaded;
        // needOSSUpload defaults to false.
        boolean needUpload=true;
        if (readableMap.hasKey("needUpload")){
            needUpload=readableMap.getBoolean("needUpload");
        }
        boolean needOSSUpload=false;
        if (readableMap.hasKey("needOSSUpload")){
            needOSSUpload=readableMap.getBoolean("needOSSUpload");
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        final Activity activity = currentActivity;
        final boolean finalNeedUpload = needUpload;
        final boolean finalNeedOSSUpload = needOSSUpload;
        // The handler is set before startActivityForResult below; request code 100 ties the
        // picker's result to it, and a RESULT_OK with any other code is ignored.
        mCustomActivityEventListener = new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 100) {
                        // Without upload, the real path is resolved on a worker thread and the
                        // reply is posted to the main thread.
                        final Uri uri = data.getData();
                        if (!finalNeedUpload){
                            ThreadManager.getShortPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    String path = BasisToolFile.getRealPathFromURI(uri, currentActivity);
                                    if (!TextUtils.isEmpty(path)) {
                                        final Map<String, Object> valMap = new HashMap<>(2);
                                        // fileName is the text after the last separator, for
                                        // example "/storage/Download/a.pdf" gives "a.pdf".
                                        valMap.put("fileName", path.substring(path.lastIndexOf(File.separator) + 1));
                                        valMap.put("filePath", path);
                                        UIUtils.runInMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RNHelper.configCallbackSuccess(callback, valMap);
                                            }
                                        });
                                    } else {
                                        UIUtils.runInMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RNHelper.configCallbackError(callback, "选择文件失败");
                                            }
                                        });
                                    }
                                }
                            });
                        }else {
                            // The selected content is first copied into the app sandbox so it can
                            // be uploaded from a plain file path; only the first copied file is
                            // used.
                            BasisToolFile.copySystemFileToAppSandbox(currentActivity, uri, false, new BasisToolFile.ICopySystemFileToAppSandboxCallback() {
                                @Override
                                public void copyFinish(List<BasisToolFile.AppSandboxFile> appSandboxFiles) {
                                    if (appSandboxFiles != null && appSandboxFiles.size() != 0) {
                                        final String appFilePath = appSandboxFiles.get(0).path;
                                        final Map<String, Object> valMap = new HashMap<>(2);
                                        valMap.put("fileName", appFilePath.substring(appFilePath.lastIndexOf(File.separator) + 1));
                                        if (finalNeedUpload) {
                                            // isAppCacheFile marks a temporary copy, which is
                                            // deleted once the upload ends, whether it succeeded
                                            // or failed.
                                            final boolean isNeedDeleteFile = appSandboxFiles.get(0).isAppCacheFile;
                                            // The progress dialog is closed in both the success
                                            // and the error callbacks.
                                            MessageManager.showProgressDialog("上传中...");
                                            BizNetworkHelp.getInstance().uploadFile(appFilePath, false,finalNeedOSSUpload, new IUploadFileCallback() {
                                                @Override
                                                public void success(final List<String> netPathList) {
                                                    MessageManager.closeProgressDialog();
                                                    if (netPathList != null && netPathList.size() != 0) {
                                                        // The reply carries the remote URL as filePath and
                                                        // the sandbox file's name as fileName; an empty URL
                                                        // list counts as failure.
                                                        valMap.put("filePath", netPathList.get(0));
                                                        RNHelper.configCallbackSuccess(callback, valMap);
                                                    } else {
                                                        RNHelper.configCallbackError(callback, "上传文件失败");
                                                    }
                                                    if (isNeedDeleteFile) {
                                                        //如果是拷贝到应用缓存的文件，上传结束后直接删除
                                                        BasisToolFile.deleteFile(new File(appFilePath));
                                                    }
                                                }

                                                @Override
                                                public void error(final String msg) {
                                                    MessageManager.closeProgressDialog();
                                                    RNHelper.configCallbackError(callback, msg);
                                                    if (isNeedDeleteFile) {
                                                        //如果是拷贝到应用缓存的文件，上传结束后直接删除
                                                        BasisToolFile.deleteFile(new File(appFilePath));
                                                    }
                                                }
                                            });
                                        } else {
                                            valMap.put("filePath", appFilePath);
                                            RNHelper.configCallbackSuccess(callback, valMap);
                                        }
                                    }
                                }
                            });
                        }

                    }
                } else {
                    // Any non-OK result, whatever its request code, is reported as cancellation or
                    // failure.
                    RNHelper.configCallbackError(callback, "取消选择或选择文件失败");
                }
            }
        };
        Intent selectFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        if ("doc".equals(fileType)) {
            selectFileIntent.setType("application/msword;application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        }else if ("xls".equals(fileType)) {
            selectFileIntent.setType("application/vnd.ms-excel;application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else if ("txt".equals(fileType)) {
            selectFileIntent.setType("text/plain");
        } else if ("image".equals(fileType)) {
            selectFileIntent.setType("image/*");
        }else if ("audio".equals(fileType)) {
            selectFileIntent.setType("audio/*");
        } else if ("video".equals(fileType)) {
            selectFileIntent.setType("video/*");
        } else if ("pdf".equals(fileType)) {
            selectFileIntent.setType("application/pdf");
        } else {
            selectFileIntent.setType("*/*");
        }
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        selectFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Started on the activity, so the result is delivered through React's activity-event
        // listeners to mActivityEventListener.
        activity.startActivityForResult(selectFileIntent, 100);
    }


    @ReactMethod
    public void requestNativeUploadFile(ReadableMap readableMap, final Callback callback) {
        // Empty entries are left out of the file list, and param pairs missing key or value are
        // skipped; a repeated key keeps the last value.
        List<String> filePathList = new ArrayList<>();
        final Map<String, Object> paramMap = new HashMap<>();
        // uploadUrl and fieldName default to empty strings when absent.
        String uploadUrl = readableMap.hasKey("uploadUrl") ? readableMap.getString("uploadUrl") : "";
        String fieldName = readableMap.hasKey("fieldName") ? readableMap.getString("fieldName") : "";
        if (readableMap.hasKey("filePathList")){
            ReadableArray filePathListReadableArray = readableMap.getArray("filePathList");
            if (filePathListReadableArray.size()!=0) {
                for (int i = 0; i < filePathListReadableArray.size(); i++) {
                    String filePath = filePathListReadableArray.getString(i);
                    if (!TextUtils.isEmpty(filePath)) {
                        filePathList.add(filePath);
                    }
                }
            }
        }
        if (readableMap.hasKey("param")){
            ReadableArray paramReadableArray = readableMap.getArray("param");
            if (paramReadableArray.size()!= 0) {
                for (int i = 0; i < paramReadableArray.size(); i++) {
                    ReadableMap map = paramReadableArray.getMap(i);
                    if (map.hasKey("key") &&map.hasKey("value")) {
                        paramMap.put(map.getString("key"), map.getString("value"));
                    }
                }
            }
        }
        // Files are uploaded one after another on the long pool; the dialog is closed on the UI
        // thread once all have been tried.
        MessageManager.showProgressDialog("上传中...");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                final WritableArray dataArray = Arguments.createArray();
                String msg = "";
                for (String path : filePathList){
                    if (path.startsWith("file://")) {
                        path = path.substring("file://".length());
                    }
                    String cachePath = null;
                    // Paths that isChinese flags are copied under a millisecond-timestamp name
                    // with the same extension in the external cache and uploaded from there; if
                    // the source cannot be opened, the original path is used.
                    if (BizNetworkHelp.getInstance().isChinese(path)){//中文编码错误
                        String fileType = FileUtil.getFileExtName(path);
                        cachePath = UIUtils.getContext().getExternalCacheDir() + File.separator + String.valueOf(System.currentTimeMillis()) + "." + fileType;
                        try {
                            BasisToolFile.copyFile(cachePath, new FileInputStream(path));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            cachePath = path;
                        }
                    }else {
                        cachePath = path;
                    }
                    // The multipart MIME type is taken from the path actually uploaded.
                    String mmeType = BasisToolFile.getMimeType(cachePath);
                    SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().uploadHttp(uploadUrl,fieldName,cachePath, MediaType.parse(mmeType),paramMap);
                    // The response data is cast to fastjson's JSONObject and converted into a map;
                    // each success adds one element, in upload order.
                    if (simpleResponseData != null&&simpleResponseData.data != null){
                        dataArray.pushMap(ReactCommon.convertJSONObectToWritableMap((com.alibaba.fastjson.JSONObject)simpleResponseData.data));
                    }else {
                        if (simpleResponseData != null && !TextUtils.isEmpty(simpleResponseData.msg)){
                            // Server messages of failed files are joined with no separator, for
                            // example "failA" and "failB" give "failAfailB".
                            msg += simpleResponseData.msg;
                        }
                    }
                }
                final String finalMsg = msg;
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        // The call fails only when every file failed; with at least one success,
                        // JS gets the array of successes and the failure messages are dropped.
                        if (dataArray.size() == 0){
                            RNHelper.configCallbackError(callback,  TextUtils.isEmpty(finalMsg)?"上传文件失败":finalMsg);
                        }else {
                            RNHelper.configCallbackSuccess(callback, dataArray);
                        }
                    }
                });
            }
        });
    }
}
