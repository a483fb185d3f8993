/*
 * Lets an Activity pick a photo from the gallery or the camera and delivers the processed result
 * to a Handler. The host's permission and activity results come in through
 * onRequestPermissionsResult and onActivityResult. A single worker thread resolves the image file
 * and either reports it as is or stores a compressed copy in a new cache file. It then posts
 * MESSAGEOK with filePath, originalPath and base64, or MESSAGEFAIL with msg. State lives in the
 * singleton: launchCamera stores the target file for the later result, and photoParams must be set
 * before any result is handled.
 */
package com.bm001.arena.util.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.bm001.arena.util.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoUtil {

    private PhotoUtil() {

    }

    /**
     * Eagerly created singleton, so the fields below are shared by every caller and only one
     * capture flow at a time keeps originaFile and cameraCaptureURI consistent.
     */
    private static PhotoUtil photoUtil = new PhotoUtil();

    public static PhotoUtil getInstance() {
        return photoUtil;
    }

    public static final int REQUEST_LAUNCH_IMAGE_CAPTURE = 13001;
    public static final int REQUEST_LAUNCH_IMAGE_LIBRARY = 13002;

    /**
     * Set by launchCamera and read on the worker thread when the capture result arrives; a second
     * launch before that result overwrites both fields.
     */
    protected File originaFile;
    protected Uri cameraCaptureURI;
    private static final int ACCESS_REQUEST_PHOTO = 13009;
    /**
     * ACCESS_REQUEST_LIB is 13010. The two permission codes choose between opening the camera and
     * opening the gallery once permission is granted.
     */
    private static final int ACCESS_REQUEST_LIB = ACCESS_REQUEST_PHOTO + 1;
    protected PhotoParams photoParams;


    public static final int MESSAGEOK = 428216871;
    public static final int MESSAGEFAIL = 428216872;

    public static int PHOTO_REQUEST_IDCARD = 30000;
    public static int PHOTO_REQUEST_IDCARD_BACK = 30001;
    public static int PHOTO_REQUEST_LICENSE = 30002;


    /**
     * One thread runs the result tasks in submission order, which keeps file work off the calling
     * thread and stops results from overlapping on the shared fields.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);

    protected void getPhoto(Activity activity) {


        // Any content provider may answer ACTION_GET_CONTENT; getRealPathFromURI later turns the
        // returned URI into a file path.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*"); // 只能选择图片类型的文件，不能选择视频
        activity.startActivityForResult(intent, REQUEST_LAUNCH_IMAGE_LIBRARY);

    }

    protected void launchCamera(Activity activity) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 拍照输出的图片文件放在这里
        originaFile = createNewFile(activity);
        cameraCaptureURI = MediaUtil.compatUriFromFile(activity, originaFile);
        // EXTRA_OUTPUT makes the camera write the full image into originaFile, so the result
        // intent's data is never read for captures.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraCaptureURI);
        activity.startActivityForResult(intent, REQUEST_LAUNCH_IMAGE_CAPTURE);
    }

    /**
     * 权限的回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults, Activity activity) {
        switch (requestCode) {
            case ACCESS_REQUEST_PHOTO: {
                if (grantResults.length > 0) {
                    int result = 0;
                    // Each grant result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so
                    // the sum is negative exactly when one is denied; {0, -1} sums to -1 and shows
                    // the dialog.
                    for (int i = 0; i < grantResults.length; i++) {
                        result += grantResults[i];
                    }
                    if (result < 0) {
                        showDialog(activity);
                    } else {
                        launchCamera(activity);
                    }
                } else {
                    // An empty grant array is treated as a refusal.
                    showDialog(activity);
                }
            }
            break;
            case ACCESS_REQUEST_LIB: {
                if (grantResults.length > 0) {
                    int result = 0;
                    for (int i = 0; i < grantResults.length; i++) {
                        result += grantResults[i];
                    }
                    if (result < 0) {
                        showDialog(activity);
                    } else {
                        getPhoto(activity);
                    }
                } else {
                    showDialog(activity);
                }
            }
            default:
                break;
        }


    }

    private void showDialog(Activity activity) {

        new AlertDialog.Builder(activity).setTitle
                ("提示").setMessage("需要使用存储，拍照等权限，否则会导致部分功能不可用。稍后可以到“设置-应用-权限”重新打开").show();
    }

    /**
     * 成功选择图片之后创建一个新的文件
     */
    public File createNewFile(Activity activity) {

        // The random UUID makes each name unique, so createNewFile creates a fresh empty file
        // rather than finding an existing one.
        String fileName = "image-" + UUID.randomUUID().toString() + ".jpg";
        File imageFile;
        // The internal cache is used only when external storage is both unmounted and removable;
        // otherwise the external cache directory is used.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                Environment.isExternalStorageRemovable()) {
            imageFile = new File(activity.getCacheDir(), fileName);
        } else {
            File storageDir = activity.getApplicationContext().getExternalCacheDir();
            imageFile = new File(storageDir, fileName);
        }
        try {
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            imageFile = null;
        }
        return imageFile;
    }

    /**
     * 结果返回
     */
    public void onActivityResult(int requestCode, final int resultCode, final Intent data, final Activity activity, final Handler handler) {
        // requestCode is copied into a final local so the anonymous Runnable can capture it.
        final int code = requestCode;
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (resultCode == Activity.RESULT_OK) {
                    if (code == REQUEST_LAUNCH_IMAGE_CAPTURE) {
                        // Camera results depend on the fields launchCamera set; with no launched
                        // capture, or a missing file, nothing is sent.
                        if (cameraCaptureURI != null) {
                            if (originaFile.exists()) {
                                saveOutImage(originaFile, activity, handler);
                            }
                        }
                    } else if (code == REQUEST_LAUNCH_IMAGE_LIBRARY) {
                        Uri selectUri = data.getData();
                        String localPath = getRealPathFromURI(selectUri, activity);
                        // A null path becomes new File(""), whose exists() is false, so an
                        // unresolvable URI ends in the MESSAGEFAIL branch below.
                        File file = new File(localPath == null ? "" : localPath);
                        if (file.exists()) {
                            String path = file.getAbsolutePath();
                            if (isImg(path)) {
                                saveOutImage(file, activity, handler);
                            } else {
                                Message message = new Message();
                                message.what = MESSAGEFAIL;
                                Bundle bundle = new Bundle();
                                // A non-image or a missing file sends MESSAGEFAIL; a cancel sends
                                // no message at all.
                                bundle.putString("msg", "只能选择图片,不能选择视频,文件");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } else {
                            // obtainMessage returns a pooled Message already targeted at this
                            // handler; the text goes under the same "msg" key as the other
                            // failure.
                            Message message = handler.obtainMessage(MESSAGEFAIL);
                            message.getData().putString("msg", "照片不存在");
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        });
    }

    private boolean isImg(String path) {
        // Each extension is tested only in all-lower and all-upper case, so a name such as "a.Jpg"
        // is rejected.
        return isImg(path, "jpg", 3) || isImg(path, "png", 3) || isImg(path, "jpeg", 4)
                || isImg(path, "JPG", 3) || isImg(path, "PNG", 3) || isImg(path, "JPEG", 4);
    }

    private boolean isImg(String path, String type, int pop) {
        if (path.length() < pop) {
            return false;
        }
        // Matching is by suffix text alone, and pop must equal type's length: for "x.png" (length
        // 5) lastIndexOf("png") is 2 = 5 - 3, giving true, while "x.png.txt" gives 2 against 6,
        // giving false.
        int lastIndexOf = path.lastIndexOf(type);
        if (lastIndexOf == path.length() - pop) {
            return true;
        }
        return false;
    }

    private void saveOutImage(File file, Activity activity, Handler handler) {
        String path = file.getAbsolutePath();
        // With returnOriginal the source file is reported as both paths, and Base64 is always
        // computed, whatever returnType says.
        if (photoParams.isReturnOriginal()) {
            // 原图
            sendMessage(handler, path, path, ImgHelp.imgToBase64(path));
        } else {
            File outFile = createNewFile(activity);

            Bitmap bitmap;
            try {
                // An IOException from reading or storing is ignored, and the message below is
                // still sent with outFile's path.
                bitmap = ImageFactory.compressUpImage(path);
                ImageFactory.storeImage(bitmap, outFile.getAbsolutePath(), 100);
            } catch (IOException e) {
            }
            // Base64 is built from the stored copy, not the source, and only for BASE64_TYPE; any
            // other returnType sends an empty string.
            if (photoParams.getReturnType() == PhotoParams.BASE64_TYPE) {
                sendMessage(handler, outFile.getAbsolutePath(), path, ImgHelp.imgToBase64(outFile.getAbsolutePath()));
            } else {
                sendMessage(handler, outFile.getAbsolutePath(), path, "");
            }

        }
    }

    /**
     * Both branches store the bitmap at quality 100, and the message carries only the new file
     * path, with empty originalPath and base64.
     */
    private void saveOutImage(Bitmap bitmap, Activity activity, Handler handler) {
        File file = createNewFile(activity);
        try {
            if (photoParams.isReturnOriginal()) {
                // 原图
                ImageFactory.storeImage(bitmap, file.getAbsolutePath(), 100);
            } else {
                ImageFactory.storeImage(bitmap, file.getAbsolutePath(), 100);
            }
        } catch (IOException e) {
        }
        sendMessage(handler, file.getAbsolutePath(), "", "");
    }

    private void sendMessage(Handler handler, String filePath, String originalPath, String base64) {
        // The bundle keys match PhotoResult's fields; sending through the Handler passes the
        // result from the worker thread to the handler's thread.
        Message message = new Message();
        message.what = MESSAGEOK;
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("originalPath", originalPath);
        bundle.putString("base64", base64);
        message.setData(bundle);
        handler.sendMessage(message);
    }


    public static String getRealPathFromURI(Uri contentURI, Context context) {
        String result;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentURI, null, null, null, null);
            if (cursor == null) {
                result = contentURI.getPath();
            } else {
                // Only the first row is read; any exception while querying or reading makes the
                // method return null.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 钩子函数，用于监听照相的完成事件
     */
    public interface PhotoListener {
        /**
         * 回调接口
         */
        public void callback(PhotoResult photoResult);
    }

}
