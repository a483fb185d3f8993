/*
 * Stores downloaded route bundle files in an app directory and hands their local paths back to
 * routers. saveRouter, getRouterLocalFile and hasRouterInLocal all build a path the same way, so
 * they agree on where a file lives. The path joins the part of the router URI before "://", an MD5
 * hash of the remote file URL, and that URL's extension. getRouterLocalFile answers at once when
 * the file exists; otherwise it queues a download on SerialExecutor, and DownloadManager later
 * writes the result back through saveRouter. Writes go to a ".temp" sibling that is renamed into
 * place only after the whole stream has been copied.
 */
package com.bm001.arena.rn.cache;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bm001.arena.rn.router.Router;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.MD5Util;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheManager {
    public static final String FILE_TEMP = ".temp";

    private String basePath;

    /**
     * The app's external files directory is used when external storage is mounted; otherwise the
     * path falls back to internal storage. basePath always ends with a separator, so later code
     * can append names directly.
     */
    private CacheManager() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

            File file = UIUtils.getContext().getExternalFilesDir(DOWNLOAD);
            if (null != file) {
                basePath = file.getPath() + File.separator;
            }
        }
        if (TextUtils.isEmpty(basePath)) {
            basePath = UIUtils.getContext().getFilesDir().getPath() + File.separator + DOWNLOAD + File.separator;
        }

        LogUtils.d("baseFile:" + basePath);
    }

    public static CacheManager getInstance() {
        return sCacheManager;
    }


    private static CacheManager sCacheManager = new CacheManager();

    public static String DOWNLOAD = "download";

    @Deprecated
    public String getBasePath() {
        return basePath;
    }

    public static final String COMMON_BUNDLE = "common.android.bundle";

    public void saveRouter(Router router, InputStream in) throws IOException {
        String fileName = router.getUri().split("://")[0];
        String filePath = basePath + fileName + File.separator + MD5Util.hash(router.getRemote_file()) + "." + MimeTypeMap.getFileExtensionFromUrl(router.getRemote_file());
        String filePathTemp = basePath + fileName + File.separator + MD5Util.hash(router.getRemote_file()) + "." + MimeTypeMap.getFileExtensionFromUrl(router.getRemote_file()) + FILE_TEMP;

        File baseFile = new File(filePath);
        File path = baseFile.getParentFile();
        if (!path.exists()) {//如果不存在，
            path.mkdirs();
        }

        // An existing final file counts as complete, so the input stream is left unread and the
        // router's local path is not set on this path.
        if (baseFile.exists()) {//文件已经存在
            return;
        }


        // A temp file left by an earlier interrupted write is deleted so the new copy starts
        // empty.
        File tempFile = new File(filePathTemp);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        tempFile.createNewFile();

        FileOutputStream outputStream = new FileOutputStream(tempFile, false);

        byte[] buffer = new byte[1024];
        int count = 0;
        InputStream commonBundleStream = null;

        // For split routers, the common bundle from the app's assets is written first and the
        // downloaded stream is appended after it, so the saved file is both joined together.
        if (router.getProperties() != null && router.getProperties().getSplit()) {
            //如果是分包,就要合并common bundle
            commonBundleStream = UIUtils.getContext().getAssets().open(COMMON_BUNDLE);
            while ((count = commonBundleStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            commonBundleStream.close();
        }

        while ((count = in.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }

        in.close();
        outputStream.flush();
        outputStream.close();


        // Renaming only after both streams are closed means a crash mid-copy leaves only a temp
        // file, which the exists check above never takes for a finished one.
        renameFile(filePathTemp);

        router.setLocal_remote_file(filePath);
    }

    private void deleteOutdateFile(File file, String currentFilePath) {
        File[] array = file.listFiles();
        for (int i = 0; i < array.length; i++) {
            if (array[i].getAbsolutePath().equals(currentFilePath)) {

            } else {
                BasisToolFile.deleteFile(array[i]);
            }
        }
    }

    /**
     * Strips the temp suffix to get the final name; any failure, including a refused rename,
     * reaches the caller as an IOException.
     */
    private void renameFile(String absolutePath) throws IOException {
        try {
            File file = new File(absolutePath);
            if (file.exists()) {
                String filePathTemp = absolutePath.replaceAll(FILE_TEMP, "");
                boolean rename = file.renameTo(new File(filePathTemp));
                if (!rename) {
                    throw new IOException("rename file fail");
                }
            } else {
                LogUtils.i("file", "file not exist");
            }
        } catch (Exception e) {
            throw new IOException("没有下载到临时文件");
        }
    }

    public void getRouterLocalFile(final Router router, final DownloadManager.DownloadRouterCallBack callBack) {
        if (router == null) {
            callBack.onFailure("router == null");
            return;
        }

        String fileName = router.getUri().split("://")[0];
        String filePath = basePath + fileName + File.separator + MD5Util.hash(router.getRemote_file()) + "." + MimeTypeMap.getFileExtensionFromUrl(router.getRemote_file());
        final File file = new File(filePath);
        // The expected local path is set on the router before the existence check, so it is there
        // even while a download is still pending.
        router.setLocal_remote_file(filePath);
        if (file.exists()) {
            if (callBack != null) {
                callBack.onSuccess(router);
            }
        } else {
            // The task is keyed by the remote URL, and DownloadManager later looks the callback up
            // by that same key.
            SerialExecutor.getInstance().add(router.getRemote_file(), callBack, new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().downloadRouter(router, callBack);
                }
            });
            SerialExecutor.getInstance().scheduleNext();
        }
    }

    /**
     * Checks the same path that saveRouter writes, without changing the router.
     */
    public boolean hasRouterInLocal(Router router) {
        String fileName = router.getUri().split("://")[0];
        String filePath = basePath + fileName + File.separator + MD5Util.hash(router.getRemote_file()) + "." + MimeTypeMap.getFileExtensionFromUrl(router.getRemote_file());
        final File file = new File(filePath);
        return file.exists();
    }
}
