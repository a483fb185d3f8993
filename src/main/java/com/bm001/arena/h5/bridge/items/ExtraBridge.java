/*
 * Dispatches calls that web pages make into native code, choosing the action by the bridge's
 * jsApiName: sharing images, text, links and mini-program cards, screenshots and long screenshots,
 * the app version, a dual-screen query, logout, returning a result, closing the page, opening a
 * module and picking photos. A call enters through handler, which records the activity, callback
 * and raw JSON, notifies the hook, and moves on only when both storage permissions are held.
 * dealHandler then runs the matching case. Share cases park their callback in the static
 * callBackFunctionAll, so that a later invokeSuccessCallBackAll or invokeFailCallBackAll answers
 * the page once and then clears it. Several cases hand their work to the IH5BridgeHook under a
 * numeric code.
 */
package com.bm001.arena.h5.bridge.items;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Presentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.h5.R;
import com.bm001.arena.h5.bean.GoToRequestBean;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.util.ContentToPictureUtils;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.h5.view.dialog.WeiboDialogUtils;
import com.bm001.arena.map.gd_map.ToastUtils;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.ShotInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareContext;
import com.bm001.arena.sdk.umeng.sharemsg.bean.UiShareInfo;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.tbs.CallBackFunction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves one jsApiName. The JSON and callback of the latest call are kept in fields,
 * and the long-screenshot callback reads the callBackFunction field when the image is ready, not
 * when the call was made.
 */
public class ExtraBridge extends BaseBridge implements BridgeHandler {
    //region 属性及构造方法
    private CallBackFunction callBackFunction;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    public static final int EXTRA_REQ_CODE = 116;//请求码
    public static final String EXTRA_SHAREIMAGE = "arena.extra.shareImage";//远程图片分享
    public static final String EXTRA_OPENURI = "arena.extra.openUri";//打开模块
    public static final String EXTRA_SCREENSHOT = "arena.extra.screenShot";//系统截屏（无状态栏）
    public static final String EXTRA_SCREENSHOTANDSHARE = "arena.extra.screenShotAndShare";//系统截屏并分享
    public static final String EXTRA_VERSION = "arena.extra.version";//获取版本号
    public static final String EXTRA_LONGSCREENSHOT = "arena.extra.longScreenShot";//系统长截屏 ,需要返回图片文件路径
    public static final String EXTRA_ISSECONDDISPLAY = "arena.extra.isSecondDisplay";//判断双屏是否有副屏
    public static final String EXTRA_SETRESULT = "arena.extra.setResult";//回传数据并关闭页面
    /**
     * Shared by all instances, it holds the callback of the most recent share so that share-result
     * code can answer it later. A newer share overwrites one that has not been answered yet.
     */
    public static CallBackFunction callBackFunctionAll;//分享聚合回调
    public static final String EXTRA_SHARE = "arena.extra.share";//分享
    public static final String EXTRA_LOGOUT = "arena.extra.logout";//logout
    public static final String EXTRA_SETBACKACTION = "arena.extra.setBackAction";
    public static final String EXTRA_CLOSE = "arena.biz.micro.close";
    public static final String EXTRA_PHOTOANDUPLOAD = "arena.extra.photoAndUpload";
    /**
     * Raw JSON of the latest call, set in handler; the logout and set-result cases read it here
     * rather than from the parameter.
     */
    private String data;


    public String getData() {
        return data;
    }

    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }

    public static final String EXTRA_SHARETEXT = "arena.extra.shareText";//文字分享
    /**
     * Plain holder that pairs a page callback with two flags, consumeNativeEvent and clearJSEvent,
     * both false until set.
     */
    public  static class InterceptBack {
        private CallBackFunction backFunction;

        public boolean clearJSEvent;
        public CallBackFunction getBackFunction() {
            return backFunction;
        }

        public void setBackFunction(CallBackFunction backFunction) {
            this.backFunction = backFunction;
        }


        public boolean isConsumeNativeEvent() {
            return consumeNativeEvent;
        }

        public void setConsumeNativeEvent(boolean consumeNativeEvent) {
            this.consumeNativeEvent = consumeNativeEvent;
        }

        private boolean consumeNativeEvent;

        public boolean isClearJSEvent() {
            return clearJSEvent;
        }

        public void setClearJSEvent(boolean clearJSEvent) {
            this.clearJSEvent = clearJSEvent;
        }
    }
    public static final String EXTRA_SHARE_SP = "arena.extra.shareSP";//小程序

    //endregion

    //region 图片列表实体类
    public static class ImageList {
        /**
         * Gson-mapped list of image strings; it stays null when the JSON has no imageList field.
         */
        private List<String> imageList;

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }
    }
    //endregion

    //region 选图数量上限实体类
    public static class MaxSize {
        /**
         * Photo limit read from the page's JSON; it stays 0 when the field is missing, and the
         * photo case turns that into 1.
         */
        private int maxSize;

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }
    }
    //endregion

    //region 截图文件路径，回传数据实体类
    public static class FilePath {
        /**
         * Local path of a saved screenshot; the long-screenshot case fills only this field, so
         * fileRemoteUrl stays null in its reply.
         */
        private String filePath;
        private String fileRemoteUrl;

        public String getFileRemoteUrl() {
            return fileRemoteUrl;
        }

        public void setFileRemoteUrl(String fileRemoteUrl) {
            this.fileRemoteUrl = fileRemoteUrl;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
    //endregion

    private Activity mActivity;
    /**
     * Assigned from outside this class; the dual-screen query answers "yes" only while it is
     * non-null.
     */
    public Presentation mPresentation;//双屏展示的Presentation


    //region 构造方法
    public ExtraBridge(TbsBridgeWebView mWebView) {
        super(mWebView);
    }

    public ExtraBridge(TbsBridgeWebView mWebView, String jsApiName) {
        super(mWebView, jsApiName);
    }

    /**
     * Only this constructor passes a hook to BaseBridge, and handler acts only when mH5BridgeHook
     * is non-null.
     */
    public ExtraBridge(TbsBridgeWebView mWebView, String jsApiName, IH5BridgeHook ih5BridgeHook) {
        super(mWebView, jsApiName, ih5BridgeHook);
    }
    //endregion

    //region 实现父接口的方法（父接口提供Html调用Java的钩子）

    /** H5请求原生的入口，需要解析jsApi，分方法处理 */
    @Override
    public void handler(String data, CallBackFunction function) {

        // These fields are overwritten on every call, so the dispatch below and any pending
        // asynchronous work see only the latest request.
        mActivity = H5BridgeHelper.getActivity(mWebView);
        this.callBackFunction = function;
        this.data = data;
        // Without a hook nothing runs and the page's callback is never answered. With a hook, code
        // 10012 is reported before the permission check, so the hook sees the call even when
        // permission is missing and no dispatch follows.
        if (null != mH5BridgeHook) {
            mH5BridgeHook.motion(10012, mActivity, function, data);
            requestLocationPermissions(data, function);
        }
    }

    /**
     * Runs the action that matches this.jsApiName, using the call's JSON. Hook calls below skip a
     * null check because handler comes here only when mH5BridgeHook is set. On exceptions most
     * cases reply "fail" wrapped in a getSuccess reply.
     */
    private void dealHandler(String data, CallBackFunction function) {
        switch (this.jsApiName) {
            case EXTRA_SHAREIMAGE://分享图片
                try {
                    UMShareContext umShareContext = new UMShareContext(H5BridgeHelper.getActivity(mWebView));
                    ShotInfo shotInfo = GsonHelper.getInstance().fromJson(data, ShotInfo.class);
                    // Gson leaves a missing boolean false, so the raw string is searched for the
                    // key to make native UI the default. For example {"title":"a"} gets true,
                    // while {"needNativeUI":false} keeps false.
                    if (data.indexOf("\"needNativeUI\":") == -1) {
                        shotInfo.setNeedNativeUI(true);
                    }
                    if (shotInfo.isNeedNativeUI()) {
                        umShareContext.sharedImageWithPlatform(shotInfo.getTitle(), shotInfo.getFilePath());
                    } else {
                        umShareContext.sharedImageNoDisplay(shotInfo.getTitle(), shotInfo.getFilePath(), shotInfo.getPlatform());
                    }
                    // The reply is deferred: the callback is parked for the share-result path
                    // instead of being answered here.
                    if (callBackFunction != null) {
                        ExtraBridge.callBackFunctionAll = callBackFunction;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_SHARE_SP://小程序
                try {
                    UMShareContext umShareContext = new UMShareContext(H5BridgeHelper.getActivity(mWebView));
                    ShareInfo shareInfo = GsonHelper.getInstance().fromJson(data, ShareInfo.class);
                    // This case answers "ok" as soon as sharedSp returns, instead of parking the
                    // callback.
                    umShareContext.sharedSp(shareInfo.getUrl()
                            , shareInfo.getTitle()
                            , shareInfo.getContent()
                            , shareInfo.getImage()
                            , shareInfo.getSpPath()
                            , shareInfo.getUserName(), shareInfo.getMiniProgramType());
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_SHARETEXT://分享文字
                // Missing keys leave text and platform as empty strings. Values go through
                // toString, so a number sent as text arrives in Gson's double form, for example 5
                // becomes "5.0".
                Map<String, Object> shareTextData = GsonHelper.getInstance().fromJson(data, HashMap.class);
                String text = "";
                String platform = "";
                if (shareTextData.containsKey("text")) {
                    text =
                            shareTextData.get("text").toString();
                }
                if (shareTextData.containsKey("platform")) {
                    platform =
                            shareTextData.get("platform").toString();
                }
                // Text is shared only when a text is given; the platform picks the share type
                // below.
                if (StrUtils.isNotNull(text)) {
                    UMShareContext umShareContext = new UMShareContext(H5BridgeHelper.getActivity(mWebView));
                    // Share type by platform: "WEIXIN_CIRCLE" gives 2 and "QQ" gives 4, while
                    // "WEIXIN", any other value or no platform keeps 14.
                    int createShareType = 14;
                    if ("WEIXIN".equals(platform)) {
                        createShareType = 14;
                    } else if ("WEIXIN_CIRCLE".equals(platform)) {
                        createShareType = 2;
                    } else if ("QQ".equals(platform)) {
                        createShareType = 4;
                    }
                    umShareContext.shareText(text, createShareType);
                    // When the text is empty nothing is shared, and the callback is neither parked
                    // nor answered.
                    try {
                        if (callBackFunction != null) {
                            ExtraBridge.callBackFunctionAll = callBackFunction;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callBackFunction != null) {
                            callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                        }
                    }
                }
                break;
            case EXTRA_SHARE://分享
                try {
                    UiShareInfo uiShareInfo = GsonHelper.getInstance().fromJson(data, UiShareInfo.class);
                    if (data.indexOf("\"needNativeUI\":") == -1) {
                        uiShareInfo.setNeedNativeUI(true);
                    }
                    UMShareContext umShareContext = new UMShareContext(
                            H5BridgeHelper.getActivity(mWebView));
                    if (uiShareInfo.isNeedNativeUI()) {
                        umShareContext.sharedURL(uiShareInfo.getPlatform(), uiShareInfo);
                    } else {
                        umShareContext.shareUrlNoDispaly(uiShareInfo.getPlatform(), uiShareInfo);
                    }
                    if (callBackFunction != null) {
                        ExtraBridge.callBackFunctionAll = callBackFunction;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_VERSION://版本号
                // Replies at once with the app's version name taken from AppUtils.
                callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(AppUtils.getVersionName(H5BridgeHelper.getActivity(mWebView))));
                break;
            case EXTRA_SCREENSHOT://系统截屏（无状态栏）
                try {
                    Calendar calendar = new GregorianCalendar();
                    // The file name is the local time as yyyyMMddHHmmss, fourteen digits, so names
                    // sort by capture time to the second.
                    String dataFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(calendar.getTime());
                    // The web view's activity is captured without its status bar and saved into
                    // the app's image cache; the saved path is sent back as the success value.
                    String filePath = FileUtil.saveImageFile(CacheApplication.getInstance().getArenaImageCache(), FileUtil.shotActivityNoStatusBar(
                            H5BridgeHelper.getActivity(mWebView)), dataFormat);
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(filePath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_LONGSCREENSHOT://长截屏
                // needUpload stays false unless the JSON holds a real boolean true. A cast from
                // any other type throws, and the catch resets the flag, so the string "true" gives
                // false.
                boolean needUpload = false;
                if (StrUtils.isNotNull(data)) {
                    try {
                        LinkedHashMap<String, Object> parmsMap = GsonHelper.getInstance().fromJson(data, LinkedHashMap.class);
                        if (parmsMap != null) {
                            if (parmsMap.get("needUpload") != null) {
                                needUpload = (boolean) parmsMap.get("needUpload");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needUpload = false;
                    }
                }
                // Effectively final copy, so the anonymous callback below can read it.
                boolean needUploadTemp = needUpload;
                Activity activity = H5BridgeHelper.getActivity(mWebView);
                // The loading dialog stays up until onSucess dismisses it, which it does on each
                // of its branches.
                final Dialog dialog = WeiboDialogUtils.createLoadingDialog(activity, "努力生成图片中,请稍等");
                // ContentToPictureUtils captures the web view and reports through onSucess,
                // passing the saved path or an empty one on failure.
                ContentToPictureUtils.getWebViewBitmap(activity, mWebView, mActivity, new ContentToPictureUtils.PathCallBack() {
                    @Override
                    public void onSucess(String savePath) {
                        if (StrUtils.isNotNull(savePath)) {
                            FilePath filePath = new FilePath();
                            if (needUploadTemp) {
                                // When upload is requested, the hook receives code 10014 with the
                                // original callback, the JSON and the saved path, and replying to
                                // the page is left to it.
                                mH5BridgeHook.motion(10014, mActivity, function, data, savePath);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                filePath.setFilePath(savePath);
                                // Without upload, the page gets a FilePath object whose filePath
                                // is the local image path.
                                callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(filePath));
                            }
                        } else {
                            //截屏失败
                            dialog.dismiss();
                            // An empty path means no image was saved, so the page gets "fail" and
                            // a long toast points the user to the storage permission.
                            if (callBackFunction != null) {
                                callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                            }
                            UIUtils.showToastLong("生成屏幕截图失败，请到设置里面打开文件存储权限");
                        }

                    }
                });
                break;
            case EXTRA_ISSECONDDISPLAY://查询是否存在双屏
                // The answer is the string "yes" or "no", not a boolean.
                boolean isSecondDisplay = mPresentation != null;
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(isSecondDisplay ? "yes" : "no"));
                }
                break;
            case EXTRA_SCREENSHOTANDSHARE:
                try {
                    UMShareContext umShareContext = new UMShareContext(H5BridgeHelper.getActivity(mWebView));
                    // The raw JSON goes straight to UMShareContext, which takes the screenshot and
                    // shares it; the callback is parked like the other shares.
                    umShareContext.screenShotAndShare(data);
                    if (callBackFunction != null) {
                        ExtraBridge.callBackFunctionAll = callBackFunction;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_LOGOUT:
                // An empty JSON logs out at once through hook code 10009; any non-empty payload
                // first shows a confirmation dialog.
                if (StrUtils.isNull(this.data)) {
                    mH5BridgeHook.motion(10009);
                } else {
                    showCloseDialog();
                }
                break;
            case EXTRA_SETRESULT:
                Activity activityTemp = H5BridgeHelper.getActivity(mWebView);
                // The instanceof test also rules out null, so no result is set when the web view
                // has no activity.
                if (activityTemp instanceof Activity) {
                    Intent intent = new Intent();
                    // The raw JSON string is returned unparsed under "localJSdata" with RESULT_OK,
                    // and then the page closes.
                    intent.putExtra("localJSdata", this.data);
                    activityTemp.setResult(Activity.RESULT_OK,
                            intent);
                    activityTemp.finish();
                }
                break;
            case EXTRA_OPENURI:
                GoToRequestBean goToRequestBean =
                        GsonHelper.getInstance().fromJson(data, GoToRequestBean.class);
                // Opening the module is left to the hook under code 10010; the parsed bean is used
                // only for the analytics event.
                mH5BridgeHook.motion(10010, mActivity, function, data);
                // Analytics errors, including a null bean, are swallowed, so they do not stop the
                // navigation already requested.
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("moduleName", goToRequestBean.getKey());
                    UMUtil.onEvent(mActivity, "moduleShow", map);
                } catch (Exception e) {

                }
                break;
            case EXTRA_SETBACKACTION:
                mH5BridgeHook.motion(10013, mActivity, function,data);
                break;
            case EXTRA_CLOSE:
                Activity webViewActivity = H5BridgeHelper.getActivity(mWebView);
                if (webViewActivity != null) {
                    webViewActivity.finish();
                }
                break;
            case EXTRA_PHOTOANDUPLOAD:
                try {
                    MaxSize maxSize =
                            GsonHelper.getInstance().fromJson(data, MaxSize.class);
                    // Clamps the count to the range 1 to 9 at the edges: a missing or zero maxSize
                    // becomes 1 and 12 becomes 9, while 3 passes through.
                    if (maxSize.getMaxSize() == 0) {
                        maxSize.setMaxSize(1);
                    } else if (maxSize.getMaxSize() > 9) {
                        maxSize.setMaxSize(9);
                    }
                    // The picker is set up with the limit and an empty preselection before the
                    // hook is notified with code 10011.
                    PictureSelectorConfig.initMultiConfig(mActivity,
                            maxSize.getMaxSize(), new ArrayList<>());
                    mH5BridgeHook.motion(10011, mActivity, function, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unknown API names fall through and the page gets no reply.
            default:
                //无需拦截
                break;
        }

    }

    //region 权限相关方法
    private void requestLocationPermissions(String data, CallBackFunction function) {
        // Both READ and WRITE external storage must be granted before dealHandler runs any action,
        // including ones such as the version query that touch no files.
        if (        ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&          ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //有存储权限
            dealHandler(data,function);
        } else {
            // When either permission is missing, both are requested under EXTRA_REQ_CODE and the
            // current call is not run from here.
            Activity activity = mActivity;
            if (activity != null) {
                //获取存储权限
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTRA_REQ_CODE);
            }
        }
    }

    //申请权限时的处理
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, String data, CallBackFunction callBackFunction) {
        // Static, so the caller passes the data and callback back in. An empty grantResults, as
        // from a cancelled request, counts as denied, and only the first entry is checked.
        if (requestCode == EXTRA_REQ_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意权限申请
            } else {
                //未同意权限申请
                ToastUtils.show(UIUtils.getContext(),  "需要使用存储等权限，可以到“设置-应用-权限”重新打开");
            }
            // Whether permission was granted or denied, the page gets an error "fail" reply and
            // the request is not rerun here, so the page has to call again once permission is
            // held.
            if (callBackFunction != null) {
                callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
            }
        }
    }
    //endregion

    //endregion

    //region 展示关闭的dialog box

    // 退出前弹出确认对话框
    private void showCloseDialog() {
        // 首先选定一个Activity对象
        Activity mActivity = H5BridgeHelper.getActivity(mWebView);
        // 创建一个Dialog吧
        final Dialog dialog = new Dialog(mActivity, R.style.common_dialog_style);
        //填充对话框的布局
        dialog.setContentView(R.layout.layout_dialog);
        //初始化控件
        // 获取Dialog的窗口
        Window dialogWindow = dialog.getWindow();
        // The dialog sits centered, stretches to full width and takes the height of its content.
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // These ids must exist in layout_dialog, because findViewById returns null for an id it
        // cannot find.
        TextView content = (TextView) dialog.findViewById(R.id.content); // 取得内容的View对象
        Button dialog_cancel = (Button) dialog.findViewById(R.id.dialog_cancel); // 取消按钮的View
        // 对象
        Button dialog_confirm = (Button) dialog.findViewById(R.id.dialog_confirm); // 确定按钮的View
        // 对象
        content.setText("你确定要退出吗?");
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hands logout to the hook under code 10009; the dialog is not dismissed
                // here.
                mH5BridgeHook.motion(10009);
            }
        });
        dialog.show();

    }

    //endregion
    /** 确认按钮点击时执行退出 */
    DialogInterface.OnClickListener listener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Only the positive button triggers logout code 10009; negative and neutral
                    // clicks do nothing.
                    if (id == Dialog.BUTTON_POSITIVE) {
                        //关闭操作
                        mH5BridgeHook.motion(10009);
                    }
                }
            };

    /**
     * Answers the parked share callback with "ok" and clears it so it fires once. Returns 1 when a
     * callback was waiting and 0 when none was, so a second call in a row returns 0.
     */
    public static int invokeSuccessCallBackAll() {
        if (callBackFunctionAll != null) {
            callBackFunctionAll.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
            ExtraBridge.callBackFunctionAll = null;
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Failure counterpart: sends an error "fail" to the parked callback, if there is one, and
     * clears it, without telling the caller whether a callback was waiting.
     */
    public static void invokeFailCallBackAll() {
        if (callBackFunctionAll != null) {
            callBackFunctionAll.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
            ExtraBridge.callBackFunctionAll = null;
        }
    }
}
