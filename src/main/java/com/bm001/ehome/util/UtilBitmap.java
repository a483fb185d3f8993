/*
 * Blurs a bitmap with two box-blur passes, first along rows and then along columns. The result is
 * returned as a new ARGB_8888 bitmap, and the input bitmap is only read.
 */
package com.bm001.ehome.util;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 图片处理：模糊
 */
public class UtilBitmap {

    /**
     * 返回模糊后的新图，radius为模糊半径（像素，取整，至少1）
     */
    public Bitmap blurBitmap(Activity activity, Bitmap bitmap, float radius) {
        // A radius of 2.4 rounds to 2 and 0.3 is raised to 1, so a window of at least three pixels
        // is averaged.
        int r = Math.max(1, Math.round(radius));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // 先横向再纵向各做一次均值模糊
        boxBlur(pixels, temp, width, height, r, 1, width);
        boxBlur(temp, pixels, height, width, r, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * lines条线，每条length个像素；step为线内相邻像素的下标间隔，lineStep为相邻线起点的间隔
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there. With r =
                // 2, pixel 0 averages pixels 0 to 2, a count of 3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[base + k * step];
                    // >>> reads alpha as unsigned. Each channel is averaged separately with
                    // integer division, which rounds down.
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    green += (c >> 8) & 0xFF;
                    blue += c & 0xFF;
                    count++;
                }
                out[base + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count);
            }
        }
    }
}
