/*
 * Downloads an icon font file to the cache path, records which source it came from, then asks
 * RnApplication to configure the RN icon typeface. run takes one of two routes: with a URL given
 * to the constructor it checks and downloads that URL directly; without one it first fetches a
 * config from the online API and uses its data.version. The string passed around as the version is
 * also the address that downFile downloads, so the cached version is that address. The last
 * version is held in a static field shared by all instances and mirrored in the SP cache under
 * TTF_VERSION_SP_KEY.
 */
package com.bm001.arena.rn.cache;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.NetworkApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.log.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownloadTtfTask implements Runnable {
    private static final String TAG = "DownloadTtfTask---";
    private static final String LOG_PREFIX_001 = "BM001_LOG";
    public static String TTF_VERSION_SP_KEY="TTF_VERSION";//存储版本key
    public static String TTF_VERSION_SP_KEY_RN = "TTF_VERSION_SP_KEY_RN";//存储版本key
    /**
     * getTTFVersion fills this from the SP cache when it is empty. Because it is static, a version
     * saved by one task is seen by later tasks in the same process.
     */
    private static String TTF_VERSION="";//存储版本值
    /**
     * Retries left after a null download stream. A value of 2 allows up to three download attempts
     * per task instance, and the counter is never reset.
     */
    private int mRetryDownloadSize=2;//重新下载配置(2次)
    private String mDownloadUrl;//传入的下载链接
    public DownloadTtfTask() {
    }

    public DownloadTtfTask(String url) {
        this.mDownloadUrl = url;
    }

    @Override
    public void run() {
        Log.i(LOG_PREFIX_001,"DownloadTtfTask---开始下载ttf文件");
        if(!TextUtils.isEmpty(mDownloadUrl)){//携带下载链接
            checkAndDownload(mDownloadUrl);
        }else{//无下载链接
            downTTFFile();
        }
        Log.i(LOG_PREFIX_001,"DownloadTtfTask---执行完成");
    }

    /**
     * ====================================== 执行下载 ========================
     * */
    /**
     * 获得下载配置信息/开始下载
     * */
    public void downTTFFile() {
        // The config URL is the online base URL plus /api/ttf/ plus the project id. A failed
        // request is reported to Bugly and leaves ttfConfig null, which leads to the
        // default-typeface branch below.
        String downTTFConfigUrl = NetworkApplication.getInstance().getOnlineUrl() + "/api/ttf/"+RnApplication.getInstance().PROJECT_ID;
        JSONObject ttfConfig = null;
        try {
            ttfConfig = BizNetworkHelp.getInstance().getHttp(downTTFConfigUrl, null);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        if (ttfConfig != null) {
            // getIntValue returns 0 when "status" is missing, so such a response takes the
            // non-success path.
            int status = ttfConfig.getIntValue("status");
            // Any status other than 1 skips the download and configures the existing typeface.
            if(status == 1){
                JSONObject data = ttfConfig.getJSONObject("data");
                // This value is both the version compared against the cache and the address that
                // is later downloaded.
                String ttf_version = data.getString("version");//需要下载的文件 版本标识
                checkAndDownload(ttf_version);
            } else{
                RnApplication.getInstance().configRNTypefaceIconfont();
            }
        } else{//配置异常 下载失败(默认运行)
            Log.i(LOG_PREFIX_001,"DownloadTtfTask---获得下载配置信息，异常");
            RnApplication.getInstance().configRNTypefaceIconfont();
        }
    }

    /***
     * 判断文件版本/开始下载
     * */
    private void checkAndDownload(String ttf_version){
        if (checkNeedDownload(ttf_version)) {
            LogUtils.d(TAG,ttf_version);
            Log.i(LOG_PREFIX_001,"DownloadTtfTask---获得下载配置信息，新版本："+ttf_version);
            // downFile configures the typeface itself after a success, after a caught save error
            // and after the retries run out, so this branch does not configure it.
            downFile(ttf_version, CacheApplication.getInstance().getArenaIcon());//开始下载
        } else{
            Log.i(LOG_PREFIX_001,"DownloadTtfTask---获得下载配置信息，无新版本下载");
            RnApplication.getInstance().configRNTypefaceIconfont();
        }
    }
    /**
     * 判断是否需要下载
     * */
    public boolean checkNeedDownload(String ttf_version){
        //为新版本 或路径存在但不是文件，重新下载
        String saveFilePath = CacheApplication.getInstance().getArenaIcon();
        File file = new File(saveFilePath);
        // Downloads when a non-empty version differs from the cached one, e.g. cached "a" and new
        // "b", or when the save path exists as a directory. An unchanged or empty version returns
        // false unless the path is a directory.
        if ((!TextUtils.isEmpty(ttf_version) && !getTTFVersion().equals(ttf_version))
                || (file.exists() && !file.isFile())) {
            return true;
        }
        return false;
    }

    /**
     * 下载
     * */
    public void downFile(final String versionPath, final String savePath) {
        // A null stream counts as a failed download and goes to the retry branch at the bottom.
        InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp(versionPath);
        if (inputStream != null) {
            Log.i(LOG_PREFIX_001,"DownloadTtfTask---下载ttf文件成功，开始保存");
            BufferedSource source = Okio.buffer(Okio.source(inputStream));

            BufferedSink sink = null;
            try {
                //下载
                File fileTemp = new File(savePath+".tmp");
                if (fileTemp.isDirectory()) {
                    fileTemp.delete();
                }
                // The parent directory is everything before the last separator. A path with no
                // separator makes substring throw, and the Throwable catch logs it.
                File fileDir = new File(savePath.substring(0, savePath.lastIndexOf(File.separator)));
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                if (!fileTemp.exists()) {
                    fileTemp.createNewFile();
                }
                sink = Okio.buffer(Okio.sink(fileTemp));
                sink.writeAll(source);

                //下载完成后修改名称，避免出现错误
                File newFile = new File(savePath);
                fileTemp.renameTo(newFile);
                // The version is recorded only after writeAll returns. A stream that fails
                // mid-copy leaves the old version in place, so the next run downloads again.
                setTTFVersion(versionPath);
                Log.i(LOG_PREFIX_001,"DownloadTtfTask---下载ttf文件成功，保存成功");
            } catch (FileNotFoundException e) {
                Log.i(LOG_PREFIX_001,"DownloadTtfTask---下载ttf文件成功，保存异常："+e.getMessage());
                e.printStackTrace();
            } catch (Throwable e) {
                Log.i(LOG_PREFIX_001,"DownloadTtfTask---下载ttf文件成功，保存异常："+e.getMessage());
                e.printStackTrace();
            } finally {
                if (sink != null) {
                    try {
                        sink.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after a success and after a caught save error alike, so the typeface is
            // configured with whatever file is at savePath.
            RnApplication.getInstance().configRNTypefaceIconfont();
        }else{
            //下载异常，重新下载
            if(mRetryDownloadSize>0){
                mRetryDownloadSize--;
                downFile(versionPath,savePath);
            }else{
                RnApplication.getInstance().configRNTypefaceIconfont();
            }
        }
    }

    /***
     * ==========================版本控制====================================================
     * */
    public String getTTFVersion(){
        // Reads the SP cache only while StrUtils.isNull reports the field empty, and passes the
        // current field as the default.
        if(StrUtils.isNull(TTF_VERSION)){
            String versionCode =CacheApplication.getInstance().readSpCache(TTF_VERSION_SP_KEY,String.class,TTF_VERSION);
            TTF_VERSION = versionCode;
        }
        return TTF_VERSION;
    }
    public void setTTFVersion(String versionCode){
        // Updates the in-memory value and the SP cache together, so getTTFVersion does not need to
        // reread storage.
        TTF_VERSION =versionCode;
        CacheApplication.getInstance().refreshSpCache(TTF_VERSION_SP_KEY,String.class,versionCode,false);
    }

}
