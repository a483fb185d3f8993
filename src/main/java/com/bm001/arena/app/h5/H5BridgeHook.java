/*
 * Implements the IH5BridgeHook entry points that web-page bridge calls reach. getData returns one
 * app value under key "0", chosen by an integer location, and motion performs an action chosen by
 * an integer code. Most motion codes expect object[0] to be the hosting Activity and object[1] the
 * JavaScript callback, with an action argument in object[2] or object[3]. Apart from logout, they
 * act only when the activity is a WebViewActivity. Many actions register a listener on that
 * activity, which later reports a scan, location, photo pick or opened URI back through the
 * CallBackFunction; picked photos from 10011 and direct requests from 10014 go through uploadFile.
 */
package com.bm001.arena.app.h5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.app.BasisAppApplication;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.callback.ScanCodeListener;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.h5.bean.GoToRemoteUrl;
import com.bm001.arena.h5.bean.GoToRequestBean;
import com.bm001.arena.h5.bean.SetMenuParam;
import com.bm001.arena.h5.bean.SetNavigationParam;
import com.bm001.arena.h5.bean.SetNavigationTitleParam;
import com.bm001.arena.h5.bridge.items.ExtraBridge;
import com.bm001.arena.h5.callback.OpenUriCallback;
import com.bm001.arena.h5.callback.PhotoResultListerCallback;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.ChooseAddressCallback;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.pub.bean.NewPhotoParams;
import com.bm001.arena.pub.error.ErrorCode;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.photo.ImgHelp;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5BridgeHook implements IH5BridgeHook {
    @Override
    public Map<String, Object> getData(int dataLocation,  Object... object) {
        Map<String, Object> map = new HashMap<>(2);
        switch (dataLocation) {
            case 1:
                map.put("0", UserInfoManager.getInstance().getUserInfo());
                break;
            case 2:
            case 3:
                //先写死
                map.put("0", "cache_type_session");
                break;
            case 4:
                map.put("0", UserInfoManager.AuthInfo.getToken());
                break;
            case 5:
                // Locations 5 and 6 call a method on the result of getUserMainShop, so that result
                // must not be null here.
                map.put("0",UserInfoManager.getInstance().getUserMainShop().getShopCode());
                break;
            case 6:
                map.put("0", UserInfoManager.getInstance().getUserMainShop().getShopRole());
                break;
        }
        return map;
    }

    @Override
    public boolean motion(int motionLocation,  Object... object) {

        switch (motionLocation) {
            case 10001: {
                // 10001 only registers a ChooseAddressCallback. Later, the JS callback gets a
                // success payload built from the location, or a LOCATION_ERROR error when the
                // location is null.
                Activity activity = (Activity) object[0];
                CallBackFunction jsFunction = (CallBackFunction) object[1];
                if (activity instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = (WebViewActivity) activity;
                    webViewActivity.setChooseAddressCallback(new ChooseAddressCallback() {
                        @Override
                        public void choose(ResponseBeanGetLocation responseBeanGetLocation) {
                            if(responseBeanGetLocation != null){
                                String success = CallBackResponseGenerator.getInstance().getSuccessClass(responseBeanGetLocation);
                                jsFunction.onCallBack(success);
                            }else{
                                jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));
                            }

                        }
                    });
                }
                break;
            }
            case 10009:
                // 10009 needs no arguments and logs out without inspecting object.
                BasisAppApplication.getInstance().logout();
                break;
            case 10012: {
                // 10012 stores the string from object[2] and the callback in public fields of the
                // activity for later use; nothing is sent back here.
                Activity activity = (Activity) object[0];
                if (activity instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = (WebViewActivity) activity;
                    CallBackFunction jsFunction = (CallBackFunction) object[1];
                    webViewActivity.currentData = (String) object[2];
                    webViewActivity.currentCallback = jsFunction;
                }
                break;
            }
            default: {
                // The remaining codes share these casts of object[0] and object[1]. jsFunction is
                // final so the anonymous listeners below can capture it, and a code with no inner
                // case does nothing.
                Activity activity = (Activity) object[0];
                if (activity instanceof WebViewActivity) {
                    final WebViewActivity webViewActivity = (WebViewActivity) activity;
                    final CallBackFunction jsFunction = (CallBackFunction) object[1];
                    switch (motionLocation) {
                        case 10002:
                            // The listener answers JS with the scanned text, but only when a
                            // callback was supplied.
                            webViewActivity.setScanCodeListener(new ScanCodeListener() {
                                @Override
                                public void scan(String data) {
                                    if(jsFunction != null){
                                        jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(data));
                                    }
                                }
                            });
                            break;
                        case 10003: {
                            // NewPhotoParams controls what refreshAdapter returns. The listener
                            // ignores results other than PictureConfig.CHOOSE_REQUEST and does not
                            // check resultCode.
                            NewPhotoParams newPhotoParams = (NewPhotoParams) object[2];
                            webViewActivity.setPhotoResultLister(new PhotoResultListerCallback() {
                                @Override
                                public void result(int requestCode, int resultCode, Intent data, Activity context) {
                                    if(requestCode == PictureConfig.CHOOSE_REQUEST
                                        && jsFunction != null){
                                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                                        refreshAdapter(selectList,newPhotoParams,jsFunction);
                                    }
                                }
                            });
                            break;
                        }
                        case 10004: {
                            GoToRemoteUrl goToRemoteUrl = (GoToRemoteUrl) object[2];
                            // Opens the remote URL through the /h5/webView route with its display
                            // name and exit-button flag; jsFunction is not called.
                            ARouter.getInstance().build("/h5/webView")
                                    .withBoolean("isRemoteUrl", true)
                                    .withString("intentUri", goToRemoteUrl.getRemoteUrl())
                                    .withString("intentName", goToRemoteUrl.getRemoteName())
                                    .withBoolean("mOpenExistBtn",goToRemoteUrl.isOpenExitBtn())
                                    .navigation();
                            break;
                        }
                        case 10005:
                            // 10005 opens the RN page publicServer with a fixed title and ignores
                            // jsFunction.
                            RnApplication.getInstance().openRN("publicServer", "客服");
                            break;
                        case 10006: {
                            SetNavigationParam params = (SetNavigationParam) object[2];

                            // 10006 hands the colour, the visibility flags and the callback to the
                            // activity; the callback is not called here.
                            webViewActivity.setNavigationBarProperties(params.getBackgroundColor(),
                                    params.isShow(), params.isBack(), params.isClose(),
                                    params.isCallbackable(), jsFunction);
                            break;
                        }
                        case 10007: {
                            SetMenuParam params = (SetMenuParam) object[2];

                            // 10007 passes the menu colours, items and callback on to the activity
                            // in the same way.
                            webViewActivity.setNavigationBarRightMenu(params.getBackgroundColor(),
                                    params.getTextColor(),params.getItems(),jsFunction);
                            break;
                        }
                        case 10008: {
                            SetNavigationTitleParam params = (SetNavigationTitleParam) object[2];
                            webViewActivity.setTitle(params.getTitle(), params.getTextColor());
                            break;
                        }
                        case 10010: {
                            String data = (String) object[2];
                            GoToRequestBean goToRequestBean = GsonHelper.getInstance().fromJson(data, GoToRequestBean.class);
                            webViewActivity.setOpenUriCallback(new OpenUriCallback() {
                                @Override
                                public void executeCallback(String jsData) {
                                    if(jsFunction == null){
                                        return;
                                    }
                                    String success = CallBackResponseGenerator.getInstance().getSuccess(jsData);
                                    jsFunction.onCallBack(success);
                                }
                            });
                            if(goToRequestBean != null){
                                String key = goToRequestBean.getKey();
                                if(!TextUtils.isEmpty(key) && key.startsWith("rn://")){
                                    RnApplication.getInstance().openRN(key, "");
                                }
                            }
                            break;
                        }
                        case 10011: {
                            String data = (String) object[2];
                            // 10011 does not use the string from object[2]; inside the listener,
                            // data is the Intent parameter. A CHOOSE_REQUEST with RESULT_OK goes
                            // to handlerImage for upload, and any other result code answers with
                            // an error carrying an empty message.
                            webViewActivity.setPhotoResultLister(new PhotoResultListerCallback() {
                                @Override
                                public void result(int requestCode, int resultCode, Intent data, Activity context) {
                                    if(requestCode == PictureConfig.CHOOSE_REQUEST){
                                        if(resultCode == Activity.RESULT_OK){
                                            handlerImage(data, jsFunction);
                                        }else{
                                            jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getError(""));
                                        }

                                    }
                                }
                            });
                            break;
                        }
                        case 10013: {
                            String data = (String) object[2];
                            try {
                                // 10013 parses an InterceptBack from JSON. With clearJSEvent set,
                                // interception is removed by passing null; otherwise the callback
                                // is attached and the object is handed to the activity. Any
                                // exception while parsing or reading it is caught and only
                                // printed.
                                ExtraBridge.InterceptBack interceptBack = GsonHelper.getInstance()
                                    .fromJson(data, ExtraBridge.InterceptBack.class);
                                if(interceptBack.clearJSEvent){
                                    webViewActivity.setInterceptBack(null);
                                }else {
                                    interceptBack.setBackFunction(jsFunction);
                                    webViewActivity.setInterceptBack(interceptBack);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 10014: {
                            String data = (String) object[2];
                            // 10014 uploads the single path given as the string in object[3].
                            String uploadParams = (String) object[3];
                            uploadFile(uploadParams, jsFunction);
                            break;
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Collects the compressed path of every picked item, in pick order, and uploads them in one
     * request; an empty pick still calls uploadFile with an empty list.
     */
    private void handlerImage(Intent data, CallBackFunction jsFunction) {
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        List<String> imgPaths = new ArrayList<>(selectList.size());
        for (LocalMedia bean :selectList){
            imgPaths.add(bean.getCompressPath());
        }
        uploadFile(imgPaths, jsFunction);
    }

    /**
     * Wraps one path in a one-element list so that both entry points share the list overload.
     */
    private void uploadFile(String bean, final CallBackFunction jsFunction){
        ArrayList<String> files = new ArrayList<>(1);
        files.add(bean);
        uploadFile(files, jsFunction);
    }

    /**
     * Shows a progress dialog, then uploads through BizNetworkHelp. Both outcomes close the dialog
     * and post the JS reply to the main thread with UIUtils.runInMainThread.
     */
    private void uploadFile(List<String> files, final CallBackFunction jsFunction){
        MessageManager.showProgressDialog("上传中...");
        BizNetworkHelp.getInstance().uploadFile(files, false, false, new IUploadFileCallback() {
            @Override
            public void success(final List<String> doneReponse) {
                MessageManager.closeProgressDialog();

                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is built from an ExtraBridge.ImageList holding the returned
                        // strings, via getSuccessClass. A JSONException from put is answered with
                        // an upload-failed error instead.
                        JSONObject dataJson = new JSONObject();
                        try {
                            dataJson.put("imageList", doneReponse);
                            ExtraBridge.ImageList imageList = new ExtraBridge.ImageList();
                            imageList.setImageList(doneReponse);
                            String successClass = CallBackResponseGenerator.getInstance().getSuccessClass(imageList);
                            jsFunction.onCallBack(successClass);
                        }catch (JSONException e) {
                            jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getError("上传失败"));
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void error(String errorInfo) {
                MessageManager.closeProgressDialog();
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure replies with a fixed upload-failed message; errorInfo is not
                        // passed on to JS.
                        jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getError("上传失败"));
                    }
                });
            }
        });

    }

    /**
     * Answers with the first picked item only, as JSON with filePath, base64 and the integer mime
     * type; an empty list or null params sends nothing. filePath is the original path when
     * isReturnOriginal is set, otherwise the compressed path. For example, returnType 1 with
     * returnOriginal false gives the base64 of the compressed file, while returnOriginal true
     * leaves base64 empty.
     */
    private void refreshAdapter(List<LocalMedia> selectList, NewPhotoParams newPhotoParams, CallBackFunction jsFunction) {
        JSONObject jsonObject = new JSONObject();
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(0);
            if(newPhotoParams != null){
                String filePath;
                String base64 = "";
                try {
                    if(newPhotoParams.isReturnOriginal()){//原图
                        filePath = media.getPath();
                    }else {
                        filePath = media.getCompressPath();
                    }
                    int type = media.getMimeType();
                    if(newPhotoParams.getReturnType() == 1
                            && !newPhotoParams.isReturnOriginal()){
                        base64 = ImgHelp.imgToBase64(media.getCompressPath());
                    }
                    jsonObject.put("filePath", filePath);
                    jsonObject.put("base64", base64);
                    jsonObject.put("type", type);
                    if(jsFunction != null){
                        jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(jsonObject.toString()));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

        }
    }
}
