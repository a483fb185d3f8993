/*
 * Shrinks images before upload. compressUpImage decodes a file at a power-of-two sample size so
 * its long side is at most 1280 pixels. storeImage writes a bitmap to a path as JPEG at the given
 * quality.
 */
package com.bm001.arena.util.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ImageFactory {
    private static final int MAX_SIDE = 1280;

    /**
     * 按长边不超过1280像素采样读取
     */
    public static Bitmap compressUpImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for 4000x3000, 4000/1 and 4000/2 exceed 1280 but 4000/4 is 1000, so sample
        // becomes 4 and the bitmap decodes at about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void storeImage(Bitmap bitmap, String outPath, int quality) throws IOException {
        // A null bitmap, such as from a failed decode, is reported as an IOException.
        if (bitmap == null) {
            throw new IOException("no image");
        }
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream os = new FileOutputStream(outPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
    }
}
