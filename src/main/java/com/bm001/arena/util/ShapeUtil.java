/*
 * Builds GradientDrawable backgrounds. The String overload parses color strings and delegates to
 * the int overload, which treats -1 as "not set" for shape, corner radius, stroke width and stroke
 * color.
 */
package com.bm001.arena.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 绘制形状
 */
public class ShapeUtil {
    /**
     * A null or empty stroke color becomes -1, so no stroke is drawn. _fillColor must be a color
     * string that Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public static GradientDrawable createShape(int _strokeWidth, int _roundRadius,
                                               int _shape, String _strokeColor,
                                               String _fillColor) {
        // Example: "#FFFFFF" parses to 0xFFFFFFFF, which as an int is -1, the same as the "no
        // stroke" marker. The check below re-adds the stroke in that case.
        int strokeColorInt = (null == _strokeColor || _strokeColor.equals(""))?
                -1:Color.parseColor(_strokeColor);
        GradientDrawable drawable = createShape(_strokeWidth,_roundRadius,_shape, strokeColorInt, Color.parseColor(_fillColor));
        /** 白色与 -1 相同，需单独设置外框线 */
        if (-1 == strokeColorInt && -1 != _strokeWidth && null != _strokeColor && !_strokeColor.equals("")) {
            drawable.setStroke(_strokeWidth, strokeColorInt);
        }
        return drawable;
    }
    /**
     * 提供基础的绘制能力
     * @param _strokeWidth 边框粗细
     * @param _roundRadius 圆角
     * @param _shape GradientDrawable.RECTANGLE 等，-1 时为矩形
     * @param _strokeColor 边框颜色值
     * @param _fillColor 填充颜色值
     * @return 可用作背景的 GradientDrawable
     */
    public static GradientDrawable createShape(int _strokeWidth, int _roundRadius,
                                               int _shape, int _strokeColor,
                                               int _fillColor)
    {


        GradientDrawable drawable = new GradientDrawable();
        // The fill color has no marker and is always applied, so a fill of -1 gives opaque white.
        drawable.setColor(_fillColor);
        /** 矩形 */
        if (-1 == _shape) {
            _shape = GradientDrawable.RECTANGLE;
        }

        drawable.setShape(_shape);
        /** 圆角 */
        if (-1 != _roundRadius) {
            drawable.setCornerRadius(_roundRadius);

        }
        /** 外框线：粗细和颜色都有才设置 */
        if (-1 != _strokeWidth && -1 != _strokeColor) {
            drawable.setStroke(_strokeWidth, _strokeColor);
        }
        return drawable;
    }

}
