/*
 * Downloads a router's remote file asynchronously and reports the result to whichever callback
 * SerialExecutor holds for that file's URL. A successful stream is written through
 * CacheManager.saveRouter. After a success, a storage failure or a network failure, that URL's
 * callback entry is removed.
 */
package com.bm001.arena.rn.cache;

import android.text.TextUtils;

import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.router.Router;

import java.io.IOException;
import java.io.InputStream;

public class DownloadManager {
    private static DownloadManager sDownloadManager = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return sDownloadManager;
    }

    public interface DownloadRouterCallBack {
        void onSuccess(Router router);

        void onFailure(String msg);
    }

    public enum DownloadMode {
        PRIORITY("只下载优先级高的"), ALL("全部下载");

        DownloadMode(String mode) {
            this.mode = mode;
        }

        String mode;

    }

    /**
     * An empty remote URL returns without calling any callback and without clearing the
     * SerialExecutor entry.
     */
    public void downloadRouter(final Router router, final DownloadRouterCallBack callBack) {

        final String fileUrl = router.getRemote_file();
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        BizNetworkHelp.getInstance().downloadAsyncHttp(fileUrl, new BizNetworkHelp.NetworkCallBack() {
            @Override
            public void onSuccess(Object object) {
                InputStream in = ((InputStream) object);

                try {
                    CacheManager.getInstance().saveRouter(router, in);
                    // The callback is looked up in SerialExecutor by URL instead of using the
                    // callBack parameter, so the result goes to whatever is registered under that
                    // key when the download finishes.
                    DownloadRouterCallBack callback = SerialExecutor.getInstance().getCallBackByUri(router.getRemote_file());
                    if (callback != null) {
                        callback.onSuccess(router);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DownloadRouterCallBack callback = SerialExecutor.getInstance().getCallBackByUri(router.getRemote_file());
                    if (callback != null) {
                        callback.onFailure("存储失败了");
                    }
                } finally {
                    // Runs after both a successful save and a storage failure, so the URL's entry
                    // is cleared either way.
                    SerialExecutor.getInstance().removeCallBackByUri(router.getRemote_file());
                }
            }

            @Override
            public void onFailure(Object object) {
                DownloadRouterCallBack callback = SerialExecutor.getInstance().getCallBackByUri(router.getRemote_file());
                SerialExecutor.getInstance().removeCallBackByUri(router.getRemote_file());
                if (callback != null) {
                    callback.onFailure("失败了");
                }

            }
        });


    }


}
