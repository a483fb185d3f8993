/*
 * Static helpers that save images, bytes and empty audio files to storage, plus small stream and
 * path utilities. The main path starts at saveImageToAblum, which asks for the storage-write
 * permission. It then calls doDownloadFileToSave, which either downloads an http(s) address
 * through the network helper or opens the address as a local file. That data reaches
 * saveImageToPictures, which writes through MediaStore on API 29 and above, or to a file in the
 * public Pictures directory below that. The result goes back through ISaveImageToAblumCallback,
 * and the class keeps no state between calls.
 */
package com.bm001.arena.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.network.v1.BizNetworkHelp;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 保存图片到相册
     *
     * **/
    public static boolean saveImageToPictures(InputStream resIs, String mimeType) {
        // The result starts false-equivalent in every failure branch: each branch assigns bResult
        // exactly once before the broadcast check.
        boolean bResult;
        // The name is "IMG_" plus a second-resolution timestamp, so two saves within the same
        // second produce the same name.
        String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageType = TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType;
        Uri saveUri = null;
        // The extension is the text after the slash, so "image/png" gives "IMG_….png", while
        // "image/jpeg" is mapped to "jpg"; a type with no slash gives the whole type, because
        // indexOf returns -1 and substring starts at 0.
        fileName += "." + (imageType.equals("image/jpeg") ? "jpg" : imageType.substring(imageType.indexOf("/") + 1));
        if (Build.VERSION.SDK_INT >= 29) {
            // On exactly API 29 a MediaStore entry is inserted first and the stream is copied into
            // its Uri, which is kept for the scan broadcast; above 29 the MediaUtil overload takes
            // the stream itself, and saveUri stays null.
            if(Build.VERSION.SDK_INT == 29){
                saveUri = MediaUtil.insertImageFileIntoMediaStore(fileName, imageType, Environment.DIRECTORY_PICTURES);
                bResult = BasisToolFile.copyFile(resIs, saveUri);
            }else{
                bResult = MediaUtil.insertImageFileIntoMediaStore(fileName, imageType, Environment.DIRECTORY_PICTURES, resIs);
            }
        } else {
            File saveFile = getImageFileCache(fileName);
            try {
                saveUri = Uri.fromFile(saveFile);
                FileOutputStream outputStream = new FileOutputStream(saveFile);
                bResult = BasisToolFile.copyFileWithStream(outputStream, resIs);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bResult = false;
            }
        }
        if (bResult) {
            // 获取到文件Uri 通知系统刷新
            final Uri finalSaveUri = saveUri;
            // The media-scan broadcast is only posted to the main thread; this method returns
            // bResult without waiting for it.
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intentScan.setData(finalSaveUri);
                    UIUtils.getContext().sendBroadcast(intentScan);
                }
            });
        }
        return bResult;
    }

    /**
     * 获取目标文件
     *
     * **/
    public static File getImageFileCache(String fileName) {
        // Returns null on API 29 and above, where MediaStore is used instead; saveImageToPictures
        // calls this only in its below-29 branch.
        if (Build.VERSION.SDK_INT >= 29) {
            return null;
        }

        // The directory is created when missing; the result of mkdirs is not checked, so a failure
        // shows up later when the file is opened.
        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        return new File(outputDir + File.separator + fileName);
    }

    public static String getAudioFile(String fileName){
        try {
            // The path is "<external cache dir>/msc/", and the file is named fileName plus ".wav".
            String filePath =  UIUtils.getContext().getExternalCacheDir()+File.separator+"msc"+File.separator;
            File bi = new File(filePath);
            if (!bi.exists()) {
                bi.mkdirs();
            }
            File file = new File(filePath  + fileName + ".wav");
            // Marks the file for deletion when the VM exits normally; the path is still returned
            // for use until then.
            file.deleteOnExit();
            // An existing file is reused as is; otherwise an empty one is created, and the return
            // value of createNewFile is ignored.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    return file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                return file.getAbsolutePath();
            }

            // Reached only when createNewFile throws an IOException; any other Throwable in the
            // block gives null instead.
            return "";
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 压缩图片
     * 要求300KB以内
     **/
    public static Bitmap compressImage(Bitmap image) {
        // 把bitmap放入ByteArrayOutputStream中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 15 while the output is above 300 KB (integer KB via
        // /1024) and quality is still above 15, so the tried qualities are 100, 85, 70, 55, 40, 25
        // and 10, at most seven encodes. The final result can still exceed 300 KB.
        int options = 100;
        // 参数100表示不压缩，把没压缩过的图片数据存入baos内
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 300 && options > 15) {
            // 重置baos即让baos清空
            baos.reset();
            options -= 15;
            // 这里压缩options，把压缩后的数据放入baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        // The returned bitmap is decoded anew from the JPEG bytes; the input bitmap is not
        // modified or recycled.
        return bitmap;
    }


    /**
     * Captures the Activity's decor view through its drawing cache, then crops off the rows above
     * the visible frame.
     */
    public static Bitmap shotActivityNoStatusBar(Activity activity) {
        // 获取DecorView,整个Activity的顶级View
        View view = activity.getWindow().getDecorView();
        //允许当前窗口保存绘图缓存
        view.buildDrawingCache();
        //获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // The top of the window's visible frame is taken as the status bar height, and these rows
        // are skipped in the crop.
        int statusBarHeight = rect.top;
        //获取屏幕宽和高
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Uses the default display's full width and height, so the crop assumes the decor view
        // cache is at least that large.
        int width = display.getWidth();
        int height = display.getHeight();
        view.setDrawingCacheEnabled(true);
        // Crops from row statusBarHeight downward with height reduced by the same amount, so the
        // slice ends at the bottom of the display; for example, a 1920-pixel display with a
        // 60-pixel bar gives a 1860-pixel-high bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
        //去掉状态栏
        view.destroyDrawingCache();//保存过后要销毁
        return bitmap;
    }

    /**
     * 新建目录和文件
     */
    public static String saveImageFile(String dirPath, Bitmap bitmap, String saveName) throws IOException {
        // Any missing parent directories are created, and an existing file is overwritten, because
        // FileOutputStream truncates it.
        File file = new File(dirPath, saveName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        // Writes JPEG at quality 80; IOExceptions propagate to the caller, and the absolute path
        // is returned only after flush and close.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return file.getAbsolutePath();
    }

    /**
     * 写入文件
     *
     * @param localFile 目标文件地址
     * @param bytes     文件字节
     */
    public static void save(String localFile, byte[] bytes) {
        try {
            // 以绝对路径保存图片文件 目标目录路径
            File destDir = new File(localFile.substring(0, localFile.lastIndexOf(File.separator)));
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(new File(localFile));
            fileOutputStream.write(bytes);
            fileOutputStream.close();
        } catch (IOException e) {
            // Write failures are only logged with TAG, and the caller gets no result to check.
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Closes the object if it is non-null and ignores any Throwable from close, so callers can use
     * it in finally blocks.
     */
    public static void closeIO(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 读出字节数组
     */
    public static byte[] streamToBytes(InputStream inputStream) {
        // Reads in 10240-byte chunks until read returns -1. It returns null for a null stream, an
        // empty stream, an OutOfMemoryError (after a GC request) or any other Throwable.
        if (inputStream == null) {
            return null;
        }
        // Synchronizing on the stream serializes concurrent calls that pass the same stream
        // object.
        synchronized (inputStream) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[10240];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                byte[] result = baos.toByteArray();
                if (result == null || result.length == 0) {
                    return null;
                }
                return result;
            } catch (OutOfMemoryError e) {
                System.gc();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            } finally {
                // The input stream is closed in every case, including success, so callers must not
                // reuse it afterwards.
                closeIO(inputStream);
                closeIO(baos);
            }
        }
    }

    /**
     * Returns false for null data or any Throwable. A null outputStream still returns true with
     * nothing written, and outputStream is left open for the caller.
     */
    public static boolean saveBytesToFile(OutputStream outputStream, byte[] data) {
        if (data == null) {
            return false;
        }
        synchronized (data) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                baos.write(data);
                if (outputStream != null) {
                    baos.writeTo(outputStream);
                }
                return true;
            } catch (OutOfMemoryError e) {
                System.gc();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            } finally {
                closeIO(baos);
            }
        }
    }

    /**
     * 获取文件扩展名
     *
     * @param fileName 文件名
     */
    public static String getFileExtName(String fileName) {
        // For "a/b.png" this gives "png"; a name without a dot comes back whole, because
        // lastIndexOf returns -1.
        int extNameLastLoc = fileName.lastIndexOf(".");
        return fileName.substring(extNameLastLoc + 1);
    }

    /**
     * 根据文件地址获取文件名
     * **/
    public static String getFileName(String fileAddress){
        // Only "/" is treated as a separator: "x/y/z.jpg" gives "z.jpg", and an address without a
        // slash comes back unchanged.
        int lastLoc = fileAddress.lastIndexOf("/");
        return fileAddress.substring(lastLoc + 1);
    }

    /**
     * 保存图片到系统相册
     *
     * **/
    public static void saveImageToAblum(Activity currentActivity, final String image, String fileType, final ISaveImageToAblumCallback saveImageToAblumCallback) {
        // Same as the full overload with needSaveToSystem true, so the image goes to the system
        // album.
        saveImageToAblum(currentActivity, image, fileType, true, saveImageToAblumCallback);
    }

    /**
     * 保存图片到 系统相册 或者 应用缓存目录
     *
     * **/
    public static void saveImageToAblum(Activity currentActivity, final String image, String fileType, final boolean needSaveToSystem, final ISaveImageToAblumCallback saveImageToAblumCallback) {
        // An empty address reports an error at once and skips the permission request.
        if (TextUtils.isEmpty(image)) {
            if (saveImageToAblumCallback != null) {
                saveImageToAblumCallback.error("保存图片地址为空");
            }
            return;
        }

        // 请求保存到相册没传文件类型则默认为jpg
        final String finalFileType = TextUtils.isEmpty(fileType) ? "jpg" : fileType;
        // The save runs in the Runnable handed to PermissionTool with WRITE_EXTERNAL_STORAGE; the
        // cast requires the caller to pass a FragmentActivity.
        PermissionTool.checkPermission((FragmentActivity) currentActivity, "即将申请的权限是保存图片所需要的", "本功能需要读写存储卡权限", new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(image)) {
                    doDownloadFileToSave(image, finalFileType, needSaveToSystem, saveImageToAblumCallback);
                }
            }
        }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 下载文件保存
     *
     * **/
    public static void doDownloadFileToSave(final String image, final String fileType, final boolean needSaveToSystem, final ISaveImageToAblumCallback saveImageToAblumCallback) {
        // 网络缓存
        if (image.toLowerCase().startsWith("https:") || image.toLowerCase().startsWith("http:")) {
            // 网络图片先缓存
            String fileName = MD5Util.hash(image) + "." + fileType;        // 文件名
            // The cache name is the MD5 hash of the address plus the file type in the app cache
            // directory, so the same address and type always map to the same file.
            String localFilePath = UIUtils.getContext().getCacheDir().getPath() + File.separator + fileName;        // 拼接目标文件路径

            File imageFile = new File(localFilePath);
            // A cached hit returns the cache path only when needSaveToSystem is false; otherwise
            // the image is downloaded and written to the album.
            if(!needSaveToSystem && imageFile != null && imageFile.exists()){
                // 该目录下有这个文件 返回地址
                if (saveImageToAblumCallback != null) {
                    saveImageToAblumCallback.success(localFilePath);
                }
                return;
            }

            // The download result reaches onSuccess as an InputStream; a null result calls neither
            // callback method.
            BizNetworkHelp.getInstance().downloadAsyncHttp(image, new BizNetworkHelp.NetworkCallBack() {
                @Override
                public void onSuccess(Object paramObject) {
                    if (paramObject != null) {
                        final InputStream resourceStream = (InputStream) paramObject;
                        boolean bResult = false;
                        String localFilePath = null;
                        try {
                            if (needSaveToSystem) {
                                // Album mode passes the MIME type derived from the address, and
                                // success is then reported with a null path.
                                bResult = saveImageToPictures(resourceStream, BasisToolFile.getMimeType(image));
                            } else {
                                String fileName = MD5Util.hash(image) + "." + fileType;        // 文件名
                                localFilePath = UIUtils.getContext().getCacheDir().getPath() + File.separator + fileName;        // 拼接目标文件路径
                                // Cache mode copies the stream to the hashed cache path, and that
                                // path is what success reports.
                                bResult = BasisToolFile.copyFile(localFilePath, resourceStream);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // An exception during saving leaves bResult false, so the caller gets the
                        // error message on the main thread.
                        final boolean finalResult = bResult;
                        final String finalLocalFilePath = localFilePath;
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalResult) {
                                    if (saveImageToAblumCallback != null) {
                                        saveImageToAblumCallback.success(finalLocalFilePath);
                                    }
                                } else {
                                    if (saveImageToAblumCallback != null) {
                                        saveImageToAblumCallback.error("下载保存失败");
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Object paramObject) {
                    // A download failure is reported directly, on whatever thread the network
                    // helper uses.
                    if (saveImageToAblumCallback != null) {
                        saveImageToAblumCallback.error("下载保存失败");
                    }
                }
            });
        } else {
            boolean bResult = false;
            try {
                // Any non-http address is opened as a local file path; a missing file throws
                // inside the try and ends in error. This branch runs synchronously on the calling
                // thread.
                bResult = saveImageToPictures(new FileInputStream(image), BasisToolFile.getMimeType(image));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bResult) {
                if (saveImageToAblumCallback != null) {
                    saveImageToAblumCallback.success(null);
                }
            } else {
                if (saveImageToAblumCallback != null) {
                    saveImageToAblumCallback.error("下载保存失败");
                }
            }
        }
    }

    /**
     * success gets the cache file path in cache mode, or null when the image was written to the
     * album; error gets a readable message.
     */
    public interface ISaveImageToAblumCallback {
        void success(String localImageFilePath);

        void error(String errorMsg);
    }
}
