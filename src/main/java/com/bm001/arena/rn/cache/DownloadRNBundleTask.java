package com.bm001.arena.rn.cache;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 下载Bundle文件的Task
 */
public class DownloadRNBundleTask implements Runnable{


    private static final String TAG = "DownloadRNBundleTask---";
    /**
     * 需要重试的时候重试的次数
     */
    private int mRetryDownloadSize = 2;
    /**
     * 检查最新版本请求，需要重试的时候重试的次数
     */
    private int mRetryCheckSize = 2;

    /**
     * 微应用版本低于当前APP支持的最低版本
     */
    public static final int TYPE_LOWER_SUPPORT_MIN_VERSION=1;
    /**
     * 没有可用的新微应用版本
     */
    public static final int TYPE_NOT_NEW_VERSION=2;
    /**
     * RN 更新成功
     */
    public static final int TYPE_OK=0;

    /**
     * 检查最新bundle的地址
     */
    public static String CHECK_BUNDLE_UPDATE_URL = "https://update.example/api/map";

     @Override
    public void run() {
         Log.i("BM001_LOG", TAG+"开始检查是否有新的bundle");
         checkNewBundle();
        Log.i("BM001_LOG", TAG+"执行完成");
    }


    /**
     * 检查是否有新版本的bundle
     */
    public void checkNewBundle(){
        // The query names the platform, category, environment and project; "sv" is always sent as
        // 1.
        HashMap<String,Object> params=new HashMap<>(3);
        params.put("platform","android");
        params.put("category",1);
        params.put("eid", BasisConfigConstant.ENV_ID_VALUE);
        params.put("pid",RnApplication.getInstance().PROJECT_ID);
        params.put("sv",1);
        JSONObject res = null;
        // An exception from the request is sent to crash reporting and treated like a null
        // response, so it also uses up a retry.
        try {
            res = BizNetworkHelp.getInstance().getHttp(CHECK_BUNDLE_UPDATE_URL, params);
        }catch (Throwable e){
            CrashReport.postCatchedException(e);
        }
        // Retries recurse and share one counter: at most three requests in total, then the method
        // returns with no broadcast.
        if(res==null){
            if(mRetryCheckSize>0){
                mRetryCheckSize--;
                checkNewBundle();
            }
            return;
        }
        try {
            int status = res.getIntValue("status");
            // Only status 1 is handled; any other status, missing data or an empty route list ends
            // silently.
            if(status==1){
                JSONObject data = res.getJSONObject("data");
                if(data!=null) {

                    JSONArray routes = data.getJSONArray("routes");
                    if(routes!=null&&routes.size()!=0) {
                        int len = routes.size();
                        String version = null;
                        String minSupportVersion = null;
                        String downloadFileUrl = null;
                        for (int i = 0; i < len; i++) {
                            JSONObject route = routes.getJSONObject(i);
                            String uri = route.getString("uri");
                            if ("rn://ehome".equals(uri)) {
                                downloadFileUrl = route.getString("remote_file");
                                // Builds other than the ehome app prefer the compressed Android
                                // file when the route supplies one, otherwise keeping remote_file.
                                if (!BasisConfigConstant.isEhomeApp()) {
                                    String andRarFile = route.getString("android_rn_remote_file_rar");
                                    if (!TextUtils.isEmpty(andRarFile)) {
                                        downloadFileUrl = andRarFile;
                                    }
                                }
                                // The file name, split on "_", carries the version in part 1 and,
                                // when there are at least four parts, a version-code range in part
                                // 2. Example: "x_2.1.0_100-200_y" gives version "2.1.0" and range
                                // "100-200"; with only three parts there is no range.
                                String fileName = FileUtil.getFileName(downloadFileUrl);
                                if (fileName.contains("_")) {
                                    String[] split = fileName.split("_");
                                    if (split.length >= 3) {
                                        version = split[1];
                                        if(split.length>=4){
                                            minSupportVersion = split[2];
                                        }
                                        if(!TextUtils.isEmpty(version)) {
                                            // Only a compareVersion result of 0 or -1 against the
                                            // fixed "2.0.0" lets the update go on; any other
                                            // result broadcasts TYPE_LOWER_SUPPORT_MIN_VERSION.
                                            int compare = AppUtils.compareVersion("2.0.0", version);

                                            if ((compare == 0 || compare == -1)) {//最小支持的版本，不低于当前APP

                                                // The range is "min-max" app version codes, and only
                                                // the minimum is enforced. Example: with "100-200",
                                                // version code 99 stops here with a lower-version
                                                // hint and a TYPE_NOT_NEW_VERSION broadcast, while
                                                // 250 goes on. A non-numeric part throws
                                                // NumberFormatException, which the outer catch
                                                // handles.
                                                if(!TextUtils.isEmpty(minSupportVersion)&&minSupportVersion.contains("-")){
                                                    String[] vs = minSupportVersion.split("-");
                                                    int minApkCode = Integer.parseInt(vs[0]);
                                                    int maxApkCode = Integer.parseInt(vs[1]);
                                                    final int appVersionCode = AppUtils.getVersionCode(UIUtils.getContext());
                                                    if(minApkCode>appVersionCode){
                                                        //不支持当前APP版本
                                                        RnApplication.getInstance().createAppVersionLowerHint();
                                                        hint(TYPE_NOT_NEW_VERSION,"最新微应用版本不支持当前apk使用");
                                                        return;
                                                    }
                                                }


                                                // The stored value has the form "url######version",
                                                // written by doDownloadBundleFile; cutting at the
                                                // last separator leaves the URL to compare. An empty
                                                // stored value never equals a non-empty URL, so the
                                                // first check downloads.
                                                String oldFileName = CacheApplication.getInstance().readSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, "");

                                                String oldVersionUrl=oldFileName;
                                                //获取旧的微应用版本号
                                                if (!TextUtils.isEmpty(oldVersionUrl)
                                                        &&oldVersionUrl.contains("######")) {
                                                    //{   下载路径######微应用版本号   }
                                                    oldVersionUrl = oldVersionUrl.substring(0, oldVersionUrl.lastIndexOf("######"));
                                                }

                                                //开始下载
                                                if (!oldVersionUrl.equals(downloadFileUrl)) {
                                                    // Any difference in URL triggers the download, not a
                                                    // higher version number, so a different file with an
                                                    // older version is also fetched.
                                                    doDownloadBundleFile(downloadFileUrl, version);
                                                    return;
                                                } else {//已经是最新版本
                                                    hint(TYPE_NOT_NEW_VERSION,"暂无最新微应用版本");
                                                    return;
                                                }
                                            }else {
                                                hint(TYPE_LOWER_SUPPORT_MIN_VERSION,"微应用版本低于当前APP支持的最低版本");
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached when the file name lacks the expected parts or the
                                // version is empty; nothing is broadcast.
                                return;
                            }
                        }
                    }
                }

            }
        } catch (Exception e){
            // Parse errors, including a bad version-code range, are logged and reported instead of
            // propagating to run.
            e.printStackTrace();
            BuglyLog.i(TAG, e.getMessage());
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Sends an in-process local broadcast carrying one of the TYPE_ constants under "type" and the
     * text under "message".
     */
    public void hint(final int type,final String msg){
        Intent intent = new Intent("com.bm001.arena.rn.cache.downloadReceiver");
            intent.putExtra("type",type).putExtra("message", msg);
            LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
    }

    /**
     * 开始下载文件
     * @param downloadFileUrl 下载地址
     * @param version 版本号
     */
    public void doDownloadBundleFile(final String downloadFileUrl, final String version) {
        Log.i("BM001_LOG", TAG+"开始下载");
        // A null stream is retried recursively while download retries remain, then given up with
        // no broadcast.
        InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp(downloadFileUrl);
        if(inputStream==null){
            if(mRetryDownloadSize>0){
                mRetryDownloadSize--;
                doDownloadBundleFile(downloadFileUrl,version);
            }
            return;
        }
        Log.i("BM001_LOG", TAG+"下载完成");
        //保存文件
        BufferedSink bs = null;
        try {
            Source source = Okio.source(inputStream);
            File bundleFile = new File(RnApplication.getBundlePath());
            // Writing to a sibling ".tmp" file keeps the current bundle intact until the new one
            // is complete.
            File tmpFile = new File(bundleFile.getPath() + ".tmp");
            bs = Okio.buffer(Okio.sink(tmpFile));
            // ".rar" URLs are read fully into memory and gunzipped; other URLs are streamed
            // straight to disk.
            if(downloadFileUrl.toLowerCase().endsWith(".rar")) {
                //以.rar结尾的文件是gzip压缩的，解压
                byte[] uncompressData = uncompress(Okio.buffer(source).readByteArray());
                if (uncompressData == null) {
                    throw new IOException("uncompress bundle failed");
                }
                bs.write(uncompressData);
            }else {
                bs.writeAll(source);
            }
            // Closing here flushes the buffer to disk before the rename; the finally block closes
            // the sink again.
            bs.close();
            if (!tmpFile.renameTo(bundleFile)) {
                throw new IOException("rename bundle file failed");
            }
            // The URL and version are saved only after a successful rename, so a failed download
            // keeps the old value and the next check tries again.
            CacheApplication.getInstance().refreshSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, downloadFileUrl + "######" + version, true);
            Log.i("BM001_LOG", TAG+"保存成功");
            hint(TYPE_OK,"下载完成");
        }catch (FileNotFoundException fe){
            // Failures are only printed: no broadcast is sent and the stored URL stays as it was.
            fe.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

      /**
       * Gunzips a whole byte array in memory; null or empty input, or any error while reading the
       * gzip data, gives null instead of an exception.
       */
      public static byte[] uncompress(byte[] bytes) {
          if (bytes == null || bytes.length == 0) {
              return null;
          }

          ByteArrayOutputStream out = new ByteArrayOutputStream();
          ByteArrayInputStream in = new ByteArrayInputStream(bytes);
          try {
              GZIPInputStream zipStream = new GZIPInputStream(in);
              byte[] buffer = new byte[1024];
              int offset = -1;
              while ((offset = zipStream.read(buffer)) >= 0) {
                  out.write(buffer, 0, offset);
              }
          } catch (Exception e) {
              e.printStackTrace();
              return null;
          }
          return out.toByteArray();
      }
}
