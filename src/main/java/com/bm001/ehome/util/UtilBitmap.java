package com.bm001.ehome.util;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 图片模糊处理
 */
public class UtilBitmap {

    /**
     * 模糊图片：横向、纵向各做一次半径为radius的均值模糊，返回新的图片（原图不变）
     */
    public Bitmap blurBitmap(Activity activity, Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        boxBlur(pixels, temp, width, height, r, 1, width);
        boxBlur(temp, pixels, height, width, r, width, 1);
        Bitmap blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurBitmap;
    }

    /**
     * 沿一个方向的均值模糊：每条线有length个像素，线内相邻像素相隔step，相邻两条线相隔lineStep
     */
    private void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int color = in[start + k * step];
                    a += color >>> 24;
                    red += (color >> 16) & 0xFF;
                    green += (color >> 8) & 0xFF;
                    blue += color & 0xFF;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count);
            }
        }
    }
}
