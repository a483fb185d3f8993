/*
 * Launches the camera, the video recorder or the gallery picker from a host Activity, and turns
 * the result into a local path for an IHandleMediaCallback. Each start method stores the callback,
 * media type and compression flag in fields, then calls startActivityForResult. The host must
 * forward its own onActivityResult to this object's onActivityResult, which reads those fields
 * back. Before the camera opens, an output Uri is prepared: on Android 10 and later a MediaStore
 * entry is inserted, and below that a file in the public Pictures directory is wrapped in a Uri.
 * Because the state lives in fields, a new start call replaces the earlier callback.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.os.EnvironmentCompat;

import com.bm001.arena.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HandleMediaItem {
    /**
     * Fixed per instance; it picks MediaStore or plain files both when creating the output Uri and
     * when reading the camera result.
     */
    private boolean isAndroidQ = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    /**
     * Both request codes are matched in onActivityResult to tell a camera result from a gallery
     * pick.
     */
    private static final int REQUEST_CAMERA = 909;
    private static final int REQUEST_SELECT_SYSTEM_MEDIA_IMAGE = 910;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    /**
     * Read only when a gallery pick is copied into the sandbox; camera results ignore it even
     * though startOpenCamera sets it.
     */
    private boolean mNeedCompressImage = true;
    /**
     * Set only on the pre-Android-10 path, where it is the path returned after a successful
     * capture.
     */
    private String mCameraImagePath;    // 获取到照片存放地址
    private Uri mCameraUri;
    private IHandleMediaCallback mHandleMediaCallback;
    /**
     * Holds TYPE_IMAGE or TYPE_VIDEO; on Android 10 and later, a video path is resolved at once
     * and an image path on a background thread.
     */
    private int mMimeType;

    /**
     * 打开相机拍摄图片
     * **/
    public void startOpenCamera(Activity activity, boolean needCompressImage, IHandleMediaCallback handleMediaCallback) {
        mMimeType = TYPE_IMAGE;
        mHandleMediaCallback = handleMediaCallback;
        mNeedCompressImage = needCompressImage;
        createResultPath(activity, TYPE_IMAGE);
        // When no output Uri could be created, no activity is launched and the callback is not
        // called.
        if (mCameraUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 设置允许相机写文件
            try {
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception exception) {
                // If the camera can't be started, the host Activity is finished and the callback
                // gets an error.
                Toast.makeText(activity, "请重新打开", Toast.LENGTH_LONG).show();
                activity.finish();
                if (mHandleMediaCallback != null) {
                    mHandleMediaCallback.error("打开相机失败！");
                }
            }
        }
    }

    /**
     * 打开相机拍摄视频
     * **/
    public void startOpenCameraVideo(Activity activity, int recordVideoSecond, IHandleMediaCallback handleMediaCallback) {
        mMimeType = TYPE_VIDEO;
        mHandleMediaCallback = handleMediaCallback;
        createResultPath(activity, TYPE_VIDEO);
        if (mCameraUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            // EXTRA_DURATION_LIMIT is in seconds, so recordVideoSecond caps the recording length.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 设置允许相机写文件
            try {
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception exception) {
                Toast.makeText(activity, "请重新打开", Toast.LENGTH_LONG).show();
                activity.finish();
                if (mHandleMediaCallback != null) {
                    mHandleMediaCallback.error("打开相机失败！");
                }
            }
        }
    }

    /**
     * 生成拍照返回结果uri
     * **/
    private Uri createImageUri(int type) {
        // android 10+ 存储路径使用 MediaStore管理，先插入一条数据再获取相应的Uri
        String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // The name uses the "IMG_" prefix for both types; the MIME type alone separates photo from
        // video.
        String imageType = type == TYPE_IMAGE ? "image/jpeg" : "video/mp4";
        // Called only when isAndroidQ is true, so API 29 saves under Pictures and later versions
        // under DCIM.
        String dirPath = Build.VERSION.SDK_INT > 29 ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES;
        return MediaUtil.insertImageFileIntoMediaStore(fileName, imageType, dirPath);
    }

    /**
     * 创建结果针对的Uri
     *
     * **/
    private void createResultPath(Activity activity, int type) {
        // On Android 10 and later mCameraImagePath is not set, and the result is resolved from
        // mCameraUri instead.
        boolean isNeedCreateCameraUri = isAndroidQ;
        Uri imageUri;
        if (isNeedCreateCameraUri) {
            imageUri = createImageUri(type);
        } else {
            // 低版本存储方式依然保留
            File cameraFile = null;
            try {
                cameraFile = createImageFile(type, activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageUri = null;
            if (cameraFile != null) {
                mCameraImagePath = cameraFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = MediaUtil.compatUriFromFile(activity, cameraFile);
                } else {
                    imageUri = Uri.fromFile(cameraFile);
                }
            }
        }
        mCameraUri = imageUri;
    }

    // 创建保存图片的文件
    private File createImageFile(int type, Activity activity) throws IOException {
        // Files are named by timestamp with ".jpg" or ".mp4", so two captures in the same second
        // share a name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = type == TYPE_IMAGE ? timeStamp + ".jpg" : timeStamp + ".mp4";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageFileName);
        // Returns null when storage holding the file isn't mounted, which leaves mCameraUri null
        // and stops the launch.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    // 使用MediaStore创建Uri
    private Uri createImageUri(final int type, Activity activity) {
        // Inserts an empty row into the images or video table, on external storage when it is
        // mounted and on internal storage otherwise.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (type == TYPE_IMAGE) {
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } else {
                return activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
            }

        } else {
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                return activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } else {
                return activity.getContentResolver().insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, new ContentValues());
            }
        }
    }

    /**
     * onActivityResult
     *
     * **/
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code calls nothing.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CAMERA){
                // 拍照或者视频录制回来
                if(isAndroidQ){
                    Uri finalTempUri = mCameraUri;
                    if(mMimeType == TYPE_VIDEO){
                        // A video Uri is resolved to a path on the calling thread and returned at
                        // once.
                        String saveVideoPath = BasisToolFile.getRealPathFromURI(finalTempUri, activity);
                        // 直接将该地址返回
                        if(mHandleMediaCallback != null){
                            mHandleMediaCallback.success(saveVideoPath);
                        }
                    }else{
                        // An image Uri is resolved on the short thread pool, and the path is then
                        // delivered on the main thread.
                        ThreadManager.getShortPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                final String localImagePath = BasisToolFile.getRealPathFromURI(finalTempUri, activity);
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mHandleMediaCallback != null){
                                            mHandleMediaCallback.success(localImagePath);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }else{
                    // Below Android 10 the camera wrote to the file created beforehand, so its
                    // stored path is returned directly.
                    if(mHandleMediaCallback != null){
                        mHandleMediaCallback.success(mCameraImagePath);
                    }
                }
            }else if(requestCode == REQUEST_SELECT_SYSTEM_MEDIA_IMAGE){
                // 直接通过getData即可
                Uri selectedMediaUri = data.getData();
                if(selectedMediaUri == null){
                    if(mHandleMediaCallback != null){
                        mHandleMediaCallback.error("选择图片失败");
                    }
                }else{
                    // The picked file is copied into the app sandbox, compressed when
                    // mNeedCompressImage is set, and the callback runs on the activity's UI
                    // thread.
                    BasisToolFile.copySystemFileToAppSandbox(activity, selectedMediaUri, mNeedCompressImage, new BasisToolFile.ICopySystemFileToAppSandboxCallback() {
                        @Override
                        public void copyFinish(List<BasisToolFile.AppSandboxFile> appSandboxFiles) {
                            // Only the first copied file is used; an empty or null list yields an
                            // empty path rather than an error.
                            final String realPathFromURI = (appSandboxFiles != null && appSandboxFiles.size() > 0) ? appSandboxFiles.get(0).path : "";
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mHandleMediaCallback != null) {
                                        mHandleMediaCallback.success(realPathFromURI);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }else if(resultCode == Activity.RESULT_CANCELED){
            // 返回取消处理
            String msg = requestCode == REQUEST_CAMERA ? "用户取消拍照操作":"用户取消操作";
            // The message tells a cancelled camera capture from a cancelled gallery pick by
            // request code.
            if (mHandleMediaCallback != null) {
                mHandleMediaCallback.error(msg);
            }
        }
    }

    /**
     * 选择手机图片
     *
     * **/
    public void selectSystemMediaImage(Activity activity, boolean needCompress, IHandleMediaCallback handleMediaCallback){
        // 设置是否需要压缩
        mNeedCompressImage = needCompress;
        mHandleMediaCallback = handleMediaCallback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_SYSTEM_MEDIA_IMAGE);
    }
}
