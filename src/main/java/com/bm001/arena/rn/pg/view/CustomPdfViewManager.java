/*
 * Runs a React Native view manager that exposes a native PDF viewer to JavaScript under the name
 * "CustomPdfView". JavaScript sends the "init" command with a URL, and the manager downloads that
 * URL asynchronously while a progress dialog is shown. It writes the returned stream to a file in
 * the app cache directory, then loads that file into the view on the main thread. The manager
 * keeps the most recently created view and context in fields, so commands act on that stored view
 * rather than on the `root` argument. Page rendering errors come back through `onPageError` as a
 * toast.
 */
package com.bm001.arena.rn.pg.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

/**
 * Implements the page-error listener so that `displayFromUri` can pass the manager itself to the
 * PDF loader.
 */
public class CustomPdfViewManager extends SimpleViewManager<CustomPdfView> implements OnPageErrorListener {
    // 自定义原生控件类
    private CustomPdfView mCustomPdfView;

    /**
     * Set in createViewInstance and used only to emit the init-error event back to JavaScript.
     */
    private ThemedReactContext mContext;

    private static final String SYNOPTIC_NETWORK_CUSTOM_VIEW = "CustomPdfView";

    /**
     * Key that JavaScript uses to look up command id 1 in getCommandsMap.
     */
    private static final String HANDLE_METHOD_NAME_INIT = "init";

    /*
    * 命令的ID。
    * JS中调用带参函数的时候，利用这里定义的id当做第一个参数。
    *
    * */
    private static final int HANDLE_METHOD_ID_INIT = 1;

    // 当前Activity
    private Activity mCurrentActivity;
    public CustomPdfViewManager() {

    }

    /*
    *
    * 创建一个View实例，这详单于初始化过程。
    * */
    @Override
    protected CustomPdfView createViewInstance(ThemedReactContext reactContext) {
        Log.i("CustomPdfView","----createViewInstance");
        mContext = reactContext;
        mCurrentActivity = reactContext.getCurrentActivity();
        // Falls back to the app's foreground activity when the React context has no current
        // activity, because the view is built with an Activity context.
        mCurrentActivity = mCurrentActivity == null ? ConfigConstant.getForegroundActivity() : mCurrentActivity;
        // Overwrites the field on every creation, so only the latest view instance receives
        // downloaded files.
        mCustomPdfView = new CustomPdfView(mCurrentActivity, null);
        return mCustomPdfView;
    }

    @Override
    public void onDropViewInstance(CustomPdfView view) {
        Log.i("CustomPdfView","----onDropViewInstance");
        super.onDropViewInstance(view);
    }

    /*
    * MapBuilder.of是Build模式
    * 将命令映射到数字上
    *
    * */
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the single command "init" to id 1, which receiveCommand switches on.
        Map<String, Integer> commandsMap = MapBuilder.of(HANDLE_METHOD_NAME_INIT, HANDLE_METHOD_ID_INIT);
        commandsMap.put(HANDLE_METHOD_NAME_INIT,HANDLE_METHOD_ID_INIT);
        return commandsMap;
    }

    @Override
    public void receiveCommand(final CustomPdfView root, int commandId, final ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        Log.i("CustomPdfView","receiveCommand: commandId" + commandId);

        // Ignores commands that arrive before any view has been created.
        if (mCustomPdfView == null) {
            return;
        }

        switch (commandId) {
            case HANDLE_METHOD_ID_INIT:

                try {
                    // Argument 0 must be the URL string; if reading it throws, the catch below
                    // emits "onPopTabSetInitError" with an empty map.
                    String commandHttpUrl = args.getString(0);
                    // A null or empty URL does nothing at all: no dialog, no download and no
                    // event.
                    if(!TextUtils.isEmpty(commandHttpUrl)) {
                        // The cache file is named from the URL, so two URLs that yield the same
                        // name write over the same file.
                        String fileName = FileUtil.getFileName(commandHttpUrl);
                        MessageManager.showProgressDialog("加载中...");
                        BizNetworkHelp.getInstance().downloadAsyncHttp(commandHttpUrl, new BizNetworkHelp.NetworkCallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                MessageManager.closeProgressDialog();

                                // The download callback delivers the response body as an
                                // InputStream, which is cast directly.
                                InputStream inputStream = (InputStream) object;
                                BufferedSink sink = null;
                                String path = UIUtils.getContext().getCacheDir().getPath() + File.separator + fileName;
                                try {
                                    sink = Okio.buffer(Okio.sink(new File(path)));
                                    // Drains the whole response into the cache file before
                                    // anything is displayed.
                                    sink.writeAll(Okio.source(inputStream));
                                    // Display is posted to the main thread and only after the
                                    // write succeeded; an IO error only prints a stack trace and
                                    // leaves the view unchanged.
                                    UIUtils.runInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayFromUri(path, fileName);
                                        }
                                    });
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Closing the sink in finally flushes its buffer to the file
                                    // and releases it on both success and failure.
                                    if (sink != null) {
                                        try {
                                            sink.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }


                            }

                            @Override
                            public void onFailure(Object object) {
                                // On failure only the dialog is closed; JavaScript gets no event.
                                MessageManager.closeProgressDialog();
                            }
                        });
                    }
                } catch (Exception error) {
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                            "onPopTabSetInitError", Arguments.createMap());
                }
                break;
        }
    }

    /**
     * Recycles any document already loaded before loading the new file. It opens at page 0 with
     * annotations drawn and 10 units of spacing between pages, and routes page errors to
     * onPageError.
     */
    private void displayFromUri(String path, String fileName) {
        if (mCustomPdfView != null) {
            if (!mCustomPdfView.isRecycled()) {
                mCustomPdfView.recycle();
            }
            try {
                mCustomPdfView.fromFile(new File(path))
                        .defaultPage(0)
                        .enableAnnotationRendering(true)
                        .spacing(10)
                        .onPageError(this)
                        .load();
            } catch (Exception e) {
                // A load failure is only printed; the view stays empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Only a toast is shown; no event reaches JavaScript.
        UIUtils. showToastShort("无法预览当前PDF文件");
    }

    @Override
    public String getName() {
        // Component name JavaScript uses to mount this view.
        return SYNOPTIC_NETWORK_CUSTOM_VIEW;
    }
}
