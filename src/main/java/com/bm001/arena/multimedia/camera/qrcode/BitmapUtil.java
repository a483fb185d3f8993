/*
 * Shrinks bitmaps above roughly 160000 pixels, keeping aspect ratio.
 */
package com.bm001.arena.multimedia.camera.qrcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /**
     * 按像素数缩小Bitmap，超过160000像素时等比缩放
     *
     * @param bitmap 输入的Bitmap
     * @return Bitmap
     */
    public static Bitmap getSmallerBitmap(Bitmap bitmap) {
        // Integer ratio of pixels to 160000: 1600x1200 gives 12, so each side scales by
        // 1/sqrt(12)≈0.289 to about 462x346, which is near 160000 pixels. Anything under 320000
        // pixels gives 1 or less and is returned as is.
        int size = bitmap.getWidth() * bitmap.getHeight() / 160000;
        if (size <= 1)
            return bitmap;
        else {
            Matrix matrix = new Matrix();
            matrix.postScale((float) (1 / Math.sqrt(size)),
                   (float)( 1 / Math.sqrt(size)));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

}
