/*
 * Starts media picking, photo capture and video capture, and stores images and videos in the
 * shared MediaStore. Each entry method creates a new HandleMediaItem, gives it to the callback
 * when the callback is non-null, and then delegates the work to that item. The ByCheckPermission
 * variants do this only after PermissionTool reports that camera and both storage permissions are
 * granted, and they report a refusal through the callback's error. The other helpers turn
 * LocalMedia lists into paths of existing files, create MediaStore rows on Android 10 and later,
 * and build a shareable Uri for a file. The entry methods are static synchronized, so calls from
 * different threads run one at a time on the class lock.
 */
package com.bm001.arena.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.compress.bean.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 因为安卓10在沙盒特性，所以对媒体操作需要额外的代码支持。
 */
public class MediaUtil {

    /**
     * A null refuseCallback is replaced with a Runnable that shows a short toast, so
     * PermissionTool always gets a refusal handler from this method. All three permissions must be
     * granted before successCallback runs.
     */
    public static synchronized void checkPermission(final FragmentActivity activity, final Runnable successCallback, final Runnable refuseCallback)
    {
        PermissionTool.checkPermission(
                activity,
                "即将申请的权限是相册必须依赖的权限",
                "本功能需要读写存储卡和相机权限",
                successCallback,
                null == refuseCallback?new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showToastShort("权限授权被拒绝");
                    }
                }:refuseCallback,
                Manifest.permission.CAMERA
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                ,Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * setHandleMediaItem runs before the delegation, so the callback already holds the item when
     * HandleMediaItem starts work. A null callback is passed on as it is.
     */
    public static synchronized void selectSystemMediaImage(Activity activity, boolean needCompressImage, IHandleMediaCallback handleMediaCallback)
    {
        HandleMediaItem handleMediaItem = new HandleMediaItem();
        if (null != handleMediaCallback) {
            handleMediaCallback.setHandleMediaItem(handleMediaItem);
        }

        handleMediaItem.selectSystemMediaImage(activity, needCompressImage, handleMediaCallback);

    }

    public static synchronized void startOpenCamera(Activity activity, boolean needCompressImage, IHandleMediaCallback handleMediaCallback)
    {
        HandleMediaItem handleMediaItem = new HandleMediaItem();
        if (null != handleMediaCallback) {
            handleMediaCallback.setHandleMediaItem(handleMediaItem);
        }

        handleMediaItem.startOpenCamera(activity, needCompressImage, handleMediaCallback);
    }

    /**
     * A refusal goes to the callback's error rather than a toast. When the callback is null, a
     * refusal does nothing visible, because the refusal Runnable is non-null and PermissionTool's
     * fallback toast never fires.
     */
    public static synchronized void startOpenCameraByCheckPermission(final FragmentActivity activity, final boolean needCompressImage, final IHandleMediaCallback handleMediaCallback)
    {
        PermissionTool.checkPermission(
                activity,
                "即将申请的权限是相册必须依赖的权限",
                "本功能需要读写存储卡和相机权限",
                    ()->{
                    HandleMediaItem handleMediaItem = new HandleMediaItem();
                    if (null != handleMediaCallback) {
                        handleMediaCallback.setHandleMediaItem(handleMediaItem);
                    }

                    handleMediaItem.startOpenCamera(activity, needCompressImage, handleMediaCallback);
                    }

                ,

                    ()->{
                        if (null != handleMediaCallback) {
                            handleMediaCallback.error("权限授权被拒绝");
                        }
                    }
                ,
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * maximumAllowedDuration is passed to HandleMediaItem unchanged. Its unit is set by that
     * class.
     */
    public static synchronized void startOpenCameraVideo(Activity activity, int maximumAllowedDuration, IHandleMediaCallback handleMediaCallback)
    {
        HandleMediaItem handleMediaItem = new HandleMediaItem();
        if (null != handleMediaCallback) {
            handleMediaCallback.setHandleMediaItem(handleMediaItem);
        }

        handleMediaItem.startOpenCameraVideo(activity, maximumAllowedDuration, handleMediaCallback);
    }

    /**
     * Works like startOpenCameraByCheckPermission, except that a granted request starts video
     * capture with maximumAllowedDuration.
     */
    public static synchronized void startOpenCameraVideoByCheckPermission(final FragmentActivity activity, final int maximumAllowedDuration, final IHandleMediaCallback handleMediaCallback)
    {
        PermissionTool.checkPermission(
                activity,
                "即将申请的权限是相册必须依赖的权限",
                "本功能需要读写存储卡和相机权限",
                new Runnable() {
                    @Override
                    public void run() {
                        HandleMediaItem handleMediaItem = new HandleMediaItem();
                        if (null != handleMediaCallback) {
                            handleMediaCallback.setHandleMediaItem(handleMediaItem);
                        }

                        handleMediaItem.startOpenCameraVideo(activity, maximumAllowedDuration, handleMediaCallback);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (null != handleMediaCallback) {
                            handleMediaCallback.error("权限授权被拒绝");
                        }
                    }
                },
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * For each media item, the compressed path wins if it names an existing regular file, and the
     * original path is the fallback. Items where neither path exists are dropped, so the result
     * can be shorter than the input. Example: compress path "/c.jpg" is missing and path "/o.jpg"
     * exists, which yields "/o.jpg". Null or empty input returns a new empty list, never null.
     */
    public static List<String> convertLocalMediaToPath(List<LocalMedia> localMedia) {
        List<String> fileList = new ArrayList<>();
        if(null == localMedia || localMedia.size() == 0) {
            return fileList;
        }

        for(LocalMedia media : localMedia) {

            String tmpPath = media.getCompressPath();
            String path = media.getPath();

            // The flag keeps each media item to at most one entry in the result.
            boolean append = false;
            if(!TextUtils.isEmpty(tmpPath)) {
                File file = new File(tmpPath);
                if((file.exists() && file.isFile()) ) {
                    fileList.add(tmpPath);
                    append = true;
                }
            }

            if(!append && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                if(file.exists() && file.isFile() ) {
                    fileList.add(path);
                }
            }
        }

        return fileList;
    }

    /**
     * 【复制】一张图片到系统图库目录中
     *
     * @param fullFileName 例如：photo.png
     * @param fileType     MIME 类型
     * @param parentPath   相对路径，例如：Environment.DIRECTORY_PICTURES
     * @param inInputSteam 图片来源
     */
    public static boolean insertImageFileIntoMediaStore(String fullFileName, String fileType, String parentPath, InputStream inInputSteam)
    {
        // RELATIVE_PATH, IS_PENDING and DATE_EXPIRES are MediaStore columns added in API 29, so
        // older devices return false and nothing is written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        if (TextUtils.isEmpty(parentPath)) {
            return false;
        }

        ContentResolver resolver = UIUtils.getContext().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fullFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, fileType);
        Long currentTimeMillis = System.currentTimeMillis();
        // MediaStore date columns hold seconds, so the milliseconds are divided by 1000. For
        // example, 5,999 ms becomes 5 s.
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis / 1000);
        // The row is inserted as pending with an expiry one day ahead. It stays hidden from other
        // apps while the copy runs, and the system may remove it if it is never published.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (currentTimeMillis + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, parentPath);

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        OutputStream outOutputStream = null;
        try {
            outOutputStream = resolver.openOutputStream(uri);
            BasisToolFile.copyFileWithStream(outOutputStream, inInputSteam);
            // After a successful copy, the row is published: IS_PENDING goes to 0 and the expiry
            // is cleared, so the image becomes visible and is kept.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
        } catch (IOException e) {
            // On an IOException during opening or copying, the pending row is deleted so no
            // half-written entry remains, and false is returned.
            resolver.delete(uri, null, new String[]{});
            return false;
        } finally {
            // Both streams are closed here on every path, including the caller's input stream, so
            // the caller must not use it after this call.
            BasisToolFile.closeIO(outOutputStream);
            BasisToolFile.closeIO(inInputSteam);
        }

        return true;
    }



    /**
     * Only creates the MediaStore row and returns its Uri; writing the content is left to the
     * caller. The row is not marked pending, so it is visible at once. Returns null below Android
     * 10 or when parentPath is empty, even for video, which ignores parentPath.
     */
    public static Uri insertImageFileIntoMediaStore(String fullFileName, String fileType, String parentPath)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }

        if (TextUtils.isEmpty(parentPath)) {
            return null;
        }

        Long currentTimeMillis = System.currentTimeMillis();
        Uri uri = null;
        ContentResolver resolver = UIUtils.getContext().getContentResolver();

        // Only the exact string "video/mp4" takes the video branch, which always files under DCIM.
        // Every other MIME type is inserted into the Images collection under parentPath.
        if("video/mp4".equals(fileType)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.MIME_TYPE, fileType);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fullFileName);
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            values.put(MediaStore.Video.Media.DATE_ADDED, currentTimeMillis/1000);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTimeMillis/1000);

            uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fullFileName);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, fullFileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, fileType);
            values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis / 1000);
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, parentPath);

            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }


        return uri;
    }

    /**
     * From Lollipop on, the Uri comes from PhotoFileProvider with the authority packageName plus
     * ".provider", for example "a.b" becomes "a.b.provider". If the provider rejects the file with
     * IllegalArgumentException, the trace is printed and null is returned. Older versions return a
     * plain file Uri.
     */
    public static Uri compatUriFromFile(final Context context, final File file) {
        Uri contentUri = null;
        // 版本号大于等于 Android 5.0 时
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String packageName = context.getApplicationContext().getPackageName();
            String authority = new StringBuilder(packageName).append(".provider").toString();
            try {
                // 参数1--Context；参数2--authority；参数3--File
                contentUri = PhotoFileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            contentUri = Uri.fromFile(file);
        }
        return contentUri;
    }
}
