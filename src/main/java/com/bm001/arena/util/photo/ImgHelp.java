/*
 * Converts images to Base64 text and back. A file path or Bitmap is re-encoded as JPEG at quality
 * 100 into an in-memory buffer, then Base64-encoded. The reverse decodes Base64 into a Bitmap and
 * writes it as a JPEG file. An exception while encoding gives a null result instead of being
 * thrown.
 */
package com.bm001.arena.util.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgHelp {
    /**
     * 把图片转成base64
     */
    public static String imgToBase64(String imgPath) {
        // A null or empty path, or a file BitmapFactory cannot decode, leaves bitmap null;
        // compress then throws and the catch returns null.
        Bitmap bitmap = null;
        if (imgPath != null && imgPath.length() > 0) {
            bitmap = readBitmap(imgPath);
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every
            // byte written.
            out.close();

            byte[] imgBytes = out.toByteArray();
            // Base64.DEFAULT breaks the output into lines, so receivers must accept multi-line
            // Base64.
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {

            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将bitmap转成base64
     */
    public static String imgToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            byte[] imgBytes = out.toByteArray();
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();
                // The caller's bitmap is recycled after encoding, whether or not it succeeded, so
                // it must not be drawn or reused after this call.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static Bitmap readBitmap(String imgPath) {
        try {
            return BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把base64 转成图片并写入磁盘中
     */
    public static void base64ToBitmap(String base64Data, String imgName, String imgFormat) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        // The file always goes into the fixed "/sdcard/" directory, with imgName used as given, so
        // the name must carry any extension wanted.
        File file = new File("/sdcard/", imgName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // The method returns early if the stream could not be opened, so out is not null here.
        if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
