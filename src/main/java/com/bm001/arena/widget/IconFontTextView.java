/*
 * TextView that draws icon glyphs from one static Typeface shared by all instances. The typeface
 * is loaded on first construction from the file path CacheApplication reports if that file exists,
 * otherwise from the asset font CacheApplication names. setTextImg2 turns a hexadecimal code point
 * into the glyph's text.
 */
package com.bm001.arena.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bm001.arena.cache.CacheApplication;

import java.io.File;

/**
 * 使用iconfont字体显示图标的TextView：优先用下载的字体，没有时用assets里的字体
 */
public class IconFontTextView extends TextView {
    private static Typeface sTypeface;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = getIconTypeface(context);
        // If loading failed, the view keeps its default typeface.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static Typeface getIconTypeface(Context context) {
        if (sTypeface == null) {
            // Any exception while loading is swallowed, which leaves sTypeface null so the next
            // construction tries again.
            try {
                String iconPath = CacheApplication.getInstance().getArenaIcon();
                // isFile is true only when the path exists and is not a directory.
                if (iconPath != null && new File(iconPath).isFile()) {
                    sTypeface = Typeface.createFromFile(iconPath);
                } else {
                    sTypeface = Typeface.createFromAsset(context.getAssets(), CacheApplication.getInstance().getAssetsFontIconfont());
                }
            } catch (Exception ignore) {
            }
        }
        return sTypeface;
    }

    /**
     * 十六进制的图标码，如"e91a"
     */
    public void setTextImg2(String hexCode) {
        if (TextUtils.isEmpty(hexCode)) {
            setText("");
            return;
        }
        try {
            // Example: "e91a" parses to 0xE91A and becomes that single character; toChars also
            // builds surrogate pairs for code points above 0xFFFF.
            setText(new String(Character.toChars(Integer.parseInt(hexCode.trim(), 16))));
        } catch (NumberFormatException e) {
            // Text that is not valid hex is shown as given.
            setText(hexCode);
        }
    }
}
