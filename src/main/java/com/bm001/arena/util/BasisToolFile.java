/*
 * File helpers for copying streams to paths or URIs, guessing MIME types, recursive deletion and
 * UTF-8 reading. Also copies a content URI into the app cache on a background pool, captures a
 * ScrollView as a bitmap, saves bitmaps, and decodes scaled-down images. The copy methods close
 * the streams they are given in every outcome, through closeIO.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;

import com.bm001.arena.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具：复制、删除、类型、系统文件拷贝到应用沙盒
 */
public class BasisToolFile {

    /**
     * Called once per copy request, on the pool thread, with the files that were copied.
     */
    public interface ICopySystemFileToAppSandboxCallback {
        void copyFinish(List<AppSandboxFile> appSandboxFiles);
    }

    /**
     * One file that has been copied into app storage.
     */
    public static class AppSandboxFile {
        public String path;
        // 拷贝到应用缓存目录的临时文件，用完可删除
        public boolean isAppCacheFile;
    }

    public static boolean copyFile(String destPath, InputStream is) {
        try {
            File dest = new File(destPath);
            // The result of mkdirs is ignored. If the directory still does not exist,
            // FileOutputStream fails below and false is returned.
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            return copyFileWithStream(new FileOutputStream(dest), is);
        } catch (FileNotFoundException e) {
            // Closed here because copyFileWithStream was never reached to close it.
            closeIO(is);
            return false;
        }
    }

    public static boolean copyFile(InputStream is, Uri uri) {
        if (uri == null) {
            // The input is closed even on rejection, so the caller never has to close it.
            closeIO(is);
            return false;
        }
        try {
            return copyFileWithStream(UIUtils.getContext().getContentResolver().openOutputStream(uri), is);
        } catch (FileNotFoundException e) {
            closeIO(is);
            return false;
        }
    }

    /**
     * Both streams are closed afterwards, whether the copy succeeds or fails, so callers must not
     * reuse them. If either stream is null, false is returned.
     */
    public static boolean copyFileWithStream(OutputStream os, InputStream is) {
        if (os == null || is == null) {
            closeIO(os);
            closeIO(is);
            return false;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeIO(os);
            closeIO(is);
        }
    }

    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        // getFileExtensionFromUrl can return an empty string for names such as "my file.pdf". The
        // code then falls back to the text after the last dot, which gives "pdf".
        if (TextUtils.isEmpty(ext) && path != null && path.lastIndexOf('.') >= 0) {
            ext = path.substring(path.lastIndexOf('.') + 1);
        }
        // The extension is lowercased before lookup, so "PNG" and "png" resolve the same way.
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (type == null && ext != null) {
            // Used only when the platform table has no entry for a common extension.
            switch (ext.toLowerCase()) {
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "gif":
                    return "image/gif";
                case "mp4":
                    return "video/mp4";
                case "pdf":
                    return "application/pdf";
            }
        }
        // An unknown or missing extension gives application/octet-stream, so the result is never
        // null.
        return type == null ? "application/octet-stream" : type;
    }

    public static void deleteFile(String path) {
        // A null or empty path is ignored.
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted before their parent, because a directory cannot be deleted while it
        // still has contents. Each delete result is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static String readFileText(File file) {
        try (InputStream is = new java.io.FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Decoded as UTF-8. Any error, including a missing file, returns null.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getRealPathFromURI(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        // File URIs already carry the filesystem path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column; providers without that column end up at the
            // fallback.
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /**
     * 把系统相册等处的文件拷贝到应用的缓存目录，完成后在线程池线程回调
     */
    public static void copySystemFileToAppSandbox(final Activity activity, final Uri uri, final boolean compress, final ICopySystemFileToAppSandboxCallback callback) {
        // Runs on ThreadManager's long pool, so the callback fires on that thread and not on the
        // UI thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                List<AppSandboxFile> files = new ArrayList<>();
                try {
                    String name = queryName(activity, uri);
                    // Uses the external cache when there is one, and the internal cache otherwise.
                    File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                    // A millisecond prefix keeps files apart when two have the same display name,
                    // as in <millis>_IMG_1.png.
                    File dest = new File(dir, System.currentTimeMillis() + "_" + name);
                    InputStream is = activity.getContentResolver().openInputStream(uri);
                    boolean copied;
                    // Compression applies only when the name's extension maps to an image type.
                    // The file is re-encoded as JPEG at quality 80, even if the name ends in .png.
                    if (compress && getMimeType(name).startsWith("image/")) {
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        closeIO(is);
                        // An image that cannot be decoded gives a null bitmap and counts as not
                        // copied.
                        copied = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(dest));
                    } else {
                        copied = copyFileWithStream(new FileOutputStream(dest), is);
                    }
                    // The list holds at most one file, and it is empty if anything failed.
                    if (copied) {
                        AppSandboxFile file = new AppSandboxFile();
                        file.path = dest.getAbsolutePath();
                        file.isAppCacheFile = true;
                        files.add(file);
                    }
                } catch (Exception ignore) {
                }
                // The callback is always invoked, even after an exception, so callers must handle
                // an empty list.
                callback.copyFinish(files);
            }
        });
    }

    private static String queryName(Context context, Uri uri) {
        // Tries the provider's display name first.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception ignore) {
        }
        String last = uri.getLastPathSegment();
        // Falls back to the last path segment's file name, then to "file" when there is no
        // segment.
        return TextUtils.isEmpty(last) ? "file" : new File(last).getName();
    }

    public static Bitmap shotScrollView(ScrollView scrollView) {
        int height = 0;
        // The height is the sum of the children's heights, so the bitmap holds all scrollable
        // content, not only the visible part.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // Each size is at least 1 px, because createBitmap throws for zero. For example, a 1080 px
        // wide view with a 3000 px child gives a 1080x3000 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill keeps areas with no background from being transparent or black.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到应用缓存目录，返回文件路径，失败返回null
     */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName) {
        Context context = UIUtils.getContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName);
        try (FileOutputStream os = new FileOutputStream(file)) {
            // A name ending in .png, in any case, saves as PNG; every other name saves as JPEG.
            // The quality is 100.
            Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 100, os) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按目标宽高缩小采样读取图片
     */
    public static Bitmap getBitmap(Context context, Uri uri, int width, int height) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without loading its pixels.
        options.inJustDecodeBounds = true;
        InputStream is = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(is, null, options);
        closeIO(is);
        int sample = 1;
        // Doubles the sample while the halved size still covers the target. For example, a
        // 4000x3000 image with a 1000x750 target gives sample 4 and a 1000x750 result.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // The stream was used up by the bounds pass, so the URI is opened again for the real
        // decode.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        is = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            closeIO(is);
        }
    }

    /**
     * Accepts null and swallows close errors, so it can be called on any path, including after a
     * failure.
     */
    public static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
